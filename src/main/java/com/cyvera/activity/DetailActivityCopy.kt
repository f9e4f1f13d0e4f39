/*
 * Shows one freight order's details and lets the driver accept it, call the customer, open a
 * navigation app, or share the order. The order id and list position come from the launch extras;
 * initData asks UserViewModel for the detail, and OrderDetailObserver fills the views and copies
 * the addresses, coordinate strings and phone number into this activity's fields. The map, call
 * and share handlers read those fields later, so they act on empty values until the detail has
 * arrived. Accepting calls the view model, and OrderGetObserver then opens the accepted-order
 * screen and closes this one.
 */
package com.cyvera.activity

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.blankj.utilcode.util.PhoneUtils
import com.quadaRix.umenglibrary.UmengShareManager
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.BottomMenu
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.click
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.loadImg
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.startActivity
import com.zensatra.base.state.VmState
import com.xuexiang.xui.widget.imageview.RadiusImageView
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.OrderDetailModel
import com.cyvera.utils.CommonUtils
import com.cyvera.utils.MapNaviUtils
import com.cyvera.utils.MapUtil
import com.cyvera.viewModel.UserViewModel

/**
 * Screen class; each nested observer class gets this instance passed in explicitly, because they
 * are not inner classes.
 */
class DetailActivityCopy : MyBaseActivity() {

            /**
             * Order id from the launch extras, sent as a string to every view model request; it
             * stays 0 when the extra is missing.
             */
            private var carOrderId  : Int = 0
    /**
     * lateinit, so initViewModel must run before initData or any click handler reads it, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: UserViewModel

    /**
     * getInt returns 0 for a missing carOrderId and the given default -1 for a missing position,
     * so the elvis fallbacks just repeat those defaults.
     */
    override fun getBundleExtras(extras: Bundle) {
        carOrderId = extras?.getInt("carOrderId") ?: 0
        position = extras?.getInt("position",-1) ?: -1
    }

    /**
     * Unmasked customer phone from the last loaded detail; it stays empty until
     * OrderDetailObserver succeeds, so a call placed before then dials an empty number.
     */
    var mUserPhone = ""
    var addressStart = ""
    var addressEnd = ""
    /**
     * Comma-separated coordinate pair copied from the detail model; the map handlers split it and
     * pass the second part before the first.
     */
    var startGDGPS = ""
    var endGDGPS = ""


    override fun initView() {
        setWhiteTitle("详情")
    }

    /**
     * The detail request goes out before the observers are registered; this works because LiveData
     * delivers the latest value to an observer once it becomes active. The same activity is passed
     * as both constructor arguments of each observer.
     */
    override fun initData() {
        viewModel.orderQueryDetail(carOrderId.toString())
        viewModel.orderQueryDetailData.observe(this,
            OrderDetailObserver(this,this))
        // Handles the result of accepting the order, which the get_order button starts.
        viewModel.orderGetOrderData.observe(this, OrderGetObserver(this,this))
    }

    /**
     * Registers the bus listener and all click handlers; nothing here runs until its event or
     * click arrives.
     */
    override fun initListener() {
        // 收到 orderQueryDetail 事件时提示消息并关闭此页面
        ElegantBus
            .getDefault("orderQueryDetail")
            .observe(this, object : ObserverWrapper<Any>() {
                // Shows the posted payload as text, then closes the screen, whatever the payload
                // is.
                override fun onChanged(t: Any?) {
                    Toast.makeText(this@DetailActivityCopy, t.toString(),
                        Toast.LENGTH_SHORT).show()
                    finish()
                }
            })

        /*****************高德地图、百度地图、腾讯地图**********************/
        findViewById<TextView>(R.id.see_map).click {
            // Menu order sets the index checked below: 0 and 1 are the first two entries of hints,
            // and every other index uses the third app.
            BottomMenu.show(
                hints
            )
                .setOnMenuItemClickListener(object :
                    OnMenuItemClickListener<BottomMenu> {
                    override fun onClick(
                        dialog: BottomMenu,
                        text: CharSequence,
                        index: Int
                    ): Boolean {
                        // The try block also catches a bad coordinate string. If startGDGPS or
                        // endGDGPS is still empty or has no comma, split gives one element, [1]
                        // throws IndexOutOfBoundsException, and no app opens. A non-numeric part
                        // throws NumberFormatException instead.
                        try {
                            // Example: "116.40,39.90" splits to ["116.40","39.90"], so the first
                            // value passed is 39.90 and the second 116.40. The same swap is used
                            // for the end point and in every branch.
                            val startlocation = startGDGPS.split(",")
                            val endlocation = endGDGPS.split(",")

                            // Each branch checks first that the app is installed and shows a toast
                            // instead of navigating when it is not.
                            if (index == 0) {
                                if (!MapNaviUtils.isInstallGdMap(this@DetailActivityCopy)){
                                    showToast("尚未安装高德地图")
                                }else{
                                    // Route from the order's start point to its end point, each
                                    // with the address text saved from the detail.
                                    MapNaviUtils.openGaoDeNavi(
                                        this@DetailActivityCopy,
                                        startlocation[1].toDouble(),
                                        startlocation[0].toDouble(),
                                        addressStart,
                                        endlocation[1].toDouble(),
                                        endlocation[0].toDouble(),
                                        addressEnd
                                    )
                                }


                            } else if (index == 1) {
                                if (!MapNaviUtils.isInstallBaiduMap(this@DetailActivityCopy)){
                                    showToast("尚未安装百度地图")
                                }else{
                                    // This branch uses MapUtil rather than MapNaviUtils, with the
                                    // same argument order.
                                    MapUtil.openBaiDuNavi(
                                        this@DetailActivityCopy,
                                        startlocation[1].toDouble(),
                                        startlocation[0].toDouble(),
                                        addressStart,
                                        endlocation[1].toDouble(),
                                        endlocation[0].toDouble(),
                                        addressEnd
                                    )
                                }

                            }
                            else{
                                if (!MapNaviUtils.isInstallTecentMap(this@DetailActivityCopy)){
                                    showToast("尚未安装腾讯地图")
                                }else{
                                    MapNaviUtils.openTencentMap(
                                        this@DetailActivityCopy,
                                        startlocation[1].toDouble(),
                                        startlocation[0].toDouble(),
                                        addressStart,
                                        endlocation[1].toDouble(),
                                        endlocation[0].toDouble(),
                                        addressEnd
                                    )
                                }

                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The menu's choice is fully handled by this point; false is passed back
                        // to the dialog library unchanged in all three menus.
                        return false
                    }
                })
        }

        //电话
        findViewById<ImageView>(R.id.tel_img).click {
            // The flag from CommonUtils picks the flow. When it is set, the permission is
            // requested at runtime. Otherwise the grant is only checked, and a missing grant gets
            // a toast with no system prompt.
            if (CommonUtils.isRequestPermission(CommonUtils.permission_detail_call)) {
                XXPermissions.with(this).permission(Permission.CALL_PHONE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(
                            permissions: List<String>, allGranted: Boolean) {
                            // When only some permissions are granted, allGranted is false and
                            // nothing is shown.
                            if (allGranted) {
                                MessageDialog.build()
                                    .setTitle("是否拨打电话？")
                                    .setMessage("")
                                    .setOkButton(
                                        "确认",
                                        object :
                                            OnDialogButtonClickListener<MessageDialog> {
                                            override fun onClick(
                                                baseDialog: MessageDialog,
                                                v: View
                                            ): Boolean {
                                                // Dials the unmasked number, then reports the call
                                                // for this order.
                                                baseDialog.dismiss()
                                                PhoneUtils.call(mUserPhone)
                                                viewModel.orderAddSgPh(carOrderId.toString())
                                                // Removing this activity's observers first means
                                                // repeated calls never pile up several observers on
                                                // the same LiveData, so each result gives only one
                                                // toast.
                                                viewModel.orderAddSgPhData.removeObservers(this@DetailActivityCopy)
                                                viewModel.orderAddSgPhData.observe(this@DetailActivityCopy, SgPhObserver())
                                                return false
                                            }
                                        })
                                    .setCancelButton("取消")
                                    .show()
                            }
                        }

                        override fun onDenied(
                            permissions: List<String>, doNotAskAgain: Boolean) {
                            showToast("请打开电话权限")
                            // Only a permanent denial opens the settings page, since the system
                            // will no longer show the prompt.
                            if (doNotAskAgain) {
                                XXPermissions.startPermissionActivity(
                                    this@DetailActivityCopy, permissions)
                            }
                        }
                    })
            }
            else{
                // Same confirm dialog as above, but the permission is only checked, never
                // requested.
                val permissionList : List<String> = listOf(Permission.CALL_PHONE)
                if (XXPermissions.isGranted(this@DetailActivityCopy, permissionList)) {
                    MessageDialog.build()
                        .setTitle("是否拨打电话？")
                        .setMessage("")
                        .setOkButton(
                            "确认",
                            object :
                                OnDialogButtonClickListener<MessageDialog> {
                                override fun onClick(
                                    baseDialog: MessageDialog,
                                    v: View
                                ): Boolean {
                                    baseDialog.dismiss()
                                    PhoneUtils.call(mUserPhone)
                                    viewModel.orderAddSgPh(carOrderId.toString())
                                    viewModel.orderAddSgPhData.removeObservers(this@DetailActivityCopy)
                                    // SgPhDialogObserver reacts in the same way as SgPhObserver.
                                    viewModel.orderAddSgPhData.observe(this@DetailActivityCopy, SgPhDialogObserver())
                                    return false
                                }
                            })
                        .setCancelButton("取消")
                        .show()

                } else {
                    showToast("请打开电话权限")
                }
            }





        }

        //接受订单
        findViewById<TextView>(R.id.get_order).click {
            // Accepting only starts the request; the loading dialog, navigation and closing all
            // happen in OrderGetObserver.
            viewModel.orderGetOrder(carOrderId.toString())
        }

        // Navigates from the device's current position to the order's start point. The zero
        // coordinates are paired with the label for the current location, and the destination
        // comes from startGDGPS only.
        findViewById<TextView>(R.id.start_desc).click {
            BottomMenu.show(
                hints
            )
                .setOnMenuItemClickListener(object :
                    OnMenuItemClickListener<BottomMenu> {
                    override fun onClick(
                        dialog: BottomMenu,
                        text: CharSequence,
                        index: Int
                    ): Boolean {

                        try {
                            // endlocation is split but never indexed here, so a bad end string
                            // does not stop this navigation.
                            val startlocation = startGDGPS.split(",")
                            val endlocation = endGDGPS.split(",")

                            if (index == 0) {
                                if (!MapNaviUtils.isInstallGdMap(this@DetailActivityCopy)){
                                    showToast("尚未安装高德地图")
                                }else{
                                    MapNaviUtils.openGaoDeNavi(
                                        this@DetailActivityCopy,
                                        0.0,
                                        0.0,
                                        "我的位置",
                                        startlocation[1].toDouble(),
                                        startlocation[0].toDouble(),
                                        addressStart
                                    )
                                }


                            } else if (index == 1) {
                                if (!MapNaviUtils.isInstallBaiduMap(this@DetailActivityCopy)){
                                    showToast("尚未安装百度地图")
                                }else{
                                    // Same argument pattern for all three apps: zero origin,
                                    // current-location label, then the second and first coordinate
                                    // parts of the start point.
                                    MapUtil.openBaiDuNavi(
                                        this@DetailActivityCopy,
                                        0.0,
                                        0.0,
                                        "我的位置",
                                        startlocation[1].toDouble(),
                                        startlocation[0].toDouble(),
                                        addressStart
                                    )
                                }

                            }
                            else{
                                if (!MapNaviUtils.isInstallTecentMap(this@DetailActivityCopy)){
                                    showToast("尚未安装腾讯地图")
                                }else{
                                    MapNaviUtils.openTencentMap(
                                        this@DetailActivityCopy,
                                        0.0,
                                        0.0,
                                        "我的位置",
                                        startlocation[1].toDouble(),
                                        startlocation[0].toDouble(),
                                        addressStart
                                    )
                                }

                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }


                        // Returned to the dialog library after the chosen app is opened or
                        // reported missing.
                        return false
                    }
                })
        }

        // Like the start handler, but the destination is the order's end point taken from
        // endGDGPS; a bad startGDGPS does not matter here.
        findViewById<TextView>(R.id.end_desc).click {

            BottomMenu.show(
                hints
            )
                .setOnMenuItemClickListener(object :
                    OnMenuItemClickListener<BottomMenu> {
                    override fun onClick(
                        dialog: BottomMenu,
                        text: CharSequence,
                        index: Int
                    ): Boolean {

                        try {
                            val startlocation = startGDGPS.split(",")
                            val endlocation = endGDGPS.split(",")

                            if (index == 0) {
                                if (!MapNaviUtils.isInstallGdMap(this@DetailActivityCopy)){
                                    showToast("尚未安装高德地图")
                                }else{
                                    // Origin is the zero pair with the current-location label; the
                                    // destination passes the second split part of endGDGPS first.
                                    MapNaviUtils.openGaoDeNavi(
                                        this@DetailActivityCopy,
                                        0.0,
                                        0.0,
                                        "我的位置",
                                        endlocation[1].toDouble(),
                                        endlocation[0].toDouble(),
                                        addressEnd
                                    )
                                }


                            } else if (index == 1) {
                                if (!MapNaviUtils.isInstallBaiduMap(this@DetailActivityCopy)){
                                    showToast("尚未安装百度地图")
                                }else{
                                    MapUtil.openBaiDuNavi(
                                        this@DetailActivityCopy,
                                        0.0,
                                        0.0,
                                        "我的位置",
                                        endlocation[1].toDouble(),
                                        endlocation[0].toDouble(),
                                        addressEnd
                                    )
                                }

                            }
                            else{
                                if (!MapNaviUtils.isInstallTecentMap(this@DetailActivityCopy)){
                                    showToast("尚未安装腾讯地图")
                                }else{
                                    MapNaviUtils.openTencentMap(
                                        this@DetailActivityCopy,
                                        0.0,
                                        0.0,
                                        "我的位置",
                                        endlocation[1].toDouble(),
                                        endlocation[0].toDouble(),
                                        addressEnd
                                    )
                                }

                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return false
                    }
                })
        }
    }

    /**
     * Menu labels for all three map menus. Property initializers run in the constructor, so this
     * is set before any click handler can read it.
     */
    private val hints = arrayOf("高德地图","百度地图","腾讯地图")



    /**
     * Opens the share menu with a fixed title, text and image, and a page link that carries this
     * order's id. shareListener reports the outcome.
     */
    override fun rightClick() {
        UmengShareManager.getInstance().getShareMenu(this,"快捷货运司机端",
            "我正在使用快捷货运司机端，赶紧跟我一起来来体验！","https://assets.example/share_logo.jpg",
            "https://share.example/html/userorder?carOrderId=$carOrderId",shareListener)
    }
    /**
     * Callback for the share menu; onStart does nothing.
     */
    private val shareListener: UMShareListener =
        object : UMShareListener {
            override fun onStart(platform: SHARE_MEDIA) {}
            // After a successful share, shows a toast and reports it through the view model with
            // the fixed argument 2.
            override fun onResult(platform: SHARE_MEDIA) {
                showToast("分享成功")
                viewModel.presentshareback(2)
            }

            override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                showToast("分享失败")
            }

            override fun onCancel(platform: SHARE_MEDIA) {
                showToast("分享取消")
            }
        }

    /**
     * Scoped to this activity, so the observers registered here and the requests sent from the
     * handlers use the same instance.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[UserViewModel::class.java]
    }

    /**
     * All findViewById calls in this file look up views in this layout.
     */
    override fun getLayoutID(): Int = R.layout.activity_detail_copy

    /**
     * List position of the order on the previous screen; -1 means none, so no refresh event is
     * posted after accepting.
     */
    private var position = -1

    /**
     * Shows a toast for the call-record result; the loading state is ignored, so no loading dialog
     * appears.
     */
    private class SgPhObserver : Observer<VmState<Any>> {

        override fun onChanged(vmState: VmState<Any>) {
            vmState.apply {
                if (this is VmState.Loading) {
                } else if (this is VmState.Success) {
                    showToast("记录成功")
                } else if (this is VmState.Error) {
                    showToast(error.errorMsg)
                }
            }
        }

    }

    /**
     * Used on the path that only checks the permission. Its behaviour matches SgPhObserver.
     */
    private class SgPhDialogObserver : Observer<VmState<Any>> {

        override fun onChanged(vmState: VmState<Any>) {
            vmState.apply {
                if (this is VmState.Loading) {
                } else if (this is VmState.Success) {
                    showToast("记录成功")
                } else if (this is VmState.Error) {
                    showToast(error.errorMsg)
                }
            }
        }

    }

    /**
     * activity and detailActivity are the same instance. The BaseActivity reference drives the
     * loading dialog, and the typed one gives access to position, carOrderId and navigation.
     */
    private class OrderGetObserver(
        private val activity: BaseActivity,
        private val detailActivity: DetailActivityCopy
    ) : Observer<VmState<Any>> {

        override fun onChanged(vmState: VmState<Any>) {
            vmState.apply {
                if (this is VmState.Loading) {
                    activity.showLoadingDialog()
                } else if (this is VmState.Success) {
                    // On success it asks the previous screen to refresh through the bus when a
                    // position is known. It then opens the accepted-order screen with order type
                    // "1" and the same id, and finishes this one.
                    showToast("接单成功")
                    if (detailActivity.position!=-1){
                        ElegantBus.getDefault("updateHomeData").post(detailActivity.position)
                    }
                    detailActivity.startActivity<OrderDetailActivity>("orderType" to "1","carOrderId" to detailActivity.carOrderId)
                    detailActivity.finish()
                    // Runs after finish(), which only schedules the close, so the dialog is still
                    // dismissed.
                    activity.dismissLoadingDialog()
                } else if (this is VmState.Error) {
                    // On error the screen stays open and the driver can try again.
                    showToast(error.errorMsg)
                    activity.dismissLoadingDialog()
                }
            }
        }

    }

    /**
     * Fills the detail views and copies the values the click handlers need. It is not an inner
     * class, so the bare names inside data?.apply are the model's properties.
     */
    private class OrderDetailObserver(
        private val activity: BaseActivity,
        private val detailActivity: DetailActivityCopy
    ) : Observer<VmState<OrderDetailModel>> {

        override fun onChanged(vmState: VmState<OrderDetailModel>) {
            vmState.apply {
                if (this is VmState.Loading) {
                    // The loading dialog opened here is closed on both the success path and the
                    // error path.
                    activity.showLoadingDialog()
                } else if (this is VmState.Success) {
                    // When data is null on success, nothing is filled in, but the loading dialog
                    // is still dismissed below.
                    data?.apply {
                        try {

                            // The area is wrapped in small tags so it renders smaller than the
                            // city once parsed by Html.fromHtml.
                            val startHtml = "$carOrderHairCity·<small>${carOrderHairArea}</small>"
                            detailActivity.findViewById<TextView>(R.id.start_address).text = Html.fromHtml(startHtml)
                            val endHtml = "<small>${carOrderHarvestArea}</small>·${carOrderHarvestCity}"
                            detailActivity.findViewById<TextView>(R.id.end_address).text = Html.fromHtml(endHtml)

                            // These copies feed the map menus and the call button; before this
                            // runs they hold empty strings.
                            detailActivity.addressStart = addressStart
                            detailActivity.addressEnd = addressEnd

                            detailActivity.startGDGPS = startGDGPS
                            detailActivity.endGDGPS = endGDGPS

                            detailActivity.findViewById<TextView>(R.id.distance).text = "最短里程≈${distance}km"

                            detailActivity.findViewById<TextView>(R.id.start_address_detail).text = addressStart
                            detailActivity.findViewById<TextView>(R.id.end_address_detail).text = addressEnd
                            detailActivity.findViewById<TextView>(R.id.package_name).text = opackageType
                            detailActivity.findViewById<TextView>(R.id.size).text = "${orderLength}cm*${orderWide}cm*${orderHigh}cm"
                            detailActivity.findViewById<TextView>(R.id.weight).text =
                                "${carOrderWeigth}kg"
                            detailActivity.findViewById<TextView>(R.id.num).text =
                                "${carOrderNumber}件"
                            detailActivity.findViewById<TextView>(R.id.appointmentTime).text =
                                appointmentTime
                            // Keeps the layout's default avatar when the head image is null or
                            // empty.
                            if (orderHead != null && orderHead != "") {
                                detailActivity.findViewById<RadiusImageView>(R.id.user_icon).isCircle = true
                                detailActivity.findViewById<RadiusImageView>(R.id.user_icon).loadImg(orderHead)
                            }
                            // Replaces characters 3 to 6, so "13812345678" becomes "138****5678".
                            // A number shorter than 7 characters throws here, and every view set
                            // after this point keeps its old text.
                            val name_phone =
                                orderUserPhone.replaceRange(3,7,"****")
                            detailActivity.findViewById<TextView>(R.id.name_phone).text =
                                "${orderUserName}   ${name_phone}"
                            // The full number is stored for dialling; only the displayed copy is
                            // masked.
                            detailActivity.mUserPhone = orderUserPhone
                            detailActivity.findViewById<TextView>(R.id.userTrading).text =
                                "交易${userTrading}次"
                            detailActivity.findViewById<TextView>(R.id.totalVolume).text =
                                "${totalVolume}m³"
                            detailActivity.findViewById<TextView>(R.id.good_name).text =
                                otradeName
                            detailActivity.findViewById<TextView>(R.id.good_type).text =
                                articles
                            // The value "()" counts as empty too, and the whole vehicle-type row
                            // is hidden in that case.
                            if (trucksType != null && trucksType != "()" && trucksType != "") {
                                detailActivity.findViewById<TextView>(R.id.car_type).text =
                                    trucksType
                            } else {
                                detailActivity.findViewById<RelativeLayout>(R.id.rr_car_type).gone()
                            }
                            detailActivity.findViewById<TextView>(R.id.price).text =
                                "${price}元"
                            // A null or empty remark shows a fixed placeholder text instead.
                            if (remarks != null && remarks != "") {
                                detailActivity.findViewById<TextView>(R.id.remark).text = remarks
                            } else {
                                detailActivity.findViewById<TextView>(R.id.remark).text =
                                    "没有备注信息"
                            }

                        } catch (e: Exception) {
                            // Any failure inside the block is printed and skipped; the fields
                            // already set keep their values.
                            e.printStackTrace()
                        }
                    }
                    // Outside the try block, so the loading dialog closes even when filling the
                    // views failed part way.
                    activity.dismissLoadingDialog()
                } else if (this is VmState.Error) {
                    showToast(error.errorMsg)
                    activity.dismissLoadingDialog()
                }
            }
        }

    }
    
    
}
