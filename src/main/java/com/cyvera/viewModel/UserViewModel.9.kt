package com.cyvera.viewModel

import androidx.lifecycle.MutableLiveData
import com.zensatra.base.ext.launchVmList
import com.zensatra.base.ext.launchVmRequest
import com.zensatra.base.model.BaseViewModel
import com.zensatra.base.state.VmState
import com.cyvera.model.AllCarTypeModel
import com.cyvera.model.BKResultModel
import com.cyvera.model.CarCertificationCommitModel
import com.cyvera.model.DrivingIdInfoModel
import com.cyvera.model.IdCardInfoModel
import com.cyvera.model.InsertBKResultModel
import com.cyvera.model.IsSetPwdModel
import com.cyvera.model.QRPayResultModel
import com.cyvera.model.userRepository

/**
 * Each request writes its VmState into its own holder, so the holder's type argument must match
 * what the repository call returns. Calls with no typed result use launchVmRequest with
 * VmState<Any>.
 */
class UserViewModel : BaseViewModel(){

    val getCarTypesData = MutableLiveData<VmState<List<AllCarTypeModel>>>()

    //取消订单
    private var cancelOrderData= MutableLiveData<VmState<Any>>()

    fun cancelOrder(carOrderId: String, qxReason: String) {
        launchVmRequest({ getUser().cancelOrder(carOrderId, qxReason) }, cancelOrderData)
    }

    //获取拼车优惠价格
    private val selectOrderPriceData = MutableLiveData<VmState<BKResultModel>>()

    /**
     * Volume and weight go to the repository as strings, unchanged. Repeat calls share
     * selectOrderPriceData, so observers see the latest result.
     */
    fun selectOrderPrice(carOrderId: String, spellVolume: String, spellWeight: String) {
        launchVmList({ getUser().selectOrderPrice(carOrderId, spellVolume, spellWeight) }, selectOrderPriceData)
    }

    //提交订单价格
    private val insertOrderPriceData = MutableLiveData<VmState<InsertBKResultModel>>()

    /**
     * This uses the same carOrderId, spellVolume and spellWeight parameters as selectOrderPrice,
     * but its result goes to a separate holder.
     */
    fun insertOrderPrice(carOrderId: String, spellVolume: String, spellWeight: String) {
        launchVmList({ getUser().insertOrderPrice(carOrderId, spellVolume, spellWeight) }, insertOrderPriceData) }


    //获取二维码
    private val insertOrderQrCodeDate = MutableLiveData<VmState<QRPayResultModel>>()

    fun insertOrderQrCode(carOrderId: String, patType: String) {
        launchVmList({ getUser().insertOrderQrCode(carOrderId, patType) }, insertOrderQrCodeDate)
    }
    private val isSetPwdData= MutableLiveData<VmState<IsSetPwdModel>>()

    fun isSetPwd() {
        launchVmList({ getUser().isSetPwd() }, isSetPwdData)
    }

    /**
     * 修改或设置支付密码
     * */
    private val setPayPasswordData= MutableLiveData<VmState<Any>>()

    /**
     * All four values are sent in one request. Nothing here compares password with nwePassword.
     */
    fun setPayPassword(phone: String, verificationCode: String, password: String, nwePassword: String) {
        launchVmRequest({ getUser().setPayPassword(phone, verificationCode, password, nwePassword) }, setPayPasswordData)
    }

    /**
     * 获取省市区列表
     * */
    private val allAddressQueryData= MutableLiveData<VmState<Any>>()

    fun allAddressQuery() {
        launchVmRequest({ getUser().allAddressQuery() }, allAddressQueryData)
    }

    //识别身份证
    private val getIdCardData= MutableLiveData<VmState<IdCardInfoModel>>()

    fun getIdCard(idCardFront: String) {
        launchVmList({ getUser().getIdCard(idCardFront) }, getIdCardData)
    }

    //识别行驶证
    private val getDrivingIdInfoData= MutableLiveData<VmState<DrivingIdInfoModel>>()

    fun getDrivingIdInfo(carLicense: String) {
        launchVmList({ getUser().getDrivingIdInfo(carLicense) }, getDrivingIdInfoData)
    }

    //车主认证
    private val userCertificateData= MutableLiveData<VmState<Any>>()

    /**
     * The whole model is passed through unchanged.
     */
    fun userCertificate(model : CarCertificationCommitModel){
        launchVmRequest({ getUser().userCertificate(model)}, userCertificateData)
    }
}
