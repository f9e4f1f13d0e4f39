package com.cyvera.model

import com.zensatra.base.entity.BaseData
import com.cyvera.app.App
import com.cyvera.model.requestBean.QueryOrderModel
import com.cyvera.model.requestBean.orderBrowseModel
import com.cyvera.repository.BaseRepository
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toResponse

/**
 * Every call ends in tryAwait, so a failed request gives null to the caller instead of throwing,
 * and callers must handle null. The two clear calls parse the whole BaseData with toClass and then
 * take its data, while the query calls unwrap the envelope with toResponse. The browse and
 * waybill-history queries send identical parameters and differ only in path. Their longitude and
 * latitude come from App at call time, not from the model, so results follow the device's latest
 * stored location. Paging values are passed through unchecked. Callers choose pageNum and
 * pageSize, and an empty page comes back as whatever the server returns.
 */
class userRepository : BaseRepository() {

    /**
     * 订单管理-清空浏览记录
     * @return [BaseData<Any>]
     */
    suspend fun orderClearBrowse() = RxHttp.get("order/clearBrowse")
        .toClass<BaseData<Any>>().tryAwait().getData()

    /**
     * 订单管理-清空历史运单
     * @return [BaseData<Any>]
     */
    suspend fun orderClearPhlog() = RxHttp.get("order/clearPhlog")
        .toClass<BaseData<Any>>().tryAwait().getData()

    /**
     * 订单管理-浏览记录
     * @param model [orderBrowseModel]
     * @return [List<OrderModel>]
     */
    suspend fun orderQueryBrowse(model: orderBrowseModel) = RxHttp.get("order/queryBrowse")
        .add("pageNum",model.pageNum)
        .add("pageSize",model.pageSize)
        .add("sgGPSAddress",model.sgGPSAddress)
        .add("longitude",App.longitude)
        .add("latitude",App.latitude)
        .toResponse<List<OrderModel>>().tryAwait()

    /**
     * 订单管理-历史运单
     * @param model [orderBrowseModel]
     * @return [List<OrderModel>]
     */
    suspend fun orderQueryPhlog(model: orderBrowseModel) =RxHttp.get("order/queryPhlog")
        .add("pageNum",model.pageNum)
        .add("pageSize",model.pageSize)
        .add("sgGPSAddress",model.sgGPSAddress)
        .add("longitude",App.longitude)
        .add("latitude",App.latitude)
        .toResponse<List<OrderModel>>().tryAwait()

    /**
     * 账户-余额记录
     * @param model [QueryOrderModel]
     * @return [List<CashDetailModel>]
     */
    suspend fun accountQueryCash(model: QueryOrderModel) = RxHttp.get("account/queryCash")
        .add("pageNum",model.pageNum)
        .add("pageSize",model.pageSize)
        .toResponse<List<CashDetailModel>>().tryAwait()

    /**
     * 账户-登录历史
     * @param model [QueryOrderModel]
     * @return [List<QueryLogModel>]
     */
    suspend fun accountQueryLog(model: QueryOrderModel) = RxHttp.get("account/queryLog")
        .add("pageNum",model.pageNum)
        .add("pageSize",model.pageSize)
        .toResponse<List<QueryLogModel>>().tryAwait()

    /**
     * 运单管理-待运货单
     * @param model [QueryOrderModel]
     * @return [List<QueryOrderInfoModel>]
     */
    suspend fun centerQueryAwait(model: QueryOrderModel) = RxHttp.get("center/queryAwait")
        .add("pageNum",model.pageNum)
        .add("pageSize",model.pageSize)
        .toResponse<List<QueryOrderInfoModel>>().tryAwait()

    /**
     * 运单管理-运输中货单
     * @param model [QueryOrderModel]
     * @return [List<QueryOrderInfoModel>]
     */
    suspend fun centerQueryTransit(model: QueryOrderModel) = RxHttp.get("center/queryTransit")
        .add("pageNum",model.pageNum)
        .add("pageSize",model.pageSize)
        .toResponse<List<QueryOrderInfoModel>>().tryAwait()

    /**
     * 运单管理-已完成货单
     * @param model [QueryOrderModel]
     * @return [List<QueryOrderInfoModel>]
     */
    suspend fun centerQuerySucceed(model: QueryOrderModel) = RxHttp.get("center/querySucceed")
        .add("pageNum",model.pageNum)
        .add("pageSize",model.pageSize)
        .toResponse<List<QueryOrderInfoModel>>().tryAwait()

    /**
     * 车辆选择
     * @return [List<SelectCarModel>]
     */
    suspend fun selectChexing() = RxHttp.get("statuOne/selectchexing")
        .toResponse<List<SelectCarModel>>().tryAwait()
}
