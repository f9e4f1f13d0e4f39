package com.cyvera.model

import com.zensatra.base.entity.BaseData
import com.cyvera.model.requestBean.QueryOrderModel
import com.cyvera.model.requestBean.orderBrowseModel
import com.cyvera.repository.BaseRepository
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.toResponse

/**
 * tryAwait returns null instead of throwing when a request fails, so every call here can yield
 * null.
 */
class userRepository: BaseRepository() {

    suspend fun selectusetsharemoney() = RxHttp
            .get("usershare/selectusetsharemoney")     //判断
            .toClass<BaseData<Any>>().tryAwait().getData()

    /**
     * The page values come straight from the model as query parameters. The withdrawal list uses
     * the same pattern.
     */
    suspend fun selectusetsharemessage(model: QueryOrderModel) = RxHttp
            .get("usershare/selectusetsharemessage")   //余额明细
            .add("pageNum", model.pageNum)
            .add("pageSize", model.pageSize)
            .toResponse<List<ShareWalletInfoModel>>().tryAwait()

    /**
     * type is posted as a JSON number in the body.
     */
    suspend fun presentshareback(type: Int) = RxHttp
            .postJson("usershare/presentshareback")   //分享返利开关
            .add("type", type)
            .toClass<BaseData<Any>>().tryAwait().getData()

    /**
     * All four values go as strings in one JSON body, including amount and payPwd, so the caller
     * must format amount beforehand.
     */
    suspend fun presentapplywithdrawal(amount: String, zfbBankName: String, zfbCardNo: String,payPwd:String) = RxHttp
            .postJson("usershare/new/presentapplywithdrawal")   //提现申请
            .add("amount", amount)
            .add("zfbBankName", zfbBankName)
            .add("zfbCardNo", zfbCardNo)
            .add("payPwd", payPwd)
            .toClass<BaseData<Any>>().tryAwait().getData()

    suspend fun selectapplywithdrawal(model: QueryOrderModel) = RxHttp
            .get("usershare/selectapplywithdrawal")   //提现明细
            .add("pageNum", model.pageNum)
            .add("pageSize", model.pageSize)
            .toResponse<List<ShareCashDetailModel>>().tryAwait()

    suspend fun selectsharebinding() = RxHttp
            .get("usershare/selectsharebinding")   //绑定页面信息
            .toResponse<InviteBoundInfoModel>().tryAwait()

    suspend fun presentshareinvitecode(inviteCode: String) = RxHttp
            .postJson("usershare/presentshareinvitecode")   //分享绑定
            .add("inviteCode", inviteCode)
            .toClass<BaseData<Any>>().tryAwait().getData()

    suspend fun selectcommonroute(model: orderBrowseModel) = RxHttp
            .get("userdriveroperation/selectcommonroute")   //常用路线
            .add("pageNum", model.pageNum)
            .add("pageSize", model.pageSize)
            .toResponse<List<RouteModel>>().tryAwait()

    /**
     * The whole cyId list goes as one JSON array in the body, so several routes are deleted in a
     * single request. An empty list is still posted.
     */
    suspend fun deletecommonroute(cyId: List<String>) = RxHttp
            .postJson("userdriveroperation/deletecommonroute")   //删除常用路线
            .add("cyId", cyId)
            .toClass<BaseData<Any>>().tryAwait().getData()

    suspend fun updatecommonroute(cyId: String) = RxHttp
            .postJson("userdriveroperation/updatecommonroute")   //设置为常用路线
            .add("cyId", cyId)
            .toClass<BaseData<Any>>().tryAwait().getData()
}
