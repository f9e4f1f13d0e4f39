/*
 * Shows a pull-to-refresh list of evaluationModel entries fetched through UserViewModel. viewModel
 * is lateinit, so initViewModel must run before initData or onRefresh use it. A refresh resets the
 * page to 1 and reruns initData, which requests the page and re-observes the result. Success
 * replaces mList and hands it to the adapter, an error shows a toast, and both then end the
 * refresh through stopLoad.
 */
package com.cyvera.activity

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.adapter.evaluateListAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.evaluationModel
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.evaluation_list.*
import java.util.LinkedList

class evaluationListActivity : MyBaseActivity(), OnRefreshListener, OnLoadMoreListener {


    override fun initView() {
        setWhiteTitle("司机评价")
        // With load-more off, only a pull-to-refresh reloads data, and onLoadMore stays unused.
        srl_content.setEnableLoadMore(false)
        srl_content.setOnRefreshListener(this)
        rv_list.adapter = adapter
    }

    override fun initData() {
        viewModel.getSelectUserOrder(getPage())
        // A refresh runs this again; the observer of the earlier run goes.
        viewModel.getSelectUserOrderData.removeObservers(this)
        viewModel.getSelectUserOrderData.observe(this, object : Observer<VmState<LinkedList<evaluationModel>>> {
            override fun onChanged(state: VmState<LinkedList<evaluationModel>>) {
                when (state) {
                    // nothing to stop while still loading
                    is VmState.Loading -> {
                        return
                    }
                    is VmState.Success -> {
                        val data = state.data
                        // The list is replaced rather than appended, so each refresh shows only
                        // the latest result; null data leaves it empty.
                        mList.clear()
                        if (data != null) {
                            mList.addAll(data)
                        }
                        adapter.setList(mList)
                    }
                    is VmState.Error -> {
                        showToast(state.error.errorMsg)
                    }
                    else -> {
                        return
                    }
                }
                // Reached only for Success and Error, since the other states return early.
                stopLoad(mList, adapter, stateLayout, srl_content)
            }
        })
    }

    override fun initListener() {

    }

    /**
     * Built on first access in initView, wrapping the same mList that the observer fills.
     */
    private val adapter by lazy { evaluateListAdapter(mList) }

    private lateinit var  viewModel: UserViewModel

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        setPage(1)
        initData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }

    private var mList: MutableList<evaluationModel> = ArrayList()

    override fun getLayoutID(): Int {
        return R.layout.evaluation_list
    }
}
