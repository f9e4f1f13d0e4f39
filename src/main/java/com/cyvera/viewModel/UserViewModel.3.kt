package com.cyvera.viewModel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.RegexUtils
import com.zensatra.base.ext.launchVmRequest
import com.zensatra.base.ext.showToast
import com.zensatra.base.model.BaseViewModel
import com.zensatra.base.state.VmState
import com.cyvera.model.requestBean.requestUserModel

// Account actions: password update, quick login, registration, logout, header
// upload, file upload and the two identity-document checks. Each action validates
// its input, then runs a request through the repository and posts to its own state.
class UserViewModel : BaseViewModel() {

    //修改密码
    private val updatePwdData = MutableLiveData<VmState<Any>>()
    //算子 用户快速登录接口
    private val userQuickLoginData = MutableLiveData<VmState<Any>>()
    //算子 注册接口
    private val userRegisterData = MutableLiveData<VmState<Any>>()
    //用户账号登出
    private val userAccountLogoutData = MutableLiveData<VmState<Any>>()
    //修改头像
    private val accountUpdateHeaderData = MutableLiveData<VmState<Any>>()
    //通用上传附件
    private val commonUploadFileData = MutableLiveData<VmState<Any>>()
    //个人自动认证
    private val statuAutoymData = MutableLiveData<VmState<Any>>()
    //算子驾驶证核验
    private val statuDLDiscernData = MutableLiveData<VmState<Any>>()

    fun updatePwd(newPassword:String, againPassword:String){

        // Checks stop at the first failure, so each call shows at most one toast and sends no
        // request.
        if (newPassword == "") {
            showToast("请设置登录密码")
            return
        }
        if (againPassword == "") {
            showToast("请输入确认登录密码")
            return
        }
        // Both fields are already non-empty here, so this message only appears for two filled,
        // differing values.
        if (newPassword != againPassword) {
            showToast("登录密码和确认登录密码不一致")
            return
        }
        launchVmRequest({
            user.updatePwd(newPassword,againPassword)
        },updatePwdData)
    }
    fun userQuickLogin(sgUserPhone:String, smsCode:String){
        if (sgUserPhone == "") {
            showToast("请输入手机号")
            return
        }
        // The branch is empty on purpose: the phone must be exactly 11 characters and pass
        // RegexUtils.isMobileSimple, otherwise a toast is shown and nothing is sent. An empty
        // number is caught above so it gets its own message.
        if (sgUserPhone.length == 11 && RegexUtils.isMobileSimple(sgUserPhone)) {

        }else {
            showToast("请输入正确格式的手机号")
            return
        }
        if (smsCode == "") {
            showToast("请输入验证码")
            return
        }
        launchVmRequest({
            user.userQuickLogin(sgUserPhone, smsCode)
        }, userQuickLoginData)
    }

    fun userRegister(model: requestUserModel){
        if (model.sgUserPhone == "") {
            showToast("请输入手机号")
            return
        }
        if (model.sgUserPhone.length==11&&RegexUtils.isMobileSimple(model.sgUserPhone)) {

        }else {
            showToast("请输入正确格式的手机号")
            return
        }
        if (model.sgUserPassword == "") {
            showToast("请输入密码")
            return
        }
        if (model.smsCode == "") {
            showToast("请输入验证码")
            return
        }
        // This runs only after the password is known to be non-empty, so a blank confirmation with
        // a filled password ends here.
        if (model.sgUserPassword != model.sgUserPasswordCheck) {
            showToast("登录密码和确认登录密码不一致")
            return
        }
        // provinceName can be null, and null and "" are both rejected.
        if(model.provinceName==null||model.provinceName==""){
            showToast("请选择你的地区")
            return
        }
        launchVmRequest({
            user.userRegister(model)
        }, userRegisterData)
    }
    /*
     账号登出
     */
    fun userAccountLogout() {
        // There is no input check here. The request always starts and its result goes to
        // userAccountLogoutData.
        launchVmRequest({
            user.userAccountLogout()
        }, userAccountLogoutData)
    }
    /*
    修改头像接口
     */
    fun accountUpdateHeader(path:String){
        launchVmRequest({
            user.accountUpdateHeader(path)
        }, accountUpdateHeaderData)
    }

    /**
     * 通用上传文件数据
     * @param path String
     */
    fun commonUploadFile(path:String){
        launchVmRequest({
            user.commonUploadFileData(path)
        }, commonUploadFileData)
    }
    /**
     * 个人自动认证
     */
    fun statuAutoym(model: requestUserModel){
        // Only an empty string is rejected. Each photo check runs in the order the toasts name
        // them.
        if(model.sgUserIdentityCardFront == "") {
            showToast("请上传身份证正面")
            return
        }
        if(model.sgUseridentityCardBehind == "") {
            showToast("请上传身份证反面")
            return
        }
        if(model.realPhoto == "") {
            showToast("请上传个人近期照")
            return
        }
        launchVmRequest({
            user.statuAutoym(model)
        }, statuAutoymData)
    }

    /**
     * 算子驾驶证核验
     */
    fun statuDLDiscern(model: requestUserModel){
        if(model.drivingLicencePhoto_face == "") {
            showToast("请上传驾驶证正面")
            return
        }
        if(model.drivingLicencePhoto_back == "") {
            showToast("请上传驾驶证反面")
            return
        }
        launchVmRequest({
            user.statuDLDiscern(model)
        }, statuDLDiscernData)
    }

}
