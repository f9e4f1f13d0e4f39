package com.cyvera.model

import com.zensatra.base.entity.BaseData
import com.cyvera.model.requestBean.requestUserModel
import com.cyvera.repository.BaseRepository
import java.io.File
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

/**
 * Every call builds an RxHttp request, parses the body as BaseData<Any> and hands the result to
 * getData from BaseRepository.
 */
class userRepository : BaseRepository() {

    suspend fun userAccountLogout(): BaseData<Any> {
        val param = RxHttp.get("user/accountLogout")
        val parse = param.toClass<BaseData<Any>>()
        // tryAwait returns null instead of throwing when the request or parsing fails, so getData
        // receives a nullable result.
        return getData(parse.tryAwait())
    }

    suspend fun accountUpdateHeader(path: String): BaseData<Any> {
        // addFile sends a multipart form part named "header"; the path is not checked here before
        // File is built from it.
        val param = RxHttp.postForm("account/updateHeader").addFile("header", File(path))
        val parse = param.toClass<BaseData<Any>>()
       return getData(parse.tryAwait())
    }

    suspend fun commonUploadFileData(path: String) : BaseData<Any> {
        val param = RxHttp.postForm("common/uploadFile").addFile("file",File(path))
        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }


    suspend fun statuAutoym(model: requestUserModel): BaseData<Any> {
        // postJson sends these values as JSON fields under the exact key names the server expects,
        // so keep their spelling.
        val param = RxHttp.postJson("statu/autonym")
            .add("realPhoto", model.realPhoto)
            .add("sgUserIdentityCardFront", model.sgUserIdentityCardFront)
            .add("sgUseridentityCardBehind", model.sgUseridentityCardBehind)
        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }

    suspend fun statuDLDiscern(model: requestUserModel): BaseData<Any> {
        val param = RxHttp.postJson("statu/DLDiscern")
            .add("drivingLicencePhoto_back", model.drivingLicencePhoto_back)
            .add("drivingLicencePhoto_face", model.drivingLicencePhoto_face)

        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }

    suspend fun statuDPDiscern(model: requestUserModel): BaseData<Any> {
        val param = RxHttp.postJson("statu/DPDiscern")
            .add("drivingPermitPhoto_face",model.drivingPermitPhoto_face)
            .add("drivingPermitPhoto_back",model.drivingPermitPhoto_back)

        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }

    suspend fun statuBusinessLicense(model: requestUserModel): BaseData<Any> {
        val param = RxHttp.postJson("statu/businessLicense")
            .add("businessLicense_Photo",model.businessLicense_Photo)

        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }

    suspend fun accountQueryAccount(): BaseData<Any> {
        val param = RxHttp.get("account/queryAccount")
        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }


    /**
     * amount and payPwd are forwarded as given, with no parsing or format check in this method.
     */
    suspend fun accountGetOutAmount(
        amount: String,
        zfbBankName: String,
        zfbCardNo: String,
        payPwd: String
    ): BaseData<Any> {
        val param = RxHttp.postJson("account/new/getOutAmount")
            .add("amount", amount)
            .add("zfbBankName", zfbBankName)
            .add("zfbCardNo", zfbCardNo)
            .add("payPwd", payPwd)
        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }

    suspend fun statuQueryCarType(): BaseData<Any> {
        val param = RxHttp.get("statu/queryCarType")
        val parse = param.toClass<BaseData<Any>>()
        return getData(parse.tryAwait())
    }

}
