package com.cyvera.viewModel

import androidx.lifecycle.MutableLiveData
import com.kongzue.baseokhttp.util.JsonMap
import com.zensatra.base.ext.launchVmList
import com.zensatra.base.ext.launchVmRequest
import com.zensatra.base.ext.showToast
import com.zensatra.base.model.BaseViewModel
import com.zensatra.base.state.VmState
import com.cyvera.model.DriverHomeDataModel
import com.cyvera.model.OrderNotarizeCargoModel
import com.cyvera.model.QueryOrderInfoModel
import com.cyvera.model.SelectCarModel
import com.cyvera.model.requestBean.QueryOrderModel
import com.cyvera.model.requestBean.SelectHomeDriverModel
import com.cyvera.model.userRepository

/**
 * Each public method hands its arguments to getUser() inside launchVmList or launchVmRequest, and
 * the outcome goes into the matching private LiveData field as a VmState.
 */
class UserViewModel : BaseViewModel() {

    //修改密码
    private val updatePasswordData = MutableLiveData<VmState<Any>>()

    /***中心接单列表*/
    private val centerQuerySucceedData =
        MutableLiveData<VmState<List<QueryOrderInfoModel>>>()

    /***首页车型选择*/
    private val selectChexingData =
        MutableLiveData<VmState<List<SelectCarModel>>>()

    /***首页负责司机列表*/
    private val selectHomeDriverData =
        MutableLiveData<VmState<List<DriverHomeDataModel>>>()

    /***接单*/
    private val orderGetOrderData = MutableLiveData<VmState<Any>>()

    /***设置车型*/
    private val statuSetCarTypeData = MutableLiveData<VmState<Any>>()

    /***确认取货*/
    private var orderNotarizeCargoData = MutableLiveData<VmState<Any>>()

    /***确认送货*/
    private val orderNotarizeDeliveryData =
        MutableLiveData<VmState<OrderNotarizeCargoModel>>()

    /***选号*/
    private val selectPersonalNumberData = MutableLiveData<VmState<Any>>()

    /***获取电话*/
    private val getPhoneData = MutableLiveData<VmState<JsonMap>>()

    //司机中心查询所接订单
    fun centerQuerySucceed(model: QueryOrderModel) {
        launchVmList(this, {
            getUser().centerQuerySucceed(model)
        }, centerQuerySucceedData)
    }

    //首页车型选择
    fun selectChexing() {
        launchVmList(this, {
            getUser().selectChexing()
        }, selectChexingData)
    }

    //首页负责司机列表
    fun selectHomeDriver(model: SelectHomeDriverModel) {
        launchVmList(this, {
            getUser().selectHomeDriver(model)
        }, selectHomeDriverData)
    }

    //接单
    fun orderGetOrder(carOrderId: String) {
        // carOrderId is passed through unchecked; an empty id still starts a request.
        launchVmRequest(this, {
            getUser().orderGetOrder(
                carOrderId
            )
        }, orderGetOrderData)
    }

    //设置车型
    fun statuSetCarType(type: String, zcCarTypeId: String) {
        launchVmRequest(this, {
            getUser().statuSetCarType(
                type,
                zcCarTypeId
            )
        }, statuSetCarTypeData)
    }

    //确认取货
    fun orderNotarizeCargo(carOrderId: String, driverAddress: String) {
        launchVmRequest(this, {
            getUser().orderNotarizeCargo(
                carOrderId,driverAddress
            )
        }, orderNotarizeCargoData)
    }

    //确认送货
    fun orderNotarizeDelivery(carOrderId: String, driverAddress:String,receipts: String) {
        launchVmList(this, {
            getUser().orderNotarizeDelivery(
                carOrderId,driverAddress, receipts
            )
        }, orderNotarizeDeliveryData)
    }

    //选号
    fun selectPersonalNumber() {
        launchVmRequest(this, {
            getUser().selectPersonalNumber()
        }, selectPersonalNumberData)
    }

    //修改密码
    fun updatePassword(formerPassword: String, newPasswrod: String, againPassword: String) {
        // The checks run in this order and each one returns after its toast, so only the first
        // problem is shown and no request is sent until all four pass. Only the exact empty string
        // is rejected; a value made of spaces gets through.
        if (formerPassword == ""){
            showToast("请输入原密码")
            return
        }

        if (newPasswrod == ""){
            showToast("请输入新密码")
            return
        }

        if (againPassword == ""){
            showToast("请再次输入新密码")
            return
        }

        // This runs after the empty checks, so a mismatch message never hides a missing field.
        if (newPasswrod != againPassword){
            showToast("两次输入密码不一致")
            return
        }

        // againPassword is sent along too, even though it is already known to equal newPasswrod
        // here.
        launchVmRequest(this, {
            getUser().updatePassword(
                formerPassword, newPasswrod, againPassword
            )
        }, updatePasswordData)
    }

    //获取电话
    fun getPhone(token: String) {
        launchVmList(this, {
            getUser().getPhone(
                token
            )
        }, getPhoneData)
    }
}
