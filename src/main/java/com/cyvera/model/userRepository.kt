package com.cyvera.model

import android.os.Build
import com.zensatra.base.entity.BaseData
import com.cyvera.app.App
import com.cyvera.model.requestBean.requestUserModel
import com.cyvera.repository.BaseRepository
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

/**
 * Each call passes the tryAwait result through getData and returns the BaseData envelope from it.
 * tryAwait yields null instead of throwing when the request or parsing fails.
 */
class userRepository(
) : BaseRepository(

) {

    /**
     * 密码登录
     * */
    suspend fun loginUsers(sgUserPhone: String, sgUserPassword: String): BaseData<Any> {
        // Assembly is disabled, so parameters or headers added by RxHttp's global param assembly
        // are not attached to the login request.
        val returnClass = RxHttp.postJson("user/login")
            .setAssemblyEnabled(false)
            .add("sgUserPhone", sgUserPhone)
            .add("sgUserPassword", sgUserPassword)
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }

    /**
     * 验证token有效性
     * */
    suspend fun userTokenAUth(token: String): BaseData<Any> {
        val returnClass = RxHttp.get("user/tokenAuth")
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }

    /**
     * 修改手机
     * */
    suspend fun accountUpdatePhone(formerPhone: String,
                                   newPhone: String,
                                   smsCode: String,
                                   smsType: String): BaseData<Any> {
        val returnClass = RxHttp.postJson("account/updatePhone")
            .add("formerPhone", formerPhone)
            .add("newPhone", newPhone)
            .add("smsCode", smsCode)
            .add("smsType", smsType)
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }

    /**
     * 通用 发送短信
     * */
    suspend fun getSms(sgUserPhone: String,
                       smsType: String): BaseData<Any> {
        // This is a GET request, so these values travel as query parameters rather than a JSON
        // body.
        val returnClass = RxHttp.get("verificationCode/getSms")
            .add("sgUserPhone", sgUserPhone)
            .add("smsType", smsType)
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }

    /**
     *  校验短信验证码
     * */

    suspend fun checkSms(sgUserPhone: String,
                         smsCode: String,
                         smsType: String): BaseData<Any> {
        val returnClass = RxHttp.postJson("user/smsVerify")
            .add("sgUserPhone", sgUserPhone)
            .add("smsType", smsType)
            .add("smsCode", smsCode)
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }
    suspend fun userOutLogin(): BaseData<Any> {
        val returnClass = RxHttp.get("user/outLogin")
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }
    suspend fun userForgetKey(phone: String,
                              smsCode: String,
                              newPasswrod: String,
                              againPassword: String): BaseData<Any> {
        val returnClass = RxHttp.postJson("user/forgetKey")
            .add("phone", phone)
            .add("smsCode", smsCode)
            .add("newPasswrod", newPasswrod)
            .add("againPassword", againPassword)
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }
    /**
     * 修改密码
     * */

    suspend fun updatePwd(newPassword: String,
                          againPassword: String): BaseData<Any> {
        val returnClass = RxHttp.postJson("user/upPwd")
            .add("newPassword", newPassword)
            .add("againPassword", againPassword)
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }

    /**
     * 快速登录
     * */
    suspend fun userQuickLogin(sgUserPhone: String,
                               smsCode: String): BaseData<Any> {
        val returnClass = RxHttp.postJson("user/quickLogin")
            .add("sgUserPhone", sgUserPhone)
            .add("smsCode", smsCode)
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }

    /**
     * 注册
     * */

    suspend fun userRegister(model: requestUserModel): BaseData<Any> {
        // From API 28 (Android P) the device is identified by oaid, and below it by App.imei sent
        // as muid. The other key is still sent as an empty string, so both fields are always
        // present.
        val param = RxHttp.postJson("user/register")
            .apply {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
                    add("oaid",App.oaid)
                    add("muid","")
                }else{
                    add("muid",App.imei)
                    add("oaid","")
                }
            }
            .add("os", "0")
        val returnClass = param
            .add("provinceName", model.provinceName)
            .add("cityName", model.cityName)
            .add("districtName", model.districtName)
            .add("sgUserPassword", model.sgUserPassword)
            .add("sgUserPhone", model.sgUserPhone)
            .add("smsCode", model.smsCode)
            .toClass<BaseData<Any>>().tryAwait()
        return getData(returnClass)
    }



}
