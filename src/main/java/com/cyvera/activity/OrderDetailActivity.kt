/*
 * Shows a freight order's detail and lets the driver act on it according to the order stage passed
 * in the launching intent. getBundleExtras reads the stage and order id. initData picks which
 * detail query to fire and which LiveData to observe, and setOrderData fills the views from a
 * CenterQueryOrderDetail. Clicks either call UserViewModel requests directly or go through
 * separate listener and observer classes that are handed this activity and work with its internal
 * fields. The location step checks the permission, then in stage "2" the chosen receipt images in
 * mList, then fetches the location; pullOk sends the strings held in upImageList.
 */
package com.cyvera.activity

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.zensatra.base.ext.click
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.invisible
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.CenterQueryOrderDetail
import com.cyvera.utils.CommonUtils
import com.cyvera.utils.RxLocationUtils
import com.cyvera.view.CancerOrderDialog
import com.cyvera.view.CheckArriveActivityDialog
import com.cyvera.view.PositionPermissionDialog
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : MyBaseActivity() {
    // Lateinit, so initViewModel must assign it before initData or initListener touch it, or those
    // calls throw.
    internal lateinit var viewModel: UserViewModel

    // Stays 0 when the intent carries no "carOrderId", and 0 is then sent as "0" to every request.
    internal var orderId = 0
    // Stage selector read by initData and getPerMission: "1" uses the await queries, "2" the
    // transit queries, "3" the succeed queries; any other value fires no detail query and leaves
    // the button text as laid out.
    var type = ""
    override fun getBundleExtras(extras: Bundle) {
        //获取启动不同样式的类型和id
        type = extras?.getString("orderType") ?: ""
        orderId = extras?.getInt("carOrderId", 0) ?: 0
    }

    override fun initView() {
        setWhiteTitle("任务详情")
        // The whole content starts invisible, which keeps its layout space, before any detail has
        // loaded.
        invisible(rr_all)
    }

    // Built on the first cancel click and reused after that, so the dialog keeps the order id from
    // that moment.
    internal var cancerDialog: CancerOrderDialog? = null
    // Flips on each click of img_down_more and decides whether the fee and vehicle rows are shown.
    private var isShowDetail = false

    override fun initData() {
        when (type) {
            "1" -> {
                visible(commit_cancer)
                commit_order.text = "确认装货"
                viewModel.centerQueryAwaitDetail(orderId.toString())
                viewModel.centerQueryAwaitDetailData.observe(this, awaitDetailObserver(this))
            }
            "2" -> {
                commit_order.text = "确认送达"
                gone(commit_cancer)
                viewModel.centerQueryTransitDetail(orderId.toString())
                viewModel.centerQueryTransitDetailData.observe(this, transitDetailObserver(this))
            }
            "3" -> {
                visible(rr_hzd)
                gone(commit_cancer)
                commit_order.text = "立即评价"
                viewModel.centerQuerySucceedDetail(orderId.toString())
                viewModel.centerQuerySucceedDetailData.observe(this, succeedDetailObserver(this))
            }
        }
        // These three results are observed for every stage, even when the buttons that trigger
        // them are hidden.
        viewModel.cancelOrderData.observe(this, cancerOrderObserver(this))
        viewModel.orderNotarizeCargoData.observe(this, OrderNotarizeCargoObserver(this, this))
        viewModel.orderNotarizeDeliveryData.observe(this, deliveryObserver(this))
    }

    override fun initListener() {
        //展开物品详情
        img_down_more.click {
            // Starts false, so the first click expands the rows and swaps in the up arrow.
            isShowDetail = !isShowDetail
            if (isShowDetail) {
                visible(rr_feiyong)
                visible(rr_car_require)
                img_down_more.setImageResource(R.mipmap.home_detal_more_up)
            } else {
                gone(rr_feiyong)
                gone(rr_car_require)
                img_down_more.setImageResource(R.mipmap.home_detal_more_down)
            }
        }
        commit_order.click(commitOrderListener(this))
        start_address_detail.click(startAddressListener(this))
        end_address_detail.click(endAddressListener(this))
        //取消订单
        commit_cancer.setOnClickListener {
            if (cancerDialog == null) {
                cancerDialog = CancerOrderDialog(this, viewModel, orderId.toString())
            }
            cancerDialog?.show()

        }
        tv_get_price.click {
            // The typed values are copied into fields here, and tv_check_price later submits these
            // copies, not whatever the fields hold when it is clicked.
            et_volume_value = et_volume.text.toString()
            et_weight_value = et_weight.text.toString()
            // Only an empty string is rejected; whitespace or non-numeric text is passed to
            // selectOrderPrice unchanged.
            if (et_volume_value == "") {
                "请输入物品体积".showToast()
                return@click
            }
            if (et_weight_value == "") {
                "请输入物品重量".showToast()
                return@click
            }
            viewModel.selectOrderPrice(orderId.toString(), et_volume_value, et_weight_value)
        }
        viewModel.selectOrderPriceData.observe(this, selectPriceObserver(this))
        tv_check_price.click {
            // If tv_get_price was never clicked, both stored values are still the empty initial
            // strings.
            viewModel.insertOrderPrice(orderId.toString(), et_volume_value, et_weight_value)
        }
        viewModel.insertOrderPriceData.observe(this, insertPriceObserver(this))
        rr_ali.click {
            // "1" selects the Alipay row and "2" the WeChat row; payType then goes into the QR
            // code request.
            updateSelect("1")
        }
        rr_wx.click {
            updateSelect("2")
        }
        tv_copy.click {
            CopyToClipboard(tv_order_num.text.toString())
        }
        tv_qr_code.click {
            viewModel.insertOrderQrCode(orderId.toString(), payType)
        }
        viewModel.insertOrderQrCodeData.observe(this, QRCodeObserver(this))
    }

    fun CopyToClipboard(text: String) {
        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Setting the text replaces whatever was on the clipboard before.
        cmb.text = text
        "复制成功".showToast()
    }

    // Internal, so code in the same module that receives this activity can read it.
    internal val hints: Array<String> = arrayOf("高德地图", "百度地图", "腾讯地图")

    internal fun pullOk() {
        // Joins the image strings with commas, for example ["a.jpg", "b.jpg"] becomes
        // "a.jpg,b.jpg"; an empty list gives an empty string.
        var str = upImageList.joinToString(",")
        // App.driverAddress is read at call time, so it must already hold the location wanted for
        // this delivery.
        viewModel.orderNotarizeDelivery(orderId.toString(), App.driverAddress, str)
    }
    // Media picked in the image selector; onActivityResult replaces its contents on each
    // selection.
    internal var mList: MutableList<LocalMedia> = mutableListOf()
    internal var upImageList: MutableList<String> = arrayListOf()
    internal fun getPerMission() {
        val permission = listOf(Permission.ACCESS_FINE_LOCATION)
        if (!XXPermissions.isGranted(this, permission)) {
            // Whether to ask at all depends on CommonUtils.isRequestPermission for this key; when
            // it returns false the user only sees a toast and no request is made.
            if (CommonUtils.isRequestPermission(CommonUtils.permission_drive_home_location)) {
                PositionPermissionDialog(mContext,
                        onAgree = {
                            if (it) XXPermissions.with(this@OrderDetailActivity)
                                    .permission(Permission.ACCESS_FINE_LOCATION) //权限名
                                    .request(permissionCallback())//设置权限申请回调监听
                        }).show()
            } else {
                "该功能需要定位权限，请开启定位权限".showToast()
            }
        } else {
            // 确认送达前必须先选择回执单图片
            if (type == "2" && mList.size == 0) {
                "请上传回执单".showToast()
                // Stops before the loading dialog and location fetch, so nothing is sent without a
                // receipt image.
                return
            }
            showLoadingDialog("处理中")
            // The trailing lambda closes the loading dialog opened just above; the location result
            // itself goes to PerMissionLocationCallback.
            RxLocationUtils.getLocationData(this, true, locationCallback(this)) {
                dismissLoadingDialog()
            }

        }
    }

    var img_hzd: String = ""
    internal var userName: String = ""
    internal var userImg: String = ""
    var addressStart: String = ""
    var addressEnd: String = ""
    var startGDGPS: String = ""
    var endGDGPS: String = ""
    private var orderUserPhone: String = ""
    private var orderReceiveUserPhone: String = ""
    private var et_volume_value: String = ""
    private var et_weight_value: String = ""
    // Besides filling views, it caches names, phones, addresses and the two GPS strings in fields
    // for the listener and observer classes.
    fun setOrderData(it: CenterQueryOrderDetail) {
        userName = it.orderUserName
        orderReceiveUserPhone = it.mdOrderUserPhone
        orderUserPhone = it.orderUserPhone
        addressStart = it.addressStart
        addressEnd = it.addressEnd
        startGDGPS = it.startGDGPS
        endGDGPS = it.endGDGPS
        tv_send_user.text = it.orderUserName
        tv_send_user_phone.text = it.orderUserPhone
        tv_receive_name.text = it.mdOrderUserName
        tv_receive_phone.text = it.mdOrderUserPhone
        tv_good_name1.text = it.articles + "/" + it.opackageType
        tv_good_name2.text = it.carOrderWeigth + "kg/" + it.bulk + "m³/" + it.carOrderNumber + "件"
        // An empty truck type shows "暂无"; a null is not checked here.
        if (it.trucksType == "") {
            tv_car_info.text = "暂无"
        } else {
            tv_car_info.text = it.trucksType
        }
        // spell 1 is shown as carpool, any other value as whole vehicle.
        if (it.spell == 1) {
            tv_transport_type.text = "拼车"
        } else {
            tv_transport_type.text = "整车"
        }
        tv_money.text = it.price + "元"
        tv_order_money.text = it.price + "元"
        // Payfor 1 or 2 means pay on arrival, 3 negotiated and anything else online. For 3 both
        // price labels are overwritten, so price "120" shows "面议" instead of "120元".
        tv_pay_method.text = when (it.carOrderPayfor) {
            1, 2 -> {
                "到付"
            }
            3 -> {
                tv_money.text = "面议"
                tv_order_money.text = "面议"
                "面议"
            }
            else -> {
                "线上支付"
            }
        }
        // Same mapping as above for the second label; for 3 it sets the price labels again to the
        // same text.
        tv_pay_method2.text = when (it.carOrderPayfor) {
            1, 2 -> {
                "到付"
            }
            3 -> {
                tv_money.text = "面议"
                tv_order_money.text = "面议"
                "面议"
            }
            else -> {
                "线上支付"
            }
        }
        tv_remark.text = it.remarks
        tv_appointmentTime.text = it.awaitTime
        start_address_detail.text = it.carOrderHairCity + it.carOrderHairArea + it.addressStart
        end_address_detail.text = it.carOrderHarvestCity + it.carOrderHarvestArea + it.addressEnd
        // The price adjustment row is shown only for carpool orders not priced by negotiation; for
        // a carpool order with payfor 3 its visibility is left as it was.
        if (it.spell == 1) {
            if (it.carOrderPayfor != 3) {
                visible(rr_show_add_price)
                //在途可以编辑、  已经驳回显示驳回状态
                if (it.bkState) {
                    gone(ll_bk)
                    gone(tv_get_price)
                    gone(tv_check_price)
                    visible(tv_bk_status)
                }
            }
        } else {
            gone(rr_show_add_price)
        }
        tv_order_num.text = it.sgOrderNum
        tv_wait_time.text = it.transitTime ?: "暂无"
        tv_end_time.text = it.succeedTime ?: "暂无"
        // Both null and empty pay times show "暂无".
        if (it.payTime == null || it.payTime == "") {
            tv_pay_time.text = "暂无"
        } else {
            tv_pay_time.text = it.payTime
        }
    }

    // Defaults to "1", so the Alipay choice is used until the user taps the WeChat row.
    internal var payType = "1"
    private fun updateSelect(type: String) {
        payType = type
        // Both icons are reset first so that only the chosen row ends up marked.
        img_ali_status.setImageResource(R.mipmap.kp_unselect)
        img_wx_status.setImageResource(R.mipmap.kp_unselect)
        if (payType == "1") {
            img_ali_status.setImageResource(R.mipmap.kp_selected)
        } else {
            img_wx_status.setImageResource(R.mipmap.kp_selected)
        }
    }

    internal var checkArriveDialog: CheckArriveActivityDialog? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Any OK result whose data carries type "1" is ignored, whatever the request code.
            if (data?.getStringExtra("type") == "1") {
                return
            }
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Replaces rather than appends, so the previous selection is dropped; the open
                    // arrival dialog, if any, gets the new list.
                    mList.clear()
                    mList.addAll(selectList)
                    checkArriveDialog?.updateData(mList)
                }
            }
        }
    }

    var hd_img: String = ""
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_order_detail
    }

    // Each factory builds a helper bound to this activity; the type parameter T is only forwarded
    // to the helper's constructor.
    private fun <T> awaitDetailObserver(activity: OrderDetailActivity) = OrderDetailLoadObserver<T>(activity, activity)

    private fun <T> transitDetailObserver(activity: OrderDetailActivity) = PayforAuditObserver<T>(activity, activity)

    private fun <T> succeedDetailObserver(activity: OrderDetailActivity) = EvaluationObserver<T>(activity, activity)

    private fun <T> cancerOrderObserver(activity: OrderDetailActivity) = CancelOrderObserver<T>(activity, activity)

    private fun commitOrderListener(activity: OrderDetailActivity) = CommitOrderClickListener(activity)

    private fun startAddressListener(activity: OrderDetailActivity) = StartAddressNaviListener(activity)

    private fun endAddressListener(activity: OrderDetailActivity) = EndAddressNaviListener(activity)

    private fun <T> selectPriceObserver(activity: OrderDetailActivity) = BkResultObserver<T>(activity, activity)

    private fun <T> insertPriceObserver(activity: OrderDetailActivity) = InsertBkObserver<T>(activity, activity)

    private fun <T> QRCodeObserver(activity: OrderDetailActivity) = QrPayObserver<T>(activity, activity)

    private fun <T> deliveryObserver(activity: OrderDetailActivity) = OrderDetailVmObserver<T>(activity, activity)

    // Used by the permission dialog in getPerMission to receive the location permission result.
    private fun permissionCallback() = DialogPermissionCallback(this)

    // Receives the location fetched in getPerMission.
    private fun locationCallback(activity: OrderDetailActivity) = PerMissionLocationCallback(activity)
}
