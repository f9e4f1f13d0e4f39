/*
 * Shows a breakdown of frozen funds: the total, frozen and usable amounts arrive as strings in the
 * launch extras, are copied into text views, and also size a horizontal bar by the ratio of frozen
 * to total. initData reads the fields that getBundleExtras fills, so those must be set first. The
 * list is backed by frozenList through a lazily built adapter, and load-more stops once the
 * adapter holds getTotal() items.
 */
package com.cyvera.activity

import android.os.Bundle
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zensatra.base.ext.dp2px
import com.zensatra.base.ext.getScreenWidth
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.visible
import com.zensatra.base.ext.widthAndHeight
import com.cyvera.R
import com.cyvera.adapter.FrozenAdapter
import com.cyvera.base.MyBaseActivity
import kotlinx.android.synthetic.main.activity_frozen_detail.*

class FrozenDetailActivity : MyBaseActivity(), OnRefreshListener,OnLoadMoreListener {

    var totalMoney = ""
    var frozenMoney = ""
    var cashMoney = ""

    override fun getBundleExtras(extras: Bundle) {
        // Missing keys become empty strings, and toFloat in initData cannot parse those; the
        // exception is caught there.
        totalMoney = extras?.getString("totalMoney")?:""
        frozenMoney = extras?.getString("frozenMoney")?:""
        cashMoney = extras?.getString("cashMoney")?:""
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_frozen_detail
    }

    override fun initView() {
        setWhiteTitle("冻结明细")
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
        rv_list.adapter = listAdapter
    }

    override fun initData() {
        try {
            frozenList.add("1")
            frozenList.add("1")
            frozenList.add("1")
            frozenList.add("1")
            tv_can_use.text = cashMoney
            tv_frozen.text = frozenMoney

            tv_all_money.text = totalMoney
            tv_frozen_money.text = frozenMoney

            // The full bar length is the screen width minus the 29dp and 24dp margins; for
            // example, 1080px at density 3 gives 1080 - 87 - 72 = 921px.
            val lineWidth = getScreenWidth(this@FrozenDetailActivity) - dp2px(this@FrozenDetailActivity, 29f) - dp2px(
                this@FrozenDetailActivity, 24f)
            var frozenRatio = 0.0f
            // With a zero total the ratio stays 0, which avoids dividing by zero.
            if (totalMoney.toFloat() != 0.0f) {
                frozenRatio = frozenMoney.toFloat() / totalMoney.toFloat()
            }
            // For frozen "25" and total "100", the ratio is 0.25 and the width is (921 *
            // 0.25).toInt() = 230px.
            val width = (lineWidth * frozenRatio).toInt()
            // The ratio is compared exactly: 0 hides both frozen views, exactly 1 shows only the
            // all-frozen view, and anything else sizes the partial bar.
            if (frozenRatio == 0.0f) {
                gone(rr_frozen_progress)
                gone(view_all_frozen)
            } else if (frozenRatio == 1.0f) {
                gone(view_progress)
                gone(rr_frozen_progress)
                visible(view_all_frozen)
            } else {
                rr_frozen_progress.widthAndHeight(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        } catch (e: Exception) {
            // A parse failure skips every step after it, so the bar keeps its layout size.
            e.printStackTrace()
        }
    }

    override fun initListener() {
    }

    override fun initViewModel() {
    }

    private var frozenList = mutableListOf<String>()

    private val listAdapter by lazy {
        FrozenAdapter(frozenList)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Until the adapter count reaches getTotal(), the load-more indicator is left as it is.
        if (listAdapter.data.size >= getTotal()) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }

    }
}
