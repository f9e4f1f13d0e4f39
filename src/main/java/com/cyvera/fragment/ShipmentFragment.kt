/*
 * Shows a paged list of one of three order kinds, chosen by the type string passed to newInstance,
 * and opens the order detail screen when an item is tapped. initData reads the type, starts the
 * first query through UserViewModel and subscribes to that kind's result stream. Refresh,
 * load-more and the UpdateOrderCenter bus event all change the shared QueryOrderModel's pageNum
 * and then call refreshOrLoadMore, whose results reach that same subscriber. The subscriber merges
 * each page into shipmentList and sets hasMore, which onLoadMore reads later. viewModel must be
 * assigned in initViewModel before initData or any refresh runs.
 */
package com.cyvera.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.startActivity
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.activity.OrderDetailActivity
import com.cyvera.adapter.ShipmentAdapter
import com.cyvera.base.MyBaseFragment
import com.cyvera.model.QueryOrderInfoModel
import com.cyvera.model.requestBean.QueryOrderModel
import com.cyvera.utils.commonParam
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.shipment_fragment.*

/**
 * des:订单中心碎片类
 */
class ShipmentFragment : MyBaseFragment(), OnRefreshListener, OnLoadMoreListener {

    companion object{
        /**
         * The type is stored in the fragment arguments and read back in initData, so it survives
         * the system recreating the fragment.
         */
        fun newInstance(type : String): ShipmentFragment {
            val shipmentFragment = ShipmentFragment()
            val bundle = Bundle()
            bundle.putString(commonParam.OrderType, type)
            shipmentFragment.arguments = bundle
            return shipmentFragment
        }
    }

    private lateinit var viewModel: UserViewModel
    // The only list the adapter is given: page 1 replaces its contents and later pages are
    // appended, with no check for duplicates.
    private var shipmentList = mutableListOf<QueryOrderInfoModel>()
    private val listAdapter: ShipmentAdapter by lazy {
        ShipmentAdapter(shipmentList)
    }

    // One request object is reused by every query, so its pageNum tracks the page last asked for
    // across refresh, load-more and error rollback.
    private val model by lazy {
        QueryOrderModel()
    }

    private var orderType = ""
    // Set from the size of the last page received; onLoadMore reads it to decide whether to ask
    // for another page.
    private var hasMore = true
    override fun getLayoutID(): Int {
        return R.layout.shipment_fragment
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun initView() {
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
        rv_list.adapter = listAdapter
    }

    override fun initData() {
        // An unknown or missing type matches no branch below, so no query is made, no observer is
        // registered and the list stays empty.
        arguments?.let {
            orderType = it.getString(commonParam.OrderType, "")
            when(orderType){
                commonParam.WaitOrder->{
                    listAdapter.setType(commonParam.WaitOrder)
                    // The first query is started before its observer is attached; its result
                    // arrives through the observer registered on the next line.
                    viewModel.centerQueryAwait(model)
                    viewModel.centerQueryAwaitData.observe(this, Observer { response->
                        when(response){
                            is VmState.Loading->{
                                showLoadingDialog()
                            }
                            is VmState.Success->{
                                response.data?.let {
                                    // Any page other than 1 is a load-more and is appended; page 1
                                    // comes from first load, pull-to-refresh or the bus event and
                                    // replaces the list.
                                    if (model.pageNum != 1) {
                                        shipmentList.addAll(it)
                                        listAdapter.setList(shipmentList)
                                    } else {
                                        shipmentList.clear()
                                        shipmentList.addAll(it)
                                        listAdapter.setList(shipmentList)
                                    }
                                    // A full page implies more may follow. With a pageSize of 10,
                                    // a page of 10 items leaves hasMore true, and a page of 7 sets
                                    // it false so the next load-more stops.
                                    hasMore = it.size >= model.pageSize
                                }?: let { hasMore = false }
                                // A success with null data leaves the list as it was, even on page
                                // 1, and only turns off further loading.
                                dismissLoadingDialog()
                                // Both success and error end with stopLoad, so the refresh layout
                                // is handled on either outcome.
                                stopLoad(shipmentList, listAdapter, stateLayout, srl_content)
                            }
                            is VmState.Error->{
                                // After an error on page 3, pageNum goes back to 2, and the next
                                // load-more adds 1 and asks for page 3 again; a failed page 1
                                // stays at 1.
                                showToast(response.error.errorMsg)
                                dismissLoadingDialog()
                                // A failed page is asked for again by the next load-more.
                                if (model.pageNum > 1) model.pageNum--
                                stopLoad(shipmentList, listAdapter, stateLayout, srl_content)
                            }
                        }
                    })
                }
                // Same flow as the waiting branch, but with the transit query and its own result
                // stream.
                commonParam.TransitOrder->{
                    listAdapter.setType(commonParam.TransitOrder)
                    viewModel.centerQueryTransit(model)
                    viewModel.centerQueryTransitData.observe(this, Observer { response->
                        when(response){
                            is VmState.Loading->{
                                showLoadingDialog()
                            }
                            is VmState.Success->{
                                response.data?.let {
                                    if (model.pageNum != 1) {
                                        shipmentList.addAll(it)
                                        listAdapter.setList(shipmentList)
                                    } else {
                                        shipmentList.clear()
                                        shipmentList.addAll(it)
                                        listAdapter.setList(shipmentList)
                                    }
                                    hasMore = it.size >= model.pageSize
                                }?: let { hasMore = false }
                                dismissLoadingDialog()
                                stopLoad(shipmentList, listAdapter, stateLayout, srl_content)
                            }
                            is VmState.Error->{
                                showToast(response.error.errorMsg)
                                dismissLoadingDialog()
                                // A failed page is asked for again by the next load-more.
                                if (model.pageNum > 1) model.pageNum--
                                stopLoad(shipmentList, listAdapter, stateLayout, srl_content)
                            }
                        }
                    })
                }
                // Same flow again, for completed orders.
                commonParam.SuccessOrder->{
                    listAdapter.setType(commonParam.SuccessOrder)
                    viewModel.centerQuerySucceed(model)
                    viewModel.centerQuerySucceedData.observe(this, Observer { response->
                        when(response){
                            is VmState.Loading->{
                                showLoadingDialog()
                            }
                            is VmState.Success->{
                                response.data?.let {
                                    if (model.pageNum != 1) {
                                        shipmentList.addAll(it)
                                        listAdapter.setList(shipmentList)
                                    } else {
                                        shipmentList.clear()
                                        shipmentList.addAll(it)
                                        listAdapter.setList(shipmentList)
                                    }
                                    hasMore = it.size >= model.pageSize
                                }?: let { hasMore = false }
                                dismissLoadingDialog()
                                stopLoad(shipmentList, listAdapter, stateLayout, srl_content)
                            }
                            is VmState.Error->{
                                showToast(response.error.errorMsg)
                                dismissLoadingDialog()
                                // A failed page is asked for again by the next load-more.
                                if (model.pageNum > 1) model.pageNum--
                                stopLoad(shipmentList, listAdapter, stateLayout, srl_content)
                            }
                        }
                    })
                }
            }
        }
    }

    override fun initListener() {
        // Another part of the app can post to this bus key to make the fragment reload from page 1
        // for its current type; the result goes through the observer set in initData.
        ElegantBus.getDefault(commonParam.UpdateOrderCenter).observe(
            this,
            object : ObserverWrapper<Any>() {
                override fun onChanged(value: Any) {
                    model.pageNum = 1
                    refreshOrLoadMore()
                }
            }
        )
        listAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as QueryOrderInfoModel
            // The three branches differ only in the constant passed, which equals orderType, so
            // the detail screen gets the same type as this list along with the tapped order's
            // carOrderId.
            when(orderType){
                commonParam.WaitOrder->{
                    startActivity<OrderDetailActivity>(commonParam.OrderType to commonParam.WaitOrder, commonParam.CarOrderId to item.carOrderId)
                }
                commonParam.TransitOrder->{
                    startActivity<OrderDetailActivity>(commonParam.OrderType to commonParam.TransitOrder, commonParam.CarOrderId to item.carOrderId)
                }
                commonParam.SuccessOrder->{
                    startActivity<OrderDetailActivity>(commonParam.OrderType to commonParam.SuccessOrder, commonParam.CarOrderId to item.carOrderId)
                }
            }

        }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to page 1 makes the observer replace the list rather than append to it.
        model.pageNum = 1
        refreshOrLoadMore()
    }

    private fun refreshOrLoadMore(){
        // Only sends the request; the result handling lives in the observers registered in
        // initData. An unmatched type does nothing.
        when(orderType){
            commonParam.WaitOrder->{
                viewModel.centerQueryAwait(model)
            }

            commonParam.TransitOrder->{
                viewModel.centerQueryTransit(model)
            }
            commonParam.SuccessOrder->{
                viewModel.centerQuerySucceed(model)
            }
        }
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // When the last page was short or empty, no request is sent and the footer is switched to
        // its no-more-data state instead.
        if (hasMore) {
            // Advanced before the request so the observer sees a page other than 1 and appends;
            // the error path undoes this step.
            model.pageNum += 1
            refreshOrLoadMore()
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }
}
