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
import com.cyvera.repository.UserRepository
import java.util.LinkedList

/**
 * Each request result is published through its own MutableLiveData wrapped in VmState, so a screen
 * observes only the holders it needs and one request never overwrites another request's state.
 */
class UserViewModel : BaseViewModel() {
    /**
     * Built on first access and then shared by every request this view model makes, for as long as
     * the view model lives.
     */
    private val user by lazy { UserRepository() }
    /**
     * Holders typed VmState<Any> carry no model type, so observers must cast the payload
     * themselves.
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
     * Browse history and the second history list use separate holders, so clearing or reloading
     * one leaves the other's observers untouched.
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
    val insertOrderQrCodeDate = MutableLiveData<VmState<QRPayResultModel>>()
    val insertOrderPriceData = MutableLiveData<VmState<InsertBKResultModel>>() //订单添加报价

    val accountQueryCashData = MutableLiveData<VmState<List<CashDetailModel>>>() // 资金流水
    val statuSetCarTypeData =
        MutableLiveData<VmState<Any>>() //修改车辆保存类型
    /**
     * Declared var, so assigning a new MutableLiveData drops every observer attached to the old
     * instance; later values reach only observers added after the swap.
     */
    var orderNotarizeCargoData = MutableLiveData<VmState<Any>>()
    val orderNotarizeDeliveryData = MutableLiveData<VmState<OrderNotarizeCargoModel>>()

    val selectPersonalNumberData = MutableLiveData<VmState<Any>>() //查询司机数量
    /**
     * Also var: reassigning it detaches observers already registered on the previous instance.
     */
    var deletecommonrouteData = MutableLiveData<VmState<Any>>() //删除常用路线
    val centerQueryAwaitDetailData = MutableLiveData<VmState<CenterQueryOrderDetail>>()
    val centerQueryTransitDetailData = MutableLiveData<VmState<CenterQueryOrderDetail>>()
    val centerQuerySucceedDetailData = MutableLiveData<VmState<CenterQueryOrderDetail>>()

    val accountQueryLogData = MutableLiveData<VmState<List<QueryLogModel>>>() //查询自己已支付和未支付的运单
    /**
     * Awaiting, in-transit and succeeded lists use separate holders, so loading one stage never
     * replaces the list shown for another; the matching detail holders above follow the same
     * split.
     */
    val centerQueryAwaitData = MutableLiveData<VmState<List<QueryOrderInfoModel>>>()
    val centerQueryTransitData = MutableLiveData<VmState<List<QueryOrderInfoModel>>>()
    val centerQuerySucceedData = MutableLiveData<VmState<List<QueryOrderInfoModel>>>()

    /**
     * The payload is a raw JsonMap rather than a model, so observers read values by key.
     */
    val getPhoneData = MutableLiveData<VmState<JsonMap>>() //获取客服电话
    /**
     * Typed as java.util.LinkedList rather than List; changing the type changes what every
     * observer of these evaluation holders receives.
     */
    val getSelectOrderData = MutableLiveData<VmState<LinkedList<evaluationModel>>>() //查询司机订单评价
    val getSelectUserOrderData = MutableLiveData<VmState<LinkedList<evaluationModel>>>() //查询货主订单评价
    /**
     * Also var: replacing the holder leaves existing observers on the old one, which then receives
     * nothing.
     */
    var getOrderEvaluationData = MutableLiveData<VmState<LinkedList<evaluationModel>>>() //订单评价
    /**
     * Also var, with the same observer loss on reassignment.
     */
    var updatecommonrouteData = MutableLiveData<VmState<Any>>() //修改常用路线
    /**
     * Also var, with the same observer loss on reassignment.
     */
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
    val getPositionCodeData = MutableLiveData<VmState<CityCodeResponseModel>>()
    val getDeliveryPointListData = MutableLiveData<VmState<DeliveryPointResponseModel>>()
    val getAppointOrderListData = MutableLiveData<VmState<MyOrderPointResponseModel>>()
    val carAppointData = MutableLiveData<VmState<Any>>()
    val getLogisticsDetailData = MutableLiveData<VmState<LogisticsDetailResponseModel>>()
    val cancelAppointmentOrderData = MutableLiveData<VmState<Any>>()
    val queryAreaStartData = MutableLiveData<VmState<List<QueryAreaResponseModel>>>()
}
