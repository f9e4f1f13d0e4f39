package com.cyvera.model

import com.blankj.utilcode.util.GsonUtils
import com.zensatra.base.entity.BaseData
import com.cyvera.model.appoint.CityCodeResponseModel
import com.cyvera.model.appoint.DeliveryPointResponseModel
import com.cyvera.model.appoint.LogisticsDetailResponseModel
import com.cyvera.model.appoint.MyOrderPointResponseModel
import com.cyvera.model.appoint.QueryAreaResponseModel
import com.cyvera.repository.BaseRepository
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toResponse
import rxhttp.wrapper.param.toResponse2

// Suspending network calls for adding routes, cancelling orders, passwords, certificates,
// appointments and area queries.
// Each call builds a request, parses the reply and returns the data.
class userRepository  : BaseRepository() {

    suspend fun addcommonroute(addAreaModel: AddAreaModel): BaseData<Any> {
        // The endpoint takes a JSON array, so the single route is sent as a one-element list.
        val list: ArrayList<AddAreaModel> = ArrayList<AddAreaModel>()
        list.add(addAreaModel)
        GsonUtils.toJson(list)
        return getData(
            RxHttp.postJsonArray("userdriveroperation/addcommonroute").addAll(list).toClass<BaseData<Any>>()
                .tryAwait())
    }

    suspend fun cancelOrder( carOrderId :String,qxReason:String): BaseData<Any> {
        return getData(
            RxHttp.postJson("order/cancelOrder")
                .add("carOrderId", carOrderId)
                .add("qxReason", qxReason)
                .toClass<BaseData<Any>>().tryAwait())
    }

    suspend fun setPayPassword( phone:String,verificationCode:String,password:String,nwePassword:String): BaseData<Any> {
        return getData(
            RxHttp.postJson("user/set/user/pay/pwd/modify/state")
                .add("phone", phone)
                .add("verificationCode", verificationCode)
                .add("password", password)
                .add("nwePassword", nwePassword)
                .toClass<BaseData<Any>>().tryAwait())
    }

    suspend fun allAddressQuery(): BaseData<Any> {
        return getData(
            RxHttp.get("backstage/address/query").toClass<BaseData<Any>>().tryAwait())
    }

    /**
     * tryAwait() yields null on any request or parse failure, so callers must handle null here and
     * in the other nullable calls.
     */
    suspend fun getIdCard(idCardFront:String): IdCardInfoModel? {
        return RxHttp.postJson("statuOne/analysis/idCard")
            .add("idCardFront", idCardFront).toResponse<IdCardInfoModel>().tryAwait()
    }

    /**
     * On a GET the licence value is sent as a query parameter.
     */
    suspend fun getDrivingIdInfo(carLicense:String): DrivingIdInfoModel? {
        return RxHttp.get("statuOne/analysis/carLicense")
            .add("carLicense", carLicense).toResponse<DrivingIdInfoModel>().tryAwait()
    }

    suspend fun getCarTypes(): List<AllCarTypeModel>? {
        return RxHttp.get("order/getCarTypes")
            .toResponse<List<AllCarTypeModel>>().tryAwait()
    }

    /**
     * The model is turned into a JSON string and its fields are merged into the request body.
     */
    suspend fun userCertificate(model: CarCertificationCommitModel): BaseData<Any> {
        return getData(
            RxHttp.postJson("statuOne/auth") .addAll(GsonUtils.toJson(model))  .toClass<BaseData<Any>>()
                .tryAwait())
    }

    /**
     * Uses a full URL rather than a path relative to the base URL like most calls here, and parses
     * with toResponse2.
     */
    suspend fun getPositionCode( latitude        : String , longitude:   String): CityCodeResponseModel? = RxHttp.get("https://www.freight-portal.example/user/butler-channel/manageQuery/position")
        .add("latitude", latitude)
        .add("longitude", longitude)
        .toResponse2<CityCodeResponseModel>()
        .tryAwait()

    /**
     * searchKey has spaces removed before sending, e.g. "east gate" becomes "eastgate"; other
     * whitespace is kept.
     */
    suspend fun getDeliveryPointList( areaCode        : String,
                                      page            : Int ,
                                      pageSize        : Int    ,
                                      searchKey       : String  ,
                                      userLntLgt      : String): DeliveryPointResponseModel? = RxHttp.postJson("api/v1/sgQuote/deliveryPointList")
        .add("areaCode", areaCode)
        .add("page", page)
        .add("pageSize", pageSize)
        .add("searchKey", searchKey.replace(" ",""))
        .add("userLntLgt", userLntLgt).toResponse2<DeliveryPointResponseModel>()
        .tryAwait()

    /**
     * appointmentStatus defaults to an empty string and is not added to the request body.
     */
    suspend fun getAppointOrderList( orderStatus        : String ,
                                     page            : Int    ,
                                     pageSize        : Int     ,
                                     sgUserId         : String   ,
                                     userLntLgt      : String,
                                     appointmentStatus:  String = ""): MyOrderPointResponseModel? = RxHttp.postJson("api/v1/sgQuote/appointmentOrderList")
        .add("orderStatus", orderStatus)
        .add("page", page)
        .add("pageSize", pageSize)
        .add("sgUserId", sgUserId)
        .add("userLntLgt", userLntLgt).toResponse2<MyOrderPointResponseModel>()
        .tryAwait()

    suspend fun carAppoint( appointmentStartTime         : String,
                            appointmentEndTime         : String,
                            facilitatorId         : String,
                            quoteNo          : String): BaseData<Any> {
        return getData(
            RxHttp.postJson("api/v1/sgQuote/bookNow")
                .add("appointmentStartTime", appointmentStartTime)
                .add("appointmentEndTime",appointmentEndTime)
                .add("facilitatorId",facilitatorId)
                .add("quoteNo",quoteNo)

                .toClass<BaseData<Any>>().tryAwait())
    }

    /**
     * Uses await(), not tryAwait(), so a failed request or parse throws to the caller instead of
     * returning null; the return type is non-null.
     */
    suspend fun getLogisticsDetail( orderNo         : String): LogisticsDetailResponseModel =
        RxHttp.get("https://www.freight-portal.example/butler-order/order/logistics/detail")
            .add("orderNo", orderNo).toResponse2<LogisticsDetailResponseModel>()
            .await()

    /**
     * The order number goes into the path, not the body, so the form post carries no fields.
     */
    suspend fun cancelAppointmentOrder( appointmentOrderNo         : String): BaseData<Any> {
        return getData(
            RxHttp.postForm("api/v1/sgQuote/cancelAppointmentOrder/"+appointmentOrderNo)


                .toClass<BaseData<Any>>().tryAwait())
    }

    /**
     * Like getLogisticsDetail, this uses await(), so failures throw rather than giving null or an
     * empty list.
     */
    suspend fun queryArea( key         : String): List<QueryAreaResponseModel> =
        RxHttp.get("https://www.freight-portal.example/user/butler-channel/region/queryArea")
            .add("key", key).toResponse2<List<QueryAreaResponseModel>>()
            .await()

}
