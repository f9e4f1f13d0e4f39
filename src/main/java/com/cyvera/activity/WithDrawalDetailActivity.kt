/*
 * Lists withdrawal records page by page. One QueryOrderModel serves as the paging cursor:
 * pull-to-refresh resets its pageNum to 1, load-more raises it, and each change is followed by
 * accountQueryCash. WithDrawalDetailLoadingObserver receives the results and writes to this
 * activity's public withDrawalList, listAdapter and hasMore.
 */
package com.cyvera.activity

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.cyvera.R
import com.cyvera.adapter.WithDrawalDetailAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.CashDetailModel
import com.cyvera.model.requestBean.QueryOrderModel
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_with_drawal_detail.*

/**
 * 提现明细
 */
class WithDrawalDetailActivity : MyBaseActivity(), OnRefreshListener,OnLoadMoreListener {
    private lateinit var viewModel: UserViewModel
    // The observer compares pageNum with 1 to decide between replacing and appending, so this same
    // instance must be used for every request.
    val model: QueryOrderModel by lazy { QueryOrderModel() }
    var withDrawalList:MutableList<CashDetailModel> =ArrayList()
    val listAdapter:WithDrawalDetailAdapter by lazy { WithDrawalDetailAdapter(withDrawalList) }
    // Starts true so the first load-more asks for page 2; after that, the observer sets it from
    // the size of each page.
    var hasMore = true
    override fun getLayoutID(): Int = R.layout.activity_with_drawal_detail

    override fun getBundleExtras(extras: Bundle) {
    }

    override fun initView() {
        setWhiteTitle("提现明细")
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
        rv_list.adapter=listAdapter
    }

    override fun initData() {
        // The request goes out before the observer is attached; LiveData hands a newly active
        // observer its latest value, so an early result is still delivered.
        viewModel.accountQueryCash(model)

        viewModel.accountQueryCashData.observe(this,WithDrawalDetailLoadingObserver(this,this,this))
    }



    override fun initListener() {
    }

    override fun initViewModel() {
        viewModel= ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        model.pageNum=1
        viewModel.accountQueryCash(model)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (hasMore){
            model.pageNum++
            viewModel.accountQueryCash(model)
        }else{
            // No request is sent here, so pageNum stays where it is.
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }
}
