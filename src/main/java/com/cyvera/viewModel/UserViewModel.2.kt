package com.cyvera.viewModel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.RegexUtils
import com.zensatra.base.ext.launchVmRequest
import com.zensatra.base.ext.showToast
import com.zensatra.base.model.BaseViewModel
import com.zensatra.base.state.VmState
import com.cyvera.model.DrivingIdInfoModel
import com.cyvera.model.IdCardInfoModel
import com.cyvera.model.InviteBoundInfoModel
import com.cyvera.model.IsSetPwdModel
import com.cyvera.model.userRepository

/**
 * Every request writes its result to its own LiveData; a failed input check only shows a toast and
 * returns, so that LiveData gets no update.
 */
class UserViewModel : BaseViewModel() {

    /**
     * These holders are private, so code outside this class cannot observe them; the public ones
     * below are the observable results.
     */
    private val userLoginData = MutableLiveData<VmState<Any>>()
    private val userTokenData = MutableLiveData<VmState<Any>>()
    private val updatePhone = MutableLiveData<VmState<Any>>()
    private val smsCodeData = MutableLiveData<VmState<Any>>()
    private val checkSmsData = MutableLiveData<VmState<Any>>()
    private val userLogoutData = MutableLiveData<VmState<Any>>()
    private val userForgetKeyData = MutableLiveData<VmState<Any>>()
    val selectsharebindingData = MutableLiveData<VmState<InviteBoundInfoModel>>()
    val isSetPwdData = MutableLiveData<VmState<IsSetPwdModel>>()
    val presentshareinvitecodeData = MutableLiveData<VmState<Any>>()
    val addcommonrouteData = MutableLiveData<VmState<Any>>()
    val setPayPasswordData = MutableLiveData<VmState<Any>>()
    val allAddressQueryData = MutableLiveData<VmState<Any>>()
    val getIdCardData = MutableLiveData<VmState<IdCardInfoModel>>()
    val getDrivingIdInfoData = MutableLiveData<VmState<DrivingIdInfoModel>>()
    val userCertificateData = MutableLiveData<VmState<Any>>()

    //用户登录
    fun userLogin(sgUserPhone: String, sgUserPassword: String) {
        if (sgUserPhone == "") {
            "请输入手机号".showToast()
            return
        }
        // The empty check runs first so a blank number gets its own prompt; a number passes only
        // with exactly 11 characters and a pass from isMobileSimple.
        if (sgUserPhone.length != 11 || !RegexUtils.isMobileSimple(sgUserPhone)) {
            "请输入正确格式的手机号".showToast()
            return
        }
        if (sgUserPassword == "") {
            "请输入密码".showToast()
            return
        }
        launchVmRequest({ getUser().loginUsers(sgUserPhone, sgUserPassword) }, userLoginData)
    }
    
    //用户Token登陆
    fun userTokenAUth(token: String) {
        // The token is passed on unchecked, even when empty.
        launchVmRequest({ getUser().userTokenAUth(token) }, userTokenData)
    }

    /**
     * 修改手机号
     *
     * @param formerPhone 原手机号
     * @param newPhone    新手机号
     * @param smsCode     验证码
     */
    fun accountUpdatePhone(formerPhone: String,newPhone: String,
                           smsCode: String,smsType: String) {
        if (formerPhone == "") {
            "请输入原手机号".showToast()
            return
        }
        if (formerPhone.length != 11 || !RegexUtils.isMobileSimple(formerPhone)) {
            "请输入正确格式的原手机号".showToast()
            return
        }
        // Checks run in this order and stop at the first failure, so a missing code is reported
        // before any problem with the new number.
        if (smsCode == "") {
            "请输入验证码".showToast()
            return
        }
        if (newPhone == "") {
            "请输入新手机号".showToast()
            return
        }
        if (newPhone.length != 11 || !RegexUtils.isMobileSimple(newPhone)) {
            "请输入正确格式的新手机号".showToast()
            return
        }
        launchVmRequest({ getUser().accountUpdatePhone(formerPhone, newPhone, smsCode, smsType) }, updatePhone)
    }

    /**
     * 获取短信验证码
     *
     * @param sgUserPhone  手机号
     * @param smsType      验证码类型
     */
    fun getSms(sgUserPhone: String, smsType: String) {
        if (sgUserPhone == "") {
            "请输入手机号".showToast()
            return
        }
        if (sgUserPhone.length != 11 || !RegexUtils.isMobileSimple(sgUserPhone)) {
            "请输入正确格式的手机号".showToast()
            return
        }
        launchVmRequest({ getUser().getSms(sgUserPhone, smsType) }, smsCodeData)
    }

    /**
     * 校验短信验证码
     * @param sgUserPhone  手机号
     * @param smsCode      验证码
     * @param smsType      验证码类型
     */
    fun checkSms(sgUserPhone: String, smsCode: String,smsType: String) {
        // No input checks here; empty phone or code values reach the request as given.
        launchVmRequest({ getUser().checkSms(sgUserPhone, smsCode, smsType) }, checkSmsData)
    }

    //退出登录
    fun userOutLogin() {
        launchVmRequest({ getUser().userOutLogin() }, userLogoutData)
    }

    //忘记密码
    fun userForgetKey(phone:String,smsCode:String,newPasswrod:String,againPassword:String) {
        if (phone == "") {
            "请输入手机号".showToast()
            return
        }
        if (phone.length != 11 || !RegexUtils.isMobileSimple(phone)) {
            "请输入正确格式的手机号".showToast()
            return
        }
        if (smsCode == "") {
            "请输入验证码".showToast()
            return
        }
        if (newPasswrod == "") {
            "请设置登录密码".showToast()
            return
        }
        if (againPassword == "") {
            "请输入确认登录密码".showToast()
            return
        }
        // Compared only once both fields are non-empty; both values are still sent to the server.
        if (newPasswrod != againPassword) {
            "登录密码和确认登录密码不一致".showToast()
            return
        }
        launchVmRequest({ getUser().userForgetKey(phone, smsCode, newPasswrod, againPassword) }, userForgetKeyData)
    }
}
