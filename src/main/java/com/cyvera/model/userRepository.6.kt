package com.cyvera.model

import android.os.Build
import com.kongzue.baseokhttp.util.JsonMap
import com.zensatra.base.entity.BaseData
import com.cyvera.app.App
import com.cyvera.model.requestBean.FeedBackModel
import com.cyvera.repository.BaseRepository
import java.util.LinkedList
import rxhttp.toClass
import rxhttp.toResponse
import rxhttp.toStr
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

class userRepository : BaseRepository() {

    /**
     * Assembly is turned off so the global parameters are not attached to this request. The token
     * goes out only as YMtoken, and the raw text is handed to getJson.
     */
    suspend fun getPhone(token: String): JsonMap {
        return getJson(
            RxHttp.get("friend/getPhone")
                .add("YMtoken", token)
                .setAssemblyEnabled(false)
                .toStr()
                .tryAwait()
        )
    }

    suspend fun onePhoneLogin(userPhone: String): BaseData<Any> {
        val params = RxHttp.postJson("user/keylogin")
            .add("sgUserPhone", userPhone).apply {
                // Each name keeps only the text before its first suffix character, so "广东省" is
                // sent as "广东". A name without the suffix, or an empty one, is sent whole.
                add("provinceName", App.provinceName.split("省")[0])
                    .add("cityName", App.cityName.split("市")[0])
                    .add("districtName", App.districtName.split("区")[0])
                // Android 9 and later send the OAID, older versions the IMEI
                if (Build.VERSION.SDK_INT >= 28) {
                    // The key that does not apply is still sent as an empty string, so the request
                    // always carries both oaid and muid.
                    add("oaid", App.oaid).add("muid", "")
                } else {
                    add("muid", App.imei).add("oaid", "")
                }
                add("os", 0)
            }.toClass<BaseData<Any>>()

        return getData(params.tryAwait())
    }

    suspend fun getFeedBack(model: FeedBackModel): BaseData<Any> {
        return getData(
            RxHttp.postJson("account/getFeedback")
                .add("type", model.type)
                .add("sgOrderNum", model.sgOrderNum)
                .add("phoneType", model.phoneType)
                .add("phone", model.phone)
                .add("performance", model.performance)
                .add("name", model.name)
                .add("feedback", model.feedback)
                .add("phoneTypeName", model.phoneTypeName)
                .toClass<BaseData<Any>>().tryAwait()
        )
    }

    /**
     * Every field goes into the JSON body as it stands. Only length has its text "null" turned
     * into a real null.
     */
    suspend fun autonymOne(model: CarCertificationModel): BaseData<Any> {
        return getData(
            RxHttp.postJson("statuOne/autonymOne")
                .add("carChildIdOne", model.carChildIdOne)
                .add("carChildIdOneName", model.carChildIdOneName)
                .add("carChildIdTwo", model.carChildIdTwo)
                .add("carChildIdTwoName", model.carChildIdTwoName)
                .add("cardBehind", model.cardBehind)
                .add("cardFront", model.cardFront)
                .add("photo_face", model.photo_face)
                .add("pphoto_face", model.pphoto_face)
                .add("photo_faceReverse", model.photo_faceReverse)
                .add("pphoto_faceReverse", model.pphoto_faceReverse)
                .add("url", model.url)
                .add("weight", model.weight)
                .apply {
                    // a length given as the text "null" is sent as a real null
                    if (model.length == "null") {
                        add("length", null)
                    } else {
                        add("length", model.length)
                    }
                }
                .add("volume", model.volume)
                .toClass<BaseData<Any>>().tryAwait()
        )
    }

    suspend fun selectUserCertification(): BaseData<Any> {
        return getData(RxHttp.get("statuOne/selectUserCertification").toClass<BaseData<Any>>().tryAwait())
    }

    suspend fun putComplaint(
        accurate: Int,
        rate: Int,
        orderId: Int,
        content: String,
        img: String
    ): BaseData<Any> {
        return getData(
            RxHttp.postJson("orderEvaluation/insertOrder")
                .add("accurate", accurate)
                .add("rate", rate)
                .add("carOrderId", orderId)
                .add("content", content)
                .add("picture", img).toClass<BaseData<Any>>().tryAwait()
        )
    }

    /**
     * Each page holds at most 100 entries, and pageNum starts at 1. tryAwait returns null instead
     * of throwing when the request or parsing fails, so callers must handle null as well as an
     * empty list.
     */
    suspend fun getSelectOrder(pageNum: Int = 1): LinkedList<evaluationModel>? {
        return RxHttp.postJson("orderEvaluation/selectOrder")
            .add("pageNum", pageNum).add("pageSize", 100)
            .toResponse<LinkedList<evaluationModel>>()
            .tryAwait()

    }

    /**
     * Uses the same fixed page size and the same null-on-failure rule as getSelectOrder.
     */
    suspend fun getSelectUserOrder(pageNum: Int = 1): LinkedList<evaluationModel>? {
        return RxHttp.postJson("orderEvaluation/selectUserOrder")
            .add("pageNum", pageNum).add("pageSize", 100)
            .toResponse<LinkedList<evaluationModel>>()
            .tryAwait()

    }

    suspend fun getOrderEvaluation(pageNum: Int = 1): LinkedList<evaluationModel>? {
        return RxHttp.postJson("orderEvaluation/selectOrder")
            .add("pageNum", pageNum).add("pageSize", 100)
            .toResponse<LinkedList<evaluationModel>>()
            .tryAwait()
    }

    suspend fun modifystatisticscount(): BaseData<Any> {
        return getData(
            RxHttp.postJson("personalCenter/modifystatisticscount")
                .toClass<BaseData<Any>>().tryAwait()
        )
    }

    suspend fun selectsharecontent(): BaseData<Any> {
        return getData(
            RxHttp.get("usershare/selectsharecontent")
                .toClass<BaseData<Any>>().tryAwait()
        )
    }

}
