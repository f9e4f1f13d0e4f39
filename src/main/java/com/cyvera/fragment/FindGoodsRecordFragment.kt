/*
 * Shows a paged list of order records fetched through a UserViewModel. The integer passed to
 * newInstance picks the query: 1 uses orderQueryBrowse, and any other value uses orderQueryPhlog.
 * One orderBrowseModel carries the page number and a location string for every request. Refresh
 * sets it back to page 1, load-more increments it, and requestData reissues whichever query
 * initData chose. The observer registered in initData either replaces or appends to goodList,
 * recomputes hasMore, and then calls stopLoad. viewModel is lateinit, so initViewModel must assign
 * it before initData runs.
 */
package com.cyvera.fragment

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.activity.DetailActivity
import com.cyvera.adapter.HomeRecordAdapter
import com.cyvera.app.App
import com.cyvera.base.MyBaseFragment
import com.cyvera.model.OrderModel
import com.cyvera.model.requestBean.orderBrowseModel
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.find_goods_fragment.*

class FindGoodsRecordFragment : MyBaseFragment(), OnRefreshListener, OnLoadMoreListener {
    private lateinit var viewModel: UserViewModel
    // Shared request object whose pageNum is mutated by refresh, load-more and the error branches,
    // so all requests reuse the same paging state.
    private val model: orderBrowseModel by lazy { orderBrowseModel() }
    private var goodList: MutableList<OrderModel> = mutableListOf()
    // The adapter is built over goodList, and every setList call passes that same list back in
    // after it is mutated.
    private val listAdapter: HomeRecordAdapter by lazy { HomeRecordAdapter(goodList) }
    // Stays -1 until initData reads the argument, so requestData should not run before then.
    var type: Int = -1
    // Derived from the size of the last successful page and read by onLoadMore to decide between
    // fetching the next page and finishing with no more data.
    private var hasMore: Boolean = true

    companion object {
        const val TYPE = "type"
        fun newInstance(type: Int): FindGoodsRecordFragment {
            val fragment = FindGoodsRecordFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
        rv_list.adapter = listAdapter
        listAdapter.setFindRecord(true)
    }

    override fun initData() {
        // A missing argument defaults to 0, which takes the orderQueryPhlog branch, not the browse
        // one.
        type = arguments?.getInt(TYPE, 0)!!
        // The three location parts are joined with no separator.
        model.sgGPSAddress =
            App.provinceName + App.cityName + App.districtName
        if (type == 1) {
            // The first request is fired before the observer is attached.
            viewModel.orderQueryBrowse(model)
            viewModel.orderQueryBrowseData.observe(this, {
                when (it) {
                    // the loading state leaves the refresh and state layouts untouched
                    is VmState.Loading -> {
                        showLoadingDialog()
                        return@observe
                    }
                    is VmState.Success -> {
                        val data = it.data
                        if (data != null) {
                            // Any page after the first is appended to the existing rows, while
                            // page 1 replaces them so a refresh does not duplicate items.
                            if (model.pageNum != 1) {
                                goodList.addAll(data)
                                listAdapter.setList(goodList)
                            } else {
                                goodList.clear()
                                goodList.addAll(data); listAdapter.setList(goodList)
                            }
                            // A full page suggests more may follow. With pageSize 10, 10 rows
                            // keeps hasMore true, but 7 rows sets it false, so the next load-more
                            // ends the list.
                            hasMore = data.size >= model.pageSize
                        } else {
                            hasMore = false
                        }
                        dismissLoadingDialog();
                    }
                    is VmState.Error -> {
                        showToast(it.error.errorMsg);dismissLoadingDialog()
                        // A failed page is asked for again by the next load-more.
                        if (model.pageNum > 1) model.pageNum--
                    }
                    else -> return@observe
                }
                // Only Success and Error reach here, because Loading and other states return
                // early.
                stopLoad(
                    goodList,
                    listAdapter,
                    stateLayout,
                    srl_content
                )
            })
        } else {
            // Same paging and hasMore handling as the browse branch, applied to the other query's
            // LiveData.
            viewModel.orderQueryPhlog(model)
            viewModel.orderQueryPhlogData.observe(this, {
                when (it) {
                    is VmState.Loading -> {
                        showLoadingDialog()
                        return@observe
                    }
                    is VmState.Success -> {
                        val data = it.data
                        if (data != null) {
                            if (model.pageNum != 1) {
                                goodList.addAll(data); listAdapter.setList(goodList)
                            } else {
                                goodList.clear(); goodList.addAll(data); listAdapter.setList(
                                    goodList
                                )
                            }
                            hasMore = data.size >= model.pageSize
                        } else {
                            hasMore = false
                        }
                        dismissLoadingDialog()
                    }
                    is VmState.Error -> {
                        showToast(it.error.errorMsg);dismissLoadingDialog()
                        // A failed page is asked for again by the next load-more.
                        if (model.pageNum > 1) model.pageNum--
                    }
                    else -> return@observe
                }
                stopLoad(
                    goodList,
                    listAdapter,
                    stateLayout,
                    srl_content
                )
            })
        }
    }

    // Empties the list and the adapter, but leaves pageNum and hasMore as they were.
    fun clearData() {
        goodList.clear()
        listAdapter.setList(goodList)
        stopLoad(
            goodList,
            listAdapter,
            stateLayout,
            srl_content
        )
    }

    override fun initListener() {
        listAdapter.setOnItemClickListener { _, _, position ->
            val carOrderId = listAdapter.getItem(position).carOrderId
            activity?.let {
                it.startActivity(
                    Intent(it, DetailActivity::class.java).putExtras("carOrderId" to carOrderId)
                )
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // hasMore is not reset here; the page-1 result recomputes it.
        model.pageNum = 1
        requestData()
    }

    private fun requestData() {
        if (type == 1) {
            viewModel.orderQueryBrowse(model)
        } else {
            viewModel.orderQueryPhlog(model)
        }
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (hasMore) {
            // The page number is advanced before the request, and the error branches step it back
            // if that page fails.
            model.pageNum += 1
            requestData()
        } else {
            // Tells the refresh layout to stop and show that no more data exists, without making a
            // request.
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun getLayoutID() = R.layout.find_goods_fragment
}
