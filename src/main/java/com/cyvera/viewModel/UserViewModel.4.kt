package com.cyvera.viewModel

import androidx.lifecycle.MutableLiveData
import com.zensatra.base.ext.launchVmList
import com.zensatra.base.ext.launchVmRequest
import com.zensatra.base.ext.showToast
import com.zensatra.base.model.BaseViewModel
import com.zensatra.base.state.VmState
import com.cyvera.model.OrderModel
import com.cyvera.model.requestBean.orderBrowseModel
import com.cyvera.model.requestBean.requestUserModel
import com.cyvera.model.userRepository

/**
 * Each request writes its state into its own LiveData, so one call's result never overwrites
 * another's.
 */
class UserViewModel : BaseViewModel() {

    private val accountQueryAccountData = MutableLiveData<VmState<Any>>() //获取数据
    private val accountGetOutAmountData = MutableLiveData<VmState<Any>>() //提现
    private val statuDPDiscernData = MutableLiveData<VmState<Any>>() //行驶证信息识别
    private val statuBusinessLicenseData = MutableLiveData<VmState<Any>>() //营业执照信息识别
    private val statuQueryCarTypeData = MutableLiveData<VmState<Any>>() //车类型
    private val orderClearBrowseData = MutableLiveData<VmState<Any>>() //清空浏览记录
    private val orderClearPhlogData = MutableLiveData<VmState<Any>>() //清空拍照记录
    /**
     * Browse and photo records use launchVmList and hold List<OrderModel>. The other results stay
     * typed as Any.
     */
    private val orderQueryBrowseData = MutableLiveData<VmState<List<OrderModel>>>() //浏览记录
    private val orderQueryPhlogData = MutableLiveData<VmState<List<OrderModel>>>() //拍照记录
    private val orderAddSgPhData = MutableLiveData<VmState<Any>>() //入库卸货拍照上传

    //行驶证信息识别
    fun statuDPDiscern(model : requestUserModel) {
        // Only an exact empty string stops the request. The front photo is checked before the
        // back, so each call shows at most one toast.
        if (model.drivingPermitPhoto_face==""){
            showToast("请上传行驶证正面")
            return
        }
        if (model.drivingPermitPhoto_back==""){
            showToast("请上传行驶证反面")
            return
        }
        launchVmRequest(this, { getUser().statuDPDiscern(model) }, statuDPDiscernData) }

    //营业执照信息识别
    fun statuBusinessLicense(model : requestUserModel) {
        if (model.businessLicense_Photo==""){
            showToast("请上传营业执照")
            return
        }
        launchVmRequest(this, { getUser().statuBusinessLicense(model) }, statuBusinessLicenseData) }

    //获取数据
    fun accountQueryAccount() { launchVmRequest(this, { getUser().accountQueryAccount() }, accountQueryAccountData) }

    //提现
    fun accountGetOutAmount(
        amount: String,
        zfbBankName: String,
        zfbCardNo: String,
        payPwd: String
    ) {
        // Checks run in the order name, account, amount. The first empty one shows its toast and
        // returns, so no withdrawal request is sent while any of them is empty.
        if (zfbBankName==""){
            showToast("请输入真实姓名")
            return
        }
        if (zfbCardNo==""){
            showToast("请输入支付宝号")
            return
        }
        if (amount==""){
            showToast("请输入提现金额")
            return
        }
        // The amount goes out as the raw string, unparsed. payPwd is passed through without a
        // check here.
        launchVmRequest(this, { getUser().accountGetOutAmount(amount,zfbBankName,zfbCardNo,payPwd) }, accountGetOutAmountData) }

    //车类型列表
    fun statuQueryCarType() { launchVmRequest(this, { getUser().statuQueryCarType() }, statuQueryCarTypeData) }

    //清空浏览记录
    fun orderClearBrowse() { launchVmRequest(this, { getUser().orderClearBrowse() }, orderClearBrowseData) }

    //清空拍照记录
    fun orderClearPhlog() { launchVmRequest(this, { getUser().orderClearPhlog() }, orderClearPhlogData) }

    //浏览记录
    fun orderQueryBrowse(model : orderBrowseModel) {
        launchVmList(this, { getUser().orderQueryBrowse(model) }, orderQueryBrowseData) }

    //拍照记录
    fun orderQueryPhlog(model : orderBrowseModel) { launchVmList(this, { getUser().orderQueryPhlog(model) }, orderQueryPhlogData) }

    //入库卸货拍照上传
    fun orderAddSgPh(carOrderId: String) { launchVmRequest(this, { getUser().orderAddSgPh(carOrderId) }, orderAddSgPhData) }

}
