/*
 * Shows the user's order evaluations in a list that can only be pulled to refresh. A refresh sets
 * the page to 1 and calls initData, which requests getOrderEvaluation for the current page and
 * registers a fresh observer. Each finished reply replaces the contents of mList, the same list
 * the adapter was built with, and then hands everything to stopLoad.
 */
package com.cyvera.activity

import androidx.lifecycle.Observer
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
import com.cyvera.adapter.MyEvaluateListAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.evaluationModel
import com.cyvera.viewModel.UserViewModel

class MyEvaluationListActivity : MyBaseActivity(), OnRefreshListener, OnLoadMoreListener {

    private lateinit var viewModel: UserViewModel
    /**
     * lazy delays construction until initView first reads it, by which time mList, declared below,
     * has been initialized.
     */
    private val adapter by lazy {
        MyEvaluateListAdapter(mList)
    }


    private var mList: MutableList<evaluationModel> = ArrayList()

    override fun getLayoutID(): Int {
        return R.layout.home_my_evaluation
    }


    override fun initView() {
        setWhiteTitle("我的评价")
        // Load-more is switched off, so pull-to-refresh is the only trigger for loading.
        findViewById<SmartRefreshLayout>(R.id.srl_content).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.srl_content).setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The page is reset to 1 so the reload asks for the first page.
        setPage(1)
        initData()
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

    override fun initListener() {
    }

    override fun initData() {
        // The request is sent before observing, but LiveData delivers its latest value to a newly
        // added observer, so the reply is not missed.
        viewModel.getOrderEvaluation(getPage())
        // A refresh runs this again; the observer of the earlier run goes.
        viewModel.getOrderEvaluationData.removeObservers(this)
        viewModel.getOrderEvaluationData.observe(this, Observer { state ->
            when (state) {
                is VmState.Success -> {
                    // Clearing first makes each success replace the list rather than append to it;
                    // null data leaves the list empty.
                    mList.clear()
                    state.data?.let { mList.addAll(it) }
                    adapter.setList(mList)
                }
                is VmState.Error -> {
                    showToast(state.error.errorMsg)
                }
                else -> return@Observer
            }
            stopLoad(
                mList,
                adapter,
                findViewById<StateLayout>(R.id.stateLayout),
                findViewById(R.id.srl_content)
            )
        })
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }
}
