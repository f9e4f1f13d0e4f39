/*
 * Shows one freight order's details and lets the user call either party, start navigation to
 * either address, share the order and accept it. The order id and an optional list position arrive
 * in the launch extras. initData asks UserViewModel for the details and observes two LiveData
 * streams, whose Loading, Success and Error states drive the loading dialog, the bound views and
 * toasts. A successful detail load also stores the phones, addresses and coordinate strings in
 * fields that the click handlers read later, so until then those handlers work on empty strings.
 * Accepting goes through a confirmation dialog and orderGetOrder; success notifies the home list
 * over the event bus, opens OrderDetailActivity and finishes this screen.
 */
package com.cyvera.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.blankj.utilcode.util.PhoneUtils
import com.quadaRix.umenglibrary.UmengShareManager
import com.hjq.bar.OnTitleBarListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.BottomMenu
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zensatra.base.ext.click
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.utils.CommonUtils
import com.cyvera.utils.MapNaviUtils
import com.cyvera.utils.MapUtil
import com.cyvera.view.CheckGetOrderDialog
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_detail.*

class DetailActivity : MyBaseActivity() {
    // Order id sent to both the detail query and the accept request, and placed in the share link;
    // stays 0 when the extra is absent.
    private var carOrderId = 0
    // Assigned in initViewModel, which must run before initData or initListener touch it, or
    // lateinit access throws.
    private lateinit var viewModel: UserViewModel

    override fun getBundleExtras(extras: Bundle) {
        // getInt returns 0 for a missing key, so a launch without "carOrderId" queries order "0".
        carOrderId=extras?.getInt("carOrderId")?:0
        // -1 means no list row to refresh; any other value is posted to the home screen after a
        // successful accept.
        position=extras?.getInt("position",-1)?:-1
    }

    // Full, unmasked phone numbers kept for dialing; the views only show masked copies.
    private var mUserPhone=""
    private var mReceivePhone=""
    private var addressStart=""
    private var addressEnd=""
    // Comma-separated coordinate pairs from the detail response, split and parsed only when a
    // navigation menu item is picked.
    private var startGDGPS = ""
    private var endGDGPS = ""
    // Menu labels whose order must match the index branches in the address click handlers: 0, 1,
    // then everything else.
    private val hints = arrayOf("高德地图","百度地图","腾讯地图")
    /**
     * 选项位置
     */
    private var position = -1
    // Hides the base header and uses the layout's own title bar, whose right button triggers
    // sharing.
    override fun initView() {
        setHeadVisibility(View.GONE)
        my_title_bar.setRightTitle("分享")
        my_title_bar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                backClick()
            }

            override fun onRightClick(v: View?) {
                rightClick()
            }
            override fun onTitleClick(v: View?) {}
        })
    }

    // The request is sent before observers are attached; LiveData replays its latest value to a
    // new active observer, so a quick response is still delivered.
    override fun initData() {
        viewModel.orderQueryDetail(carOrderId.toString())
        // Tied to this activity's lifecycle, so updates stop once the screen is destroyed.
        viewModel.orderQueryDetailData.observe(this, Observer {
            when (it) {
                is VmState.Loading -> showLoadingDialog()
                is VmState.Success -> {
                    try {
                        it.data?.apply {
                            // Qualified with this@DetailActivity because inside apply the bare
                            // names resolve to the response's properties of the same name.
                            this@DetailActivity.addressStart=this.addressStart
                            this@DetailActivity.addressEnd=this.addressEnd
                            this@DetailActivity.startGDGPS=this.startGDGPS
                            this@DetailActivity.endGDGPS=this.endGDGPS
                            mUserPhone=this.orderUserPhone
                            mReceivePhone=this.mdOrderUserPhone
                            tv_send_user.text=this.orderUserName
                            // replaceRange(3, 7) swaps the characters at indices 3 to 6 for four
                            // asterisks, e.g. 12345678901 becomes 123****8901; a number shorter
                            // than 7 characters throws, and the catch below then skips every
                            // remaining assignment in this block.
                            tv_send_user_phone.text=this.orderUserPhone.replaceRange(3,7,"****")
                            tv_receive_name.text=this.mdOrderUserName
                            tv_receive_phone.text=this.mdOrderUserPhone.replaceRange(3,7,"****")
                            // Plain concatenation, so a null field from the response prints as
                            // "null" in the text.
                            tv_good_name1.text=this.articles+"/"+this.opackageType
                            // Weight, volume and piece count joined with units, e.g. 500, 2 and 3
                            // give 500kg/2m³/3件.
                            tv_good_name2.text=this.carOrderWeigth+"kg/"+this.bulk+"m³/"+this.carOrderNumber+"件"
                            // An empty vehicle type falls back to a placeholder label instead of
                            // leaving the view blank.
                            if (this.trucksType=="") {
                                tv_car_info.text="暂无"
                            }else{
                                tv_car_info.text=this.trucksType
                            }
                            // Only the value "1" selects the first label; every other value,
                            // including empty, selects the second.
                            if (this.spell=="1") {
                                tv_transport_type.text="拼车"
                            }else{
                                tv_transport_type.text="整车"
                            }
                            tv_money.text=this.price+"元"
                            // Payment code mapping: "0" and any unknown code share one label, "1"
                            // and "2" share another, and "3" also replaces the price text set just
                            // above.
                            when(this.carOrderPayfor){
                                "0"->{
                                    tv_pay_method.text="线上支付"
                                }
                                "1","2"->{
                                    tv_pay_method.text="到付"
                                }
                                "3"->{
                                    tv_money.text="面议"
                                    tv_pay_method.text="面议"
                                }
                                else ->{
                                    tv_pay_method.text="线上支付"
                                }
                            }
                            tv_remark.text=this.remarks
                            tv_appointmentTime.text=this.appointmentTime
                            // City, district and street are joined with no separator; tapping
                            // these views later opens the navigation menu.
                            start_address_detail.text=this.carOrderHairCity+this.carOrderHairArea+this.addressStart
                            end_address_detail.text=this.carOrderHarvestCity+this.carOrderHarvestArea+this.addressEnd
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    // Runs whether or not the binding threw, so the loading dialog is always
                    // closed on success.
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                    dismissLoadingDialog()
                }
            }
        })
        // Result of accepting the order, started from the confirmation dialog in initListener.
        viewModel.orderGetOrderData.observe(this, Observer {
            when (it) {
                is VmState.Loading -> showLoadingDialog()
                is VmState.Success -> {
                    it.data
                    showToast("接单成功")
                    if (position != -1) {
                        // Sends the list position on the "updateHomeData" channel so whoever
                        // observes it can update that row.
                        ElegantBus.getDefault("updateHomeData").post(position)
                    }
                    // Opens the order detail screen with orderType "1" and the same order id, then
                    // closes this one so back does not return here.
                    startActivity(Intent(this, OrderDetailActivity::class.java).putExtras("orderType" to "1","carOrderId" to carOrderId))
                    finish()
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                    dismissLoadingDialog()
                }
            }
        })
    }

    override fun initListener() {
        // Any value posted on the "orderQueryDetail" channel is shown as a toast and closes this
        // screen.
        ElegantBus.getDefault("orderQueryDetail").observe(
            this@DetailActivity,
            object : ObserverWrapper<Any>() {
                override fun onChanged(value: Any?) {
                    Toast.makeText(
                        this@DetailActivity,
                        value.toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            })
        // The sender and receiver handlers differ only in which stored number they dial.
        ll_phone_send.click {
            // When CommonUtils reports that this permission should be requested, the CALL_PHONE
            // prompt is shown; otherwise the code only checks the current grant and never prompts.
            if (CommonUtils.isRequestPermission(CommonUtils.permission_detail_call)){
                XXPermissions.with(this)
                    .permission(Permission.CALL_PHONE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                            // The dial dialog appears only when every requested permission was
                            // granted.
                            if (all) {
                                MessageDialog.build()
                                    .setTitle("是否拨打电话？")
                                    .setMessage("")
                                    .setOkButton(
                                        "确认",
                                        object : OnDialogButtonClickListener<MessageDialog> {
                                            override fun onClick(
                                                baseDialog: MessageDialog?,
                                                v: View?
                                            ): Boolean {
                                                baseDialog?.dismiss()
                                                // Dials mUserPhone as stored by the last successful
                                                // detail load; before that it is an empty string.
                                                PhoneUtils.call(mUserPhone)
                                                return false
                                            }
                                        })
                                    .setCancelButton("取消")
                                    .show()
                            }
                        }

                        override fun onDenied(
                            permissions: MutableList<String>?,
                            never: Boolean
                        ) {
                            showToast("请打开电话权限")
                            // never is true when the user chose not to be asked again, so the
                            // app's permission settings screen is opened instead.
                            if (never) {
                                XXPermissions.startPermissionActivity(
                                    this@DetailActivity,
                                    permissions
                                )
                            }
                        }

                    })
            }else{
                val permissions = listOf(Permission.CALL_PHONE)
                // Without prompting, an ungranted permission leads only to a toast.
                if (XXPermissions.isGranted(this@DetailActivity, permissions)) {
                    MessageDialog.build()
                        .setTitle("是否拨打电话？")
                        .setMessage("")
                        .setOkButton(
                            "确认",
                            object : OnDialogButtonClickListener<MessageDialog> {
                                override fun onClick(
                                    baseDialog: MessageDialog?,
                                    v: View?
                                ): Boolean {
                                    baseDialog?.dismiss()
                                    PhoneUtils.call(mUserPhone)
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

        // Same flow as the sender handler, but dials mReceivePhone.
        ll_phone_receive.click {
            if (CommonUtils.isRequestPermission(CommonUtils.permission_detail_call)){
                XXPermissions.with(this)
                    .permission(Permission.CALL_PHONE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                            if (all) {
                                MessageDialog.build()
                                    .setTitle("是否拨打电话？")
                                    .setMessage("")
                                    .setOkButton(
                                        "确认",
                                        object : OnDialogButtonClickListener<MessageDialog> {
                                            override fun onClick(
                                                baseDialog: MessageDialog?,
                                                v: View?
                                            ): Boolean {
                                                baseDialog?.dismiss()
                                                PhoneUtils.call(mReceivePhone)
                                                return false
                                            }
                                        })
                                    .setCancelButton("取消")
                                    .show()
                            }
                        }

                        override fun onDenied(
                            permissions: MutableList<String>?,
                            never: Boolean
                        ) {
                            showToast("请打开电话权限")
                            if (never) {
                                XXPermissions.startPermissionActivity(
                                    this@DetailActivity,
                                    permissions
                                )
                            }
                        }

                    })
            }else{
                val permissions = listOf(Permission.CALL_PHONE)
                if (XXPermissions.isGranted(this@DetailActivity, permissions)) {
                    MessageDialog.build()
                        .setTitle("是否拨打电话？")
                        .setMessage("")
                        .setOkButton(
                            "确认",
                            object : OnDialogButtonClickListener<MessageDialog> {
                                override fun onClick(
                                    baseDialog: MessageDialog?,
                                    v: View?
                                ): Boolean {
                                    baseDialog?.dismiss()
                                    PhoneUtils.call(mReceivePhone)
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

        // The accept request is sent only from the dialog's confirm callback; the result arrives
        // through orderGetOrderData.
        tv_get_order.click {
            CheckGetOrderDialog(mContext) {
                viewModel.orderGetOrder(carOrderId.toString())
            }.show()
        }

        // Tapping the start address lets the user pick one of the three map apps in hints and
        // navigates to the start coordinates.
        start_address_detail.click {
            BottomMenu.show(hints)
                .setOnMenuItemClickListener(OnMenuItemClickListener<BottomMenu?> { _, _, index ->
                    try {
                        // Only gdRslStart is read in this handler; startGDGPS must hold at least
                        // two comma-separated numbers.
                        val gdRslStart: List<String> =
                            startGDGPS.split(",")
                        val gdRslEnd: List<String> = endGDGPS.split(",")
                        // Indexes follow hints; each branch first checks that its map app is
                        // installed and shows a toast if not.
                        when (index) {
                            0 -> {
                                if (!MapNaviUtils.isInstallGdMap(this)) {
                                    showToast("尚未安装高德地图")
                                } else {
                                    // Element [1] is passed before element [0], e.g. "a,b" passes
                                    // b then a, with a fixed 0.0, 0.0 origin and a label; a
                                    // malformed string throws NumberFormatException or
                                    // IndexOutOfBoundsException, which the catch only logs.
                                    MapNaviUtils.openGaoDeNavi(this, 0.0, 0.0, "我的位置", java.lang.Double.parseDouble(gdRslStart[1]), java.lang.Double.parseDouble(gdRslStart[0]), addressStart)
                                }
                            }
                            1 -> {
                                if (!MapNaviUtils.isInstallBaiduMap(this)) {
                                    showToast("尚未安装百度地图")
                                } else {
                                    MapUtil.openBaiDuNavi(this, 0.0, 0.0, "我的位置", java.lang.Double.parseDouble(gdRslStart[1]), java.lang.Double.parseDouble(gdRslStart[0]), addressStart)
                                }
                            }
                            else -> {
                                if (!MapNaviUtils.isInstallTecentMap(this)) {
                                    showToast("尚未安装腾讯地图")
                                } else {
                                    MapNaviUtils.openTencentMap(this, 0.0, 0.0, "我的位置", java.lang.Double.parseDouble(gdRslStart[1]), java.lang.Double.parseDouble(gdRslStart[0]), addressStart)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Value returned to BottomMenu from the item click listener.
                    false
                })
        }

        // Mirrors the start-address handler but reads gdRslEnd and addressEnd.
        end_address_detail.click {
            BottomMenu.show(hints)
                .setOnMenuItemClickListener(OnMenuItemClickListener<BottomMenu?> { _, _, index ->
                    try {
                        val gdRslStart: List<String> =
                            startGDGPS.split(",")
                        val gdRslEnd: List<String> = endGDGPS.split(",")
                        when (index) {
                            0 -> {
                                if (!MapNaviUtils.isInstallGdMap(this)) {
                                    showToast("尚未安装高德地图")
                                } else {
                                    // Same argument order as the start branch: end element [1],
                                    // then element [0], then the end address as the label.
                                    MapNaviUtils.openGaoDeNavi(
                                        this,
                                        0.0,
                                        0.0,
                                        "我的位置",
                                        java.lang.Double.parseDouble(gdRslEnd[1]),
                                        java.lang.Double.parseDouble(gdRslEnd[0]),
                                        addressEnd
                                    )
                                }
                            }
                            1 -> {
                                if (!MapNaviUtils.isInstallBaiduMap(this)) {
                                    showToast("尚未安装百度地图")
                                } else {
                                    MapUtil.openBaiDuNavi(this, 0.0, 0.0, "我的位置", java.lang.Double.parseDouble(gdRslEnd[1]), java.lang.Double.parseDouble(gdRslEnd[0]), addressEnd)
                                }
                            }
                            else -> {
                                if (!MapNaviUtils.isInstallTecentMap(this)) {
                                    showToast("尚未安装腾讯地图")
                                } else {
                                    MapNaviUtils.openTencentMap(this, 0.0, 0.0, "我的位置", java.lang.Double.parseDouble(gdRslEnd[1]), java.lang.Double.parseDouble(gdRslEnd[0]), addressEnd)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    false
                })
        }
    }

    // Opens the share menu with a link that carries carOrderId as a query parameter.
    override fun rightClick() {
        UmengShareManager.getInstance().getShareMenu(
            this,
            "示例货运司机端",
            "我正在使用示例货运司机端，赶紧跟我一起来来体验！",
            "https://cdn.example/share_logo.jpg",
            "https://share.example/html/userorder?carOrderId="+carOrderId,
            object : UMShareListener {
                override fun onResult(platform: SHARE_MEDIA?) {
                    showToast("分享成功")
                    // Only a successful share reports back through presentshareback with the
                    // argument 2; error and cancel just show a toast.
                    viewModel.presentshareback(2)
                }

                override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                    showToast("分享失败")
                }

                override fun onCancel(platform: SHARE_MEDIA?) {
                    showToast("分享取消")
                }

                override fun onStart(platform: SHARE_MEDIA?) {
                }
            }
        )
    }

    // Scoped to this activity, so both LiveData streams observed in initData belong to one
    // UserViewModel instance.
    override fun initViewModel() {
        viewModel= ViewModelProvider(this).get(UserViewModel::class.java)
    }

    // The layout whose views the synthetic imports bind by id.
    override fun getLayoutID()= R.layout.activity_detail
}
