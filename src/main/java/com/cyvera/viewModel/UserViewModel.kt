/*
 * Turns UI-level calls into account, order, sharing, withdrawal and appointment requests. Each
 * public method first checks its arguments where it needs to, shows a toast and returns early on
 * the first failed check, and only then passes a lambda to launchVmRequest or launchVmList. That
 * lambda calls one method on a single lazily created userRepository, and the matching
 * MutableLiveData<VmState<...>> field is passed as the target. So the shared state is that one
 * repository instance plus one state field per request. Callers observe the field for a request
 * and then invoke the method that names the same field.
 */
package com.cyvera.viewModel

import androidx.lifecycle.MutableLiveData
import com.kongzue.baseokhttp.util.JsonMap
import com.zensatra.base.model.BaseViewModel
import com.zensatra.base.state.VmState
import com.cyvera.model.AllCarTypeModel
import com.cyvera.model.BKResultModel
import com.cyvera.model.CashDetailModel
import com.cyvera.model.CenterQueryOrderDetail
import com.cyvera.model.DriverHomeDataModel
import com.cyvera.model.DrivingIdInfoModel
import com.cyvera.model.IdCardInfoModel
import com.cyvera.model.InsertBKResultModel
import com.cyvera.model.InviteBoundInfoModel
import com.cyvera.model.IsSetPwdModel
import com.cyvera.model.MessageResponseModel
import com.cyvera.model.MyOrderModel
import com.cyvera.model.OrderDetailModel
import com.cyvera.model.OrderModel
import com.cyvera.model.OrderNotarizeCargoModel
import com.cyvera.model.QRPayResultModel
import com.cyvera.model.QueryLogModel
import com.cyvera.model.QueryOrderInfoModel
import com.cyvera.model.RouteModel
import com.cyvera.model.SelectCarModel
import com.cyvera.model.ShareCashDetailModel
import com.cyvera.model.ShareWalletInfoModel
import com.cyvera.model.appoint.CityCodeResponseModel
import com.cyvera.model.appoint.DeliveryPointResponseModel
import com.cyvera.model.appoint.LogisticsDetailResponseModel
import com.cyvera.model.appoint.MyOrderPointResponseModel
import com.cyvera.model.appoint.QueryAreaResponseModel
import com.cyvera.model.evaluationModel
import java.util.LinkedList
import com.blankj.utilcode.util.RegexUtils
import com.zensatra.base.ext.launchVmRequest
import com.zensatra.base.ext.showToast
import com.cyvera.model.userRepository
import com.cyvera.model.requestBean.requestUserModel
import com.zensatra.base.ext.launchVmList
import com.cyvera.model.requestBean.orderBrowseModel
import com.cyvera.model.requestBean.QueryOrderModel
import com.cyvera.model.requestBean.SelectHomeDriverModel
import android.annotation.SuppressLint
import com.cyvera.model.CarCertificationModel
import com.cyvera.model.requestBean.FeedBackModel
import com.cyvera.model.AddAreaModel
import com.cyvera.model.CarCertificationCommitModel

class UserViewModel : BaseViewModel() {
    /**
     * The repository is created on first access, by lazy, and then reused for the life of this
     * ViewModel. The JvmName annotation gives the generated getter the JVM name getUserRepository,
     * so it does not collide with the private getUser() function at the end of the class. Both
     * user and getUser() reach the same instance.
     */
    @get:JvmName("getUserRepository")
    private val user by lazy { userRepository() }
    /**
     * Each field is the target for exactly one request method below. A method only touches its own
     * field, and only after its local checks pass, so a toast-and-return leaves the field
     * unchanged.
     */
    val userLoginData = MutableLiveData<VmState<Any>>()
    val userTokenData = MutableLiveData<VmState<Any>>() //登录以后验证用户操作是否合法
    val updatePhone = MutableLiveData<VmState<Any>>()
    val smsCodeData = MutableLiveData<VmState<Any>>() //获取验证码
    val checkSmsData = MutableLiveData<VmState<Any>>()
    val userLogoutData = MutableLiveData<VmState<Any>>()
    val userForgetKeyData = MutableLiveData<VmState<Any>>() //忘记密码
    val updatePwdData = MutableLiveData<VmState<Any>>()
    val userQuickLoginData = MutableLiveData<VmState<Any>>()
    val userRegisterData = MutableLiveData<VmState<Any>>()
    val userAccountLogoutData = MutableLiveData<VmState<Any>>()
    val updatePasswordData = MutableLiveData<VmState<Any>>()
    val accountUpdateHeaderData = MutableLiveData<VmState<Any>>()
    val accountQueryAccountData = MutableLiveData<VmState<Any>>()
    val accountGetOutAmountData = MutableLiveData<VmState<Any>>()
    val commonUploadFileData = MutableLiveData<VmState<Any>>()
    val statuAutoymData = MutableLiveData<VmState<Any>>()
    val statuDLDiscernData = MutableLiveData<VmState<Any>>()
    val statuDPDiscernData = MutableLiveData<VmState<Any>>()
    val statuBusinessLicenseData = MutableLiveData<VmState<Any>>()
    val statuQueryCarTypeData = MutableLiveData<VmState<Any>>()
    val orderClearBrowseData = MutableLiveData<VmState<Any>>()
    val orderClearPhlogData = MutableLiveData<VmState<Any>>()
    val orderGetOrderData = MutableLiveData<VmState<Any>>()
    /**
     * These targets are list-typed and are fed through launchVmList. Most Any-typed targets are
     * fed through launchVmRequest, but presentsharebackData is also fed through launchVmList.
     */
    val orderQueryBrowseData = MutableLiveData<VmState<List<OrderModel>>>()
    val orderQueryPhlogData = MutableLiveData<VmState<List<OrderModel>>>()
    val selectcommonrouteData = MutableLiveData<VmState<List<RouteModel>>>()
    val orderAddSgPhData = MutableLiveData<VmState<Any>>()
    val orderQueryData = MutableLiveData<VmState<List<OrderModel>>>() //历史路线
    val myOrderQueryData = MutableLiveData<VmState<List<MyOrderModel>>>() //我的订单数据
    val getMessageListData = MutableLiveData<VmState<List<MessageResponseModel>>>()
    val orderQueryDetailData = MutableLiveData<VmState<OrderDetailModel>>() //订单详情
    val selectOrderPriceData = MutableLiveData<VmState<BKResultModel>>() //查询报价
    val insertOrderQrCodeData = MutableLiveData<VmState<QRPayResultModel>>()
    val insertOrderPriceData = MutableLiveData<VmState<InsertBKResultModel>>() //订单添加报价

    val accountQueryCashData = MutableLiveData<VmState<List<CashDetailModel>>>() // 资金流水
    val statuSetCarTypeData =
        MutableLiveData<VmState<Any>>() //修改车辆保存类型
    /**
     * Declared var, unlike most neighbours, so the reference itself can be replaced. Observers
     * registered on an earlier instance would not see values sent to a replacement, so keep one
     * instance per ViewModel.
     */
    var orderNotarizeCargoData = MutableLiveData<VmState<Any>>()
    val orderNotarizeDeliveryData = MutableLiveData<VmState<OrderNotarizeCargoModel>>()

    val selectPersonalNumberData = MutableLiveData<VmState<Any>>() //查询司机数量
    var deletecommonrouteData = MutableLiveData<VmState<Any>>() //删除常用路线
    val centerQueryAwaitDetailData = MutableLiveData<VmState<CenterQueryOrderDetail>>()
    val centerQueryTransitDetailData = MutableLiveData<VmState<CenterQueryOrderDetail>>()
    val centerQuerySucceedDetailData = MutableLiveData<VmState<CenterQueryOrderDetail>>()

    val accountQueryLogData = MutableLiveData<VmState<List<QueryLogModel>>>() //查询自己已支付和未支付的运单
    val centerQueryAwaitData = MutableLiveData<VmState<List<QueryOrderInfoModel>>>()
    val centerQueryTransitData = MutableLiveData<VmState<List<QueryOrderInfoModel>>>()
    val centerQuerySucceedData = MutableLiveData<VmState<List<QueryOrderInfoModel>>>()

    /**
     * Holds a raw JsonMap rather than a model class, so readers must pick out keys themselves.
     */
    val getPhoneData = MutableLiveData<VmState<JsonMap>>() //获取客服电话
    /**
     * The three evaluation targets carry LinkedList rather than List, so the repository calls
     * behind them must produce that exact type.
     */
    val getSelectOrderData = MutableLiveData<VmState<LinkedList<evaluationModel>>>() //查询司机订单评价
    val getSelectUserOrderData = MutableLiveData<VmState<LinkedList<evaluationModel>>>() //查询货主订单评价
    var getOrderEvaluationData = MutableLiveData<VmState<LinkedList<evaluationModel>>>() //订单评价
    var updatecommonrouteData = MutableLiveData<VmState<Any>>() //修改常用路线
    var cancelOrderData = MutableLiveData<VmState<Any>>() //取消订单
    val phoneLoginData = MutableLiveData<VmState<Any>>() //手机快捷注册
    val getFeedBackData = MutableLiveData<VmState<Any>>() //问题反馈
    val selectChexingData = MutableLiveData<VmState<List<SelectCarModel>>>() //查询车型全部信息
    val autonymOneData = MutableLiveData<VmState<Any>>() //实名认证 司机
    val selectUserCertificationData = MutableLiveData<VmState<Any>>() //查询认证结果 司机
    val complaintData = MutableLiveData<VmState<Any>>() //投诉运单
    val selectHomeDriverData = MutableLiveData<VmState<List<DriverHomeDataModel>>>()
    val modifystatisticscountData = MutableLiveData<VmState<Any>>() //保存每次分享次数
    val selectsharecontentData = MutableLiveData<VmState<Any>>() //查询分享内容
    val selectusetsharemoneyData = MutableLiveData<VmState<Any>>()  //查询钱包余额
    val selectusetsharemessageData = MutableLiveData<VmState<List<ShareWalletInfoModel>>>()
    val presentsharebackData = MutableLiveData<VmState<Any>>()
    val presentapplywithdrawalData = MutableLiveData<VmState<Any>>()
    val selectapplywithdrawalData = MutableLiveData<VmState<List<ShareCashDetailModel>>>() //查询提现记录
    val selectsharebindingData = MutableLiveData<VmState<InviteBoundInfoModel>>()
    val isSetPwdData = MutableLiveData<VmState<IsSetPwdModel>>()
    val presentshareinvitecodeData = MutableLiveData<VmState<Any>>()
    val addcommonrouteData = MutableLiveData<VmState<Any>>()
    val setPayPasswordData = MutableLiveData<VmState<Any>>()
    val allAddressQueryData = MutableLiveData<VmState<Any>>()
    val getIdCardData = MutableLiveData<VmState<IdCardInfoModel>>()
    val getDrivingIdInfoData = MutableLiveData<VmState<DrivingIdInfoModel>>()
    val userCertificateData = MutableLiveData<VmState<Any>>()
    val getCarTypesData = MutableLiveData<VmState<List<AllCarTypeModel>>>()
    @JvmField val getPositionCodeData = MutableLiveData<VmState<CityCodeResponseModel>>()
    @JvmField val getDeliveryPointListData = MutableLiveData<VmState<DeliveryPointResponseModel>>()
    @JvmField val getAppointOrderListData = MutableLiveData<VmState<MyOrderPointResponseModel>>()
    @JvmField val carAppointData = MutableLiveData<VmState<Any>>()
    @JvmField val getLogisticsDetailData = MutableLiveData<VmState<LogisticsDetailResponseModel>>()
    @JvmField val cancelAppointmentOrderData = MutableLiveData<VmState<Any>>()
    @JvmField val queryAreaStartData = MutableLiveData<VmState<List<QueryAreaResponseModel>>>()

    //用户登录
    fun userLogin(sgUserPhone: String, sgUserPassword: String) {
        // Checks run in a fixed order: empty phone, then format, then empty password. Only the
        // first failure is shown.
        if (sgUserPhone == "") {
            "请输入手机号".showToast()
            return
        }
        // A number must be exactly 11 characters and must also pass RegexUtils.isMobileSimple. A
        // 10-digit entry fails on length before the regex runs.
        if (sgUserPhone.length != 11 || !RegexUtils.isMobileSimple(sgUserPhone)) {
            "请输入正确格式的手机号".showToast()
            return
        }
        if (sgUserPassword == "") {
            "请输入密码".showToast()
            return
        }
        // Reached only when phone and password are both non-empty and the phone passed the format
        // check.
        launchVmRequest({ getUser().loginUsers(sgUserPhone, sgUserPassword) }, userLoginData)
    }
    
    //用户Token登陆
    fun userTokenAUth(token: String) {
        // The token is forwarded with no local check.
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
        // Validates the old phone, then the SMS code, then the new phone. So an empty code is
        // reported before a malformed new number.
        if (formerPhone == "") {
            "请输入原手机号".showToast()
            return
        }
        if (formerPhone.length != 11 || !RegexUtils.isMobileSimple(formerPhone)) {
            "请输入正确格式的原手机号".showToast()
            return
        }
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
        // smsType is not checked here and goes to the repository as given.
        launchVmRequest({ getUser().accountUpdatePhone(formerPhone, newPhone, smsCode, smsType) }, updatePhone)
    }

    /**
     * 获取短信验证码
     *
     * @param sgUserPhone  手机号
     * @param smsType      验证码类型
     */
    fun getSms(sgUserPhone: String, smsType: String) {
        // The same empty-then-format phone check as userLogin, but smsType is not checked.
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
        // No local validation. Phone, code and type reach the repository even if empty.
        launchVmRequest({ getUser().checkSms(sgUserPhone, smsCode, smsType) }, checkSmsData)
    }

    //退出登录
    fun userOutLogin() {
        // No arguments and no checks; it always launches.
        launchVmRequest({ getUser().userOutLogin() }, userLogoutData)
    }

    //忘记密码
    fun userForgetKey(phone:String,smsCode:String,newPasswrod:String,againPassword:String) {
        // Checks run in this order: phone empty, phone format, code, new password, confirmation,
        // then equality. For example, "abc" and "abd" get past the empty checks and stop at the
        // mismatch toast.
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
        if (newPasswrod != againPassword) {
            "登录密码和确认登录密码不一致".showToast()
            return
        }
        // Both passwords are forwarded even though they are equal by this point.
        launchVmRequest({ getUser().userForgetKey(phone, smsCode, newPasswrod, againPassword) }, userForgetKeyData)
    }
// Account actions: password update, quick login, registration, logout, header
// upload, file upload and the two identity-document checks. Each action validates
// its input, then runs a request through the repository and posts to its own state.

    //修改密码
    //算子 用户快速登录接口
    //算子 注册接口
    //用户账号登出
    //修改头像
    //通用上传附件
    //个人自动认证
    //算子驾驶证核验

    fun updatePwd(newPassword:String, againPassword:String){

        // Unlike userForgetKey, there is no phone or code here, only the two passwords and their
        // equality.
        if (newPassword == "") {
            showToast("请设置登录密码")
            return
        }
        if (againPassword == "") {
            showToast("请输入确认登录密码")
            return
        }
        if (newPassword != againPassword) {
            showToast("登录密码和确认登录密码不一致")
            return
        }
        launchVmRequest({
            // Uses the user property directly; this reaches the same lazy instance as getUser().
            user.updatePwd(newPassword,againPassword)
        },updatePwdData)
    }
    fun userQuickLogin(sgUserPhone:String, smsCode:String){
        if (sgUserPhone == "") {
            showToast("请输入手机号")
            return
        }
        // The success branch is empty. A valid 11-digit number falls through to the code check,
        // and anything else shows the format toast and returns.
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
        // The same pass-by-empty-branch form as userQuickLogin, applied to model.sgUserPhone.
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
        // sgUserPasswordCheck is never tested for emptiness on its own. Because sgUserPassword is
        // already non-empty here, an empty confirmation fails this equality test and shows the
        // mismatch toast.
        if (model.sgUserPassword != model.sgUserPasswordCheck) {
            showToast("登录密码和确认登录密码不一致")
            return
        }
        // provinceName is the only field here tested for null as well as empty. Either case blocks
        // registration with the region prompt.
        if(model.provinceName==null||model.provinceName==""){
            showToast("请选择你的地区")
            return
        }
        // Only reached after phone, password, code, confirmation and region all pass.
        launchVmRequest({
            user.userRegister(model)
        }, userRegisterData)
    }
    /*
     账号登出
     */
    fun userAccountLogout() {
        launchVmRequest({
            user.userAccountLogout()
        }, userAccountLogoutData)
    }
    /*
    修改头像接口
     */
    fun accountUpdateHeader(path:String){
        // The path is forwarded as given; no existence or emptiness check is made here.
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
            // The repository method is named commonUploadFileData, but its result targets the
            // commonUploadFileData field of this class.
            user.commonUploadFileData(path)
        }, commonUploadFileData)
    }
    /**
     * 个人自动认证
     */
    fun statuAutoym(model: requestUserModel){
        // Requires three photo fields in this order: card front, card back, then a recent personal
        // photo. With front and back empty, only the front toast appears.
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
        // Only the two licence photos are checked, face first, then back.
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


    //行驶证信息识别
    fun statuDPDiscern(model : requestUserModel) {
        // Face is checked before back. This method and several below use the launchVmRequest
        // overload that also takes this.
        if (model.drivingPermitPhoto_face==""){
            showToast("请上传行驶证正面")
            return
        }
        if (model.drivingPermitPhoto_back==""){
            showToast("请上传行驶证反面")
            return
        }
        // Placed after both photo checks so no request starts with a missing side.
        launchVmRequest(this, { getUser().statuDPDiscern(model) }, statuDPDiscernData) }

    //营业执照信息识别
    fun statuBusinessLicense(model : requestUserModel) {
        // Only the single licence photo field is required.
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
        // Checks the name, then the account number, then the amount. payPwd is not checked here
        // and is forwarded as given.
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
        // Goes to accountGetOutAmount on the repository. presentapplywithdrawal has the same
        // checks but a different call and target.
        launchVmRequest(this, { getUser().accountGetOutAmount(amount,zfbBankName,zfbCardNo,payPwd) }, accountGetOutAmountData) }

    //车类型列表
    fun statuQueryCarType() { launchVmRequest(this, { getUser().statuQueryCarType() }, statuQueryCarTypeData) }

    //清空浏览记录
    fun orderClearBrowse() { launchVmRequest(this, { getUser().orderClearBrowse() }, orderClearBrowseData) }

    //清空拍照记录
    fun orderClearPhlog() { launchVmRequest(this, { getUser().orderClearPhlog() }, orderClearPhlogData) }

    //浏览记录
    fun orderQueryBrowse(model : orderBrowseModel) {
        // Paging and filters travel inside orderBrowseModel; nothing in it is checked locally.
        launchVmList(this, { getUser().orderQueryBrowse(model) }, orderQueryBrowseData) }

    //拍照记录
    fun orderQueryPhlog(model : orderBrowseModel) { launchVmList(this, { getUser().orderQueryPhlog(model) }, orderQueryPhlogData) }

    //入库卸货拍照上传
    fun orderAddSgPh(carOrderId: String) { launchVmRequest(this, { getUser().orderAddSgPh(carOrderId) }, orderAddSgPhData) }


    /**
     * From here the form without this is used. Both forms take the lambda and the target field.
     */
    fun orderQuery(model: QueryOrderModel) {
        launchVmList({ getUser().orderQuery(model) }, orderQueryData)
    }

    /**
     * The status string and paging numbers are passed through unchanged, with no bounds check on
     * pageNum or pageSize.
     */
    fun myOrderQuery(carOrderStatus: String, pageNum: Int, pageSize: Int) {
        launchVmList({ getUser().myOrderQuery(carOrderStatus, pageNum, pageSize) }, myOrderQueryData)
    }

    fun getMessageList() {
        launchVmList({ getUser().getMessageList() }, getMessageListData)
    }

    /**
     * launchVmList is used even though the target holds one OrderDetailModel. The helper choice
     * follows the call, not whether the result is a list.
     */
    fun orderQueryDetail(carOrderId: String) {
        launchVmList({ getUser().orderQueryDetail(carOrderId) }, orderQueryDetailData)
    }

    fun accountQueryCash(model: QueryOrderModel) {
        launchVmList({ getUser().accountQueryCash(model) }, accountQueryCashData)
    }

    fun accountQueryLog(model: QueryOrderModel) {
        launchVmList({ getUser().accountQueryLog(model) }, accountQueryLogData)
    }

    /**
     * The await, transit and succeed queries each have a list method taking a QueryOrderModel and
     * a detail method taking a carOrderId. Each of the six has its own target.
     */
    fun centerQueryAwait(model: QueryOrderModel) {
        launchVmList({ getUser().centerQueryAwait(model) }, centerQueryAwaitData)
    }

    /**
     * Detail for the await list; it fills centerQueryAwaitDetailData, which is separate from
     * centerQueryAwaitData.
     */
    fun centerQueryAwaitDetail(carOrderId: String) {
        launchVmList({ getUser().centerQueryAwaitDetail(carOrderId) }, centerQueryAwaitDetailData)
    }

    /**
     * Same shape as the await detail, but it targets centerQueryTransitDetailData.
     */
    fun centerQueryTransitDetail(carOrderId: String) {
        launchVmList(
            { getUser().centerQueryTransitDetail(carOrderId) },
            centerQueryTransitDetailData
        )
    }

    /**
     * Same shape as the other detail queries, but it targets centerQuerySucceedDetailData.
     */
    fun centerQuerySucceedDetail(carOrderId: String) {
        launchVmList({ getUser().centerQuerySucceedDetail(carOrderId) }, centerQuerySucceedDetailData)
    }

    /**
     * The list counterpart of centerQueryTransitDetail.
     */
    fun centerQueryTransit(model: QueryOrderModel) {
        launchVmList({ getUser().centerQueryTransit(model) }, centerQueryTransitData)
    }


    //修改密码

    //司机中心查询所接订单
    fun centerQuerySucceed(model: QueryOrderModel) {
        // Uses the this overload of launchVmList, unlike the other centerQuery methods above.
        launchVmList(this, {
            getUser().centerQuerySucceed(model)
        }, centerQuerySucceedData)
    }

    //首页车型选择
    fun selectChexing() {
        // No arguments; results go to selectChexingData as a list of SelectCarModel.
        launchVmList(this, {
            getUser().selectChexing()
        }, selectChexingData)
    }

    //首页负责司机列表
    fun selectHomeDriver(model: SelectHomeDriverModel) {
        // Filters travel in SelectHomeDriverModel and go through unchecked.
        launchVmList(this, {
            getUser().selectHomeDriver(model)
        }, selectHomeDriverData)
    }

    //接单
    fun orderGetOrder(carOrderId: String) {
        // The order id is forwarded with no local check; the outcome lands in orderGetOrderData.
        launchVmRequest(this, {
            getUser().orderGetOrder(
                carOrderId
            )
        }, orderGetOrderData)
    }

    //设置车型
    fun statuSetCarType(type: String, zcCarTypeId: String) {
        // Both type and zcCarTypeId are passed in that order, unchecked.
        launchVmRequest(this, {
            getUser().statuSetCarType(
                type,
                zcCarTypeId
            )
        }, statuSetCarTypeData)
    }

    //确认取货
    fun orderNotarizeCargo(carOrderId: String, driverAddress: String) {
        // Sends the order id together with the driver address; the result goes to the var field
        // orderNotarizeCargoData.
        launchVmRequest(this, {
            getUser().orderNotarizeCargo(
                carOrderId,driverAddress
            )
        }, orderNotarizeCargoData)
    }

    //确认送货
    fun orderNotarizeDelivery(carOrderId: String, driverAddress:String,receipts: String) {
        // Uses launchVmList for a single OrderNotarizeCargoModel result and adds receipts to the
        // arguments that orderNotarizeCargo sends.
        launchVmList(this, {
            getUser().orderNotarizeDelivery(
                carOrderId,driverAddress, receipts
            )
        }, orderNotarizeDeliveryData)
    }

    //选号
    fun selectPersonalNumber() {
        // No arguments and no checks.
        launchVmRequest(this, {
            getUser().selectPersonalNumber()
        }, selectPersonalNumberData)
    }

    //修改密码
    fun updatePassword(formerPassword: String, newPasswrod: String, againPassword: String) {
        // Unlike updatePwd, this requires the current password. Checks run as old, new, repeat,
        // then equality.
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

        if (newPasswrod != againPassword){
            showToast("两次输入密码不一致")
            return
        }

        // All three passwords are forwarded, including the repeat, which equals the new one by
        // this point.
        launchVmRequest(this, {
            getUser().updatePassword(
                formerPassword, newPasswrod, againPassword
            )
        }, updatePasswordData)
    }

    //获取电话
    fun getPhone(token: String) {
        // The token is forwarded unchecked; the response is kept as a JsonMap in getPhoneData.
        launchVmList(this, {
            getUser().getPhone(
                token
            )
        }, getPhoneData)
    }

    /**
     * 手机号登录
     */
    fun phoneLogin(userPhone: String) {
        // Calls onePhoneLogin with no empty or format check, unlike userLogin and userQuickLogin.
        launchVmRequest({
            getUser().onePhoneLogin(userPhone)
        }, phoneLoginData)
    }

    /**
     * 添加意见反馈
     */
    @SuppressLint("CheckResult")
    fun getFeedBack(model: FeedBackModel) {
        // The @SuppressLint annotation only silences the Android lint CheckResult warning; the
        // request itself is a plain launch.
        launchVmRequest({
            getUser().getFeedBack(model)
        }, getFeedBackData)
    }

    /**
     * 证件认证
     */
    @SuppressLint("CheckResult")
    fun autonymOne(model: CarCertificationModel) {
        // The certification model goes to the repository without any field checks.
        launchVmRequest({
            getUser().autonymOne(model)
        }, autonymOneData)

    }

    /**
     * 查询认证进度
     */
    fun selectUserCertification() {
        // No arguments; progress lands in selectUserCertificationData.
        launchVmRequest({
            getUser().selectUserCertification()
        }, selectUserCertificationData)
    }

    /**
     * 提交投诉
     */
    @SuppressLint("CheckResult")
    fun putComplaint(accurate: Int, rate: Int, orderId: Int, content: String, upImageList: List<String>) {
        // Only the exact empty string is rejected; whitespace-only content passes.
        if (content == "") {
            showToast("详细不能为空")
            return
        }
        launchVmRequest({
            //图片地址用逗号拼接成字符串，最后一个后面不加逗号
            var images = ""
            // The join runs inside the launched block, after the content check. For example,
            // ["a","b","c"] gives "a,b,c", ["a"] gives "a" and an empty list gives "".
            upImageList.forEachIndexed { index, item ->
                var imgUrl = item
                if (index != upImageList.size - 1) {
                    imgUrl += ","
                }
                images += imgUrl
            }
            // accurate, rate and orderId are passed as given; only content was checked.
            getUser().putComplaint(accurate, rate, orderId, content, images)
        }, complaintData)
    }

    /**
     * 分页查询订单
     */
    fun getSelectOrder(pageNum: Int) {
        // Only a page number is sent; the page size is left to the repository.
        launchVmList({
            getUser().getSelectOrder(pageNum)
        }, getSelectOrderData)
    }

    /**
     * 分页查询用户订单
     */
    fun getSelectUserOrder(pageNum: Int) {
        // Same paging shape as getSelectOrder, but it targets getSelectUserOrderData.
        launchVmList({
            getUser().getSelectUserOrder(pageNum)
        }, getSelectUserOrderData)
    }

    /**
     * 分页查询订单评价
     */
    fun getOrderEvaluation(pageNum: Int) {
        // Fills the var field getOrderEvaluationData with a LinkedList of evaluationModel.
        launchVmList({
            getUser().getOrderEvaluation(pageNum)
        }, getOrderEvaluationData)
    }
    /**
     * 修改统计次数
     */
    fun modifystatisticscount() {
        // No arguments; each call launches a new request.
        launchVmRequest({
            getUser().modifystatisticscount()
        }, modifystatisticscountData)
    }

    /**
     * 查询分享内容
     */
    fun selectsharecontent() {
        // No arguments and no checks.
        launchVmRequest({
            getUser().selectsharecontent()
        }, selectsharecontentData)
    }

    /**
     * 查询分享赚钱的数据
     */
    fun selectusetsharemoney() {
        // The result is untyped (Any), so readers must cast it.
        launchVmRequest({
            getUser().selectusetsharemoney()
        }, selectusetsharemoneyData)
    }


    //查询常用路线
    //删除常用路线
    //修改常用路线

    //查询分享使用消息

    //分享返现

    //申请提现

    //查询申请提现记录

    //查询分享绑定记录

    //填写邀请码

    //添加常用路线

    fun selectusetsharemessage(model: QueryOrderModel) {
        // This method and the route and sharing methods below call the user property directly,
        // which is the same instance getUser() returns.
        launchVmList({
            user.selectusetsharemessage(model)
        }, selectusetsharemessageData)
    }

    /**
     * Uses launchVmList although presentsharebackData is typed Any.
     */
    fun presentshareback(type:Int){
        launchVmList({
            user.presentshareback(type)
        },presentsharebackData)
    }

    /**
     * The checks match accountGetOutAmount: name, then account number, then amount, with payPwd
     * forwarded unchecked. The request goes to presentapplywithdrawal and
     * presentapplywithdrawalData instead.
     */
    fun presentapplywithdrawal(amount:String,zfbBankName:String,zfbCardNo:String,payPwd:String){
        if( zfbBankName==""){showToast("请输入真实姓名");return}
        if( zfbCardNo==""){showToast("请输入支付宝号");return}
        if( amount==""){showToast("请输入提现金额");return}
        launchVmRequest({
            user.presentapplywithdrawal(amount,zfbBankName,zfbCardNo,payPwd)
        },presentapplywithdrawalData)
    }

    /**
     * Paging and filters come in the QueryOrderModel and are not checked.
     */
    fun selectapplywithdrawal(model:QueryOrderModel){
        launchVmList({
            user.selectapplywithdrawal(model)
        },selectapplywithdrawalData)
    }

    /**
     * A single InviteBoundInfoModel result, fetched through launchVmList.
     */
    fun selectsharebinding(){
        launchVmList({
            user.selectsharebinding()
        },selectsharebindingData)
    }

    /**
     * The invite code is forwarded as given, even if empty.
     */
    fun presentshareinvitecode(inviteCode:String){
        launchVmRequest({
            user.presentshareinvitecode(inviteCode)
        },presentshareinvitecodeData)
    }

    fun selectcommonroute(model: orderBrowseModel) {
        launchVmList({
            user.selectcommonroute(model)
        }, selectcommonrouteData)
    }

    /**
     * Takes a list of ids, so several routes go in one request; an empty list is forwarded too.
     */
    fun deletecommonroute(cyId: List<String>) {
        launchVmRequest({
            user.deletecommonroute(cyId)
        }, deletecommonrouteData)
    }

    /**
     * Takes a single id, unlike deletecommonroute.
     */
    fun updatecommonroute(cyId: String) {
        launchVmRequest({
            user.updatecommonroute(cyId)
        }, updatecommonrouteData)
    }

    /**
     * The whole AddAreaModel is forwarded unchecked.
     */
    fun addcommonroute(addAreaModel: AddAreaModel) {
        launchVmRequest({
            user.addcommonroute(addAreaModel)
        }, addcommonrouteData)
    }

    //取消订单

    fun cancelOrder(carOrderId: String, qxReason: String) {
        // The cancel reason is not checked and may be empty.
        launchVmRequest({ getUser().cancelOrder(carOrderId, qxReason) }, cancelOrderData)
    }

    //获取拼车优惠价格

    fun selectOrderPrice(carOrderId: String, spellVolume: String, spellWeight: String) {
        // Takes the same three arguments as insertOrderPrice but fills selectOrderPriceData with a
        // BKResultModel.
        launchVmList({ getUser().selectOrderPrice(carOrderId, spellVolume, spellWeight) }, selectOrderPriceData)
    }

    //提交订单价格

    fun insertOrderPrice(carOrderId: String, spellVolume: String, spellWeight: String) {
        // Its result goes to insertOrderPriceData as an InsertBKResultModel.
        launchVmList({ getUser().insertOrderPrice(carOrderId, spellVolume, spellWeight) }, insertOrderPriceData) }

    //获取二维码

    fun insertOrderQrCode(carOrderId: String, patType: String) {
        // patType is forwarded unchanged alongside the order id.
        launchVmList({ getUser().insertOrderQrCode(carOrderId, patType) }, insertOrderQrCodeData)
    }

    /**
     * No arguments; the IsSetPwdModel result goes through launchVmList.
     */
    fun isSetPwd() {
        launchVmList({ getUser().isSetPwd() }, isSetPwdData)
    }

    /**
     * No local checks: phone, code and both passwords go to the repository as given.
     */
    fun setPayPassword(phone: String, verificationCode: String, password: String, nwePassword: String) {
        launchVmRequest({ getUser().setPayPassword(phone, verificationCode, password, nwePassword) }, setPayPasswordData)
    }

    /**
     * No arguments and no checks.
     */
    fun allAddressQuery() {
        launchVmRequest({ getUser().allAddressQuery() }, allAddressQueryData)
    }

    //识别身份证

    fun getIdCard(idCardFront: String) {
        // Only the front image reference is sent.
        launchVmList({ getUser().getIdCard(idCardFront) }, getIdCardData)
    }

    //识别行驶证

    fun getDrivingIdInfo(carLicense: String) {
        // The single licence reference is sent unchanged.
        launchVmList({ getUser().getDrivingIdInfo(carLicense) }, getDrivingIdInfoData)
    }

    //车主认证

    fun userCertificate(model : CarCertificationCommitModel){
        // The certification model is sent without field checks.
        launchVmRequest({ getUser().userCertificate(model)}, userCertificateData)
    }

    /**
     * The expression body makes this function return whatever launchVmList returns. The same holds
     * for the expression-bodied methods below.
     */
    fun getCarTypes() = launchVmList({
        getUser().getCarTypes()
    }, getCarTypesData)

    fun getGetPositionCodeData() = getPositionCodeData

    /**
     * Latitude and longitude are strings and are forwarded unparsed.
     */
    fun getPositionCode(
        latitude: String,
        longitude: String,
    ) = launchVmList({
        getUser().getPositionCode(latitude, longitude)
    }, getPositionCodeData)

    fun getGetDeliveryPointListData() = getDeliveryPointListData

    fun getDeliveryPointList(
        areaCode: String,
        page: Int,
        pageSize: Int,
        searchKey: String,
        userLntLgt: String
    ) = launchVmList({
        // Named arguments tie each value to its parameter, so swapping the order of the two Int or
        // String parameters here cannot misroute them.
        getUser().getDeliveryPointList(
            areaCode = areaCode,
            page = page,
            pageSize = pageSize,
            searchKey = searchKey,
            userLntLgt = userLntLgt,
        )
    }, getDeliveryPointListData)

    fun getGetAppointOrderListData() = getAppointOrderListData

    /**
     * appointmentStatus is the only parameter with a default, so callers may omit it.
     */
    fun getAppointOrderList(
        orderStatus: String,
        page: Int,
        pageSize: Int,
        sgUserId: String,
        userLntLgt: String,
        appointmentStatus: String = ""
    ) = launchVmList({
        getUser().getAppointOrderList(
            orderStatus = orderStatus,
            page = page,
            pageSize = pageSize,
            sgUserId = sgUserId,
            userLntLgt = userLntLgt,
            appointmentStatus = appointmentStatus
        )
    }, getAppointOrderListData)

    fun getCarAppointData() = carAppointData

    /**
     * No check is made on the input, so a value must arrive without seconds: 09:30 goes out as
     * 09:30:00. The other two arguments are forwarded unchanged.
     */
    fun carAppoint(
        appointmentStartTime: String,
        appointmentEndTime: String,
        facilitatorId: String,
        quoteNo: String
    ) = launchVmRequest({
        // the times are sent with a seconds part appended
        getUser().carAppoint(
            appointmentStartTime = appointmentStartTime + ":00",
            appointmentEndTime = appointmentEndTime + ":00",
            facilitatorId = facilitatorId,
            quoteNo = quoteNo
        )
    }, carAppointData)

    fun getGetLogisticsDetailData() = getLogisticsDetailData

    /**
     * Only the order number is sent, under its named parameter.
     */
    fun getLogisticsDetail(orderNo: String) = launchVmList({
        getUser().getLogisticsDetail(
            orderNo = orderNo
        )
    }, getLogisticsDetailData)

    fun getCancelAppointmentOrderData() = cancelAppointmentOrderData

    /**
     * The appointment number is forwarded unchecked; the result lands in
     * cancelAppointmentOrderData.
     */
    fun cancelAppointmentOrder(
        appointmentOrderNo: String
    ) = launchVmRequest({
        getUser().cancelAppointmentOrder(
            appointmentOrderNo = appointmentOrderNo
        )
    }, cancelAppointmentOrderData)

    fun getQueryAreaStartData() = queryAreaStartData

    /**
     * The method is named queryAreaStart, but it calls queryArea on the repository, and the result
     * fills queryAreaStartData.
     */
    fun queryAreaStart(
        key: String
    ) = launchVmList({
        getUser().queryArea(
            key = key
        )
    }, queryAreaStartData)

    /**
     * Every getUser() call above comes through here and returns the single lazy instance held in
     * user.
     */
    private fun getUser(): userRepository = user
}
