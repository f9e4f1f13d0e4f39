package com.cyvera.model

import com.zensatra.base.entity.BaseData
import com.cyvera.repository.BaseRepository
import rxhttp.toClass
import rxhttp.toResponse
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

class userRepository : BaseRepository() {


        /**
         * tryAwait yields null on failure, so getData has to accept a null receiver here. Its
         * handling of null decides what callers get back.
         */
        suspend fun orderGetOrder(carOrderId: String): BaseData<Any> {
        return RxHttp.postJson("order/getOrder")
            .add("carOrderId", carOrderId)
            .toClass<BaseData<Any>>()
            .tryAwait()
            .getData()
    }

    //竖车率后选择车类型
    suspend fun statuSetCarType(type: String, zcCarTypeId: String): BaseData<Any> {
        return RxHttp.postJson("statu/setCarType")
            .add("type", type)
            .add("zcCarTypeId", zcCarTypeId)
            .toClass<BaseData<Any>>()
            .tryAwait()
            .getData()
    }

    //司机确认入场
    suspend fun orderNotarizeCargo(carOrderId: String, driverAddress: String): BaseData<Any> {
        return RxHttp.postJson("order/notarizeCargo")
            .add("carOrderId", carOrderId)
            .add("driverAddress", driverAddress)
            .toClass<BaseData<Any>>()
            .tryAwait()
            .getData()
    }

    //司机确认离场联单
    suspend fun orderNotarizeDelivery(
        carOrderId: String,
        driverAddress: String,
        receipts: String
    ): OrderNotarizeCargoModel? {
        // tryAwait returns null instead of throwing when the request or parsing fails, so callers
        // must treat null as a failure, not as an empty result.
        return RxHttp.postJson("order/notarizeDelivery")
            .add("carOrderId", carOrderId)
            .add("driverAddress", driverAddress)
            .add("receipts", receipts)
            .toResponse<OrderNotarizeCargoModel>()
            .tryAwait()
    }


    suspend fun selectOrderPrice(
        carOrderId: String,
        spellVolume: String,
        spellWeight: String
    ): BKResultModel? {
        // Sends the same three fields as insertOrderPrice; only the endpoint differs.
        return RxHttp.postJson("order/selectOrderPrice")
            .add("carOrderId", carOrderId)
            .add("spellVolume", spellVolume)
            .add("spellWeight", spellWeight)
            .toResponse<BKResultModel>()
            .tryAwait()
    }

    suspend fun insertOrderPrice(
        carOrderId: String,
        spellVolume: String,
        spellWeight: String
    ): InsertBKResultModel? {
        return RxHttp.postJson("order/insertOrderPrice")
            .add("carOrderId", carOrderId)
            .add("spellVolume", spellVolume)
            .add("spellWeight", spellWeight)
            .toResponse<InsertBKResultModel>()
            .tryAwait()
    }

    suspend fun insertOrderQrCode(carOrderId: String, patType: String): QRPayResultModel? {
        return RxHttp.postJson("order/insertOrderQrCode")
            .add("carOrderId", carOrderId)
            .add("patType", patType)
            .toResponse<QRPayResultModel>()
            .tryAwait()
    }

    /**
     * Posts an empty JSON body, since no parameters are added.
     */
    suspend fun isSetPwd(): IsSetPwdModel? {
        return RxHttp.postJson("user/is/set/pwd").toResponse<IsSetPwdModel>().tryAwait()
    }


    suspend fun selectPersonalNumber(): BaseData<Any> {
        // This is the only GET in this repository; every other call posts a JSON body.
        return RxHttp.get("center/selectpersonalnumber")
            .toClass<BaseData<Any>>()
            .tryAwait()
            .getData()
    }

    suspend fun updatePassword(
        formerPassword: String,
        newPasswrod: String,
        againPassword: String
    ): BaseData<Any> {
        // Keys are sent exactly as written, including "newPasswrod", and the server's field names
        // must match them.
        return RxHttp.postJson("account/updatePassword")
            .add("formerPassword", formerPassword)
            .add("newPasswrod", newPasswrod)
            .add("againPassword", againPassword)
            .toClass<BaseData<Any>>()
            .tryAwait()
            .getData()
    }

}
