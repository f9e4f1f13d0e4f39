package com.cyvera.viewModel

import androidx.lifecycle.MutableLiveData
import com.zensatra.base.ext.launchVmList
import com.zensatra.base.model.BaseViewModel
import com.zensatra.base.state.VmState
import com.cyvera.model.CashDetailModel
import com.cyvera.model.CenterQueryOrderDetail
import com.cyvera.model.MessageResponseModel
import com.cyvera.model.MyOrderModel
import com.cyvera.model.OrderDetailModel
import com.cyvera.model.OrderModel
import com.cyvera.model.QueryLogModel
import com.cyvera.model.QueryOrderInfoModel
import com.cyvera.model.requestBean.QueryOrderModel

/**
 * Each request stores its outcome, wrapped in VmState, in its own LiveData, so a screen watching
 * one query never receives another query's result.
 */
class UserViewModel : BaseViewModel() {

    /**
     * These holders are private, so only the query methods below post to them.
     */
    private val orderQueryData = MutableLiveData<VmState<List<OrderModel>>>()
    private val myOrderQueryData = MutableLiveData<VmState<List<MyOrderModel>>>()
    private val getMessageListData = MutableLiveData<VmState<List<MessageResponseModel>>>()

    private val orderQueryDetailData = MutableLiveData<VmState<OrderDetailModel>>()
    private val accountQueryCashData = MutableLiveData<VmState<List<CashDetailModel>>>()
    private val centerQueryAwaitDetailData = MutableLiveData<VmState<CenterQueryOrderDetail>>()
    /**
     * Await, transit and succeed details share the CenterQueryOrderDetail type but are held apart,
     * so loading one stage never replaces another stage's data.
     */
    private val centerQueryTransitDetailData = MutableLiveData<VmState<CenterQueryOrderDetail>>()
    private val centerQuerySucceedDetailData = MutableLiveData<VmState<CenterQueryOrderDetail>>()
    private val accountQueryLogData = MutableLiveData<VmState<List<QueryLogModel>>>()
    private val centerQueryAwaitData = MutableLiveData<VmState<List<QueryOrderInfoModel>>>()
    private val centerQueryTransitData = MutableLiveData<VmState<List<QueryOrderInfoModel>>>()

    /**
     * The same QueryOrderModel request type is also passed by accountQueryCash, accountQueryLog,
     * centerQueryAwait and centerQueryTransit.
     */
    fun orderQuery(model: QueryOrderModel) {
        launchVmList({ getUser().orderQuery(model) }, orderQueryData)
    }

    /**
     * pageNum and pageSize go to the request exactly as given; no range check happens here.
     */
    fun myOrderQuery(carOrderStatus: String, pageNum: Int, pageSize: Int) {
        launchVmList({ getUser().myOrderQuery(carOrderStatus, pageNum, pageSize) }, myOrderQueryData)
    }

    fun getMessageList() {
        launchVmList({ getUser().getMessageList() }, getMessageListData)
    }

    fun orderQueryDetail(carOrderId: String) {
        launchVmList({ getUser().orderQueryDetail(carOrderId) }, orderQueryDetailData)
    }

    fun accountQueryCash(model: QueryOrderModel) {
        launchVmList({ getUser().accountQueryCash(model) }, accountQueryCashData)
    }


    fun accountQueryLog(model: QueryOrderModel) {
        launchVmList({ getUser().accountQueryLog(model) }, accountQueryLogData)
    }


    fun centerQueryAwait(model: QueryOrderModel) {
        launchVmList({ getUser().centerQueryAwait(model) }, centerQueryAwaitData)
    }

    fun centerQueryAwaitDetail(carOrderId: String) {
        launchVmList({ getUser().centerQueryAwaitDetail(carOrderId) }, centerQueryAwaitDetailData)
    }

    fun centerQueryTransitDetail(carOrderId: String) {
        launchVmList(
            { getUser().centerQueryTransitDetail(carOrderId) },
            centerQueryTransitDetailData
        )
    }

    fun centerQuerySucceedDetail(carOrderId: String) {
        launchVmList({ getUser().centerQuerySucceedDetail(carOrderId) }, centerQuerySucceedDetailData)
    }


    fun centerQueryTransit(model: QueryOrderModel) {
        launchVmList({ getUser().centerQueryTransit(model) }, centerQueryTransitData)
    }

}
