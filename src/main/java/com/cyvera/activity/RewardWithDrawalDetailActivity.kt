/*
 * Shows the withdrawal records as a paged list with pull-to-refresh and load-more. Both gestures
 * change pageNum on the shared QueryOrderModel and call selectapplywithdrawal. One observer of
 * selectapplywithdrawalData replaces the list for page 1 or appends for later pages, sets hasMore
 * from the page size and calls stopLoad to settle the layouts. withDrawalList is the same instance
 * the adapter was built with, so it is changed in place and then passed back through setList.
 */
package com.cyvera.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.anymore.statelayout.StateLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.adapter.ShareWithDrawalDetailAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.ShareCashDetailModel
import com.cyvera.model.requestBean.QueryOrderModel
import com.cyvera.viewModel.UserViewModel

class RewardWithDrawalDetailActivity : MyBaseActivity(), OnRefreshListener, OnLoadMoreListener {
    private lateinit var viewModel: UserViewModel
    /**
     * One request object is reused by every call. pageNum is the only field this class changes.
     */
    private val model: QueryOrderModel by lazy { QueryOrderModel() }
    var withDrawalList = mutableListOf<ShareCashDetailModel>()
    private val listAdapter: ShareWithDrawalDetailAdapter by lazy {
        ShareWithDrawalDetailAdapter(withDrawalList)
    }
    /**
     * Once false, load-more stops requesting. Only a later successful page (normally page 1 after
     * a refresh) sets it again.
     */
    var hasMore = true
    override fun getBundleExtras(extras: Bundle) {}
    override fun getLayoutID(): Int {
        return R.layout.activity_with_drawal_detail
    }

    override fun initView() {
        setWhiteTitle("奖金提现明细")
        findViewById<SmartRefreshLayout>(R.id.srl_content).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.srl_content).setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = listAdapter
    }

    override fun initData() {
        // The first request goes out before the observer is attached. LiveData hands the latest
        // value to a new observer, so that first result is still delivered.
        viewModel.selectapplywithdrawal(model)
        viewModel.selectapplywithdrawalData.observe(this) {
            when (it) {
                is VmState.Loading -> {
                    showLoadingDialog()
                    // Returns before stopLoad, so the refresh and load-more indicators keep
                    // running until the request finishes.
                    return@observe
                }

                is VmState.Success -> {
                    val list = it.data
                    try {
                        if (list != null) {
                            if (model.pageNum != 1) {
                                withDrawalList.addAll(list)
                                listAdapter.setList(withDrawalList)
                            } else {
                                withDrawalList.clear()
                                withDrawalList.addAll(list)
                                listAdapter.setList(withDrawalList)
                            }
                            // With pageSize 10, a full page of 10 rows keeps hasMore true, while 7
                            // rows marks the end.
                            hasMore = list.size >= model.pageSize
                        } else {
                            // A null body is treated as the end of the data.
                            hasMore = false
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    dismissLoadingDialog()

                }

                is VmState.Error -> {
                    it.error.errorMsg.showToast()
                    dismissLoadingDialog()
                    // A failed page is asked for again by the next load-more.
                    if (model.pageNum > 1) model.pageNum--
                }

                else -> return@observe
            }

            // Only reached after a finished request (success or error)
            stopLoad(
                withDrawalList, listAdapter, findViewById<StateLayout>(R.id.stateLayout),
                findViewById<SmartRefreshLayout>(R.id.srl_content)
            )
        }

    }

    override fun initListener() {

    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Restarting at page 1 makes the success branch clear and refill the list.
        model.pageNum = 1
        viewModel.selectapplywithdrawal(model)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, from pageNum 2 this asks for page 3, and the Error branch puts it back to
        // 2. Without more data, the layout is told it has reached the end and no request is sent.
        if (hasMore) {
            model.pageNum += 1
            viewModel.selectapplywithdrawal(model)
        } else refreshLayout.finishLoadMoreWithNoMoreData()
    }
}
