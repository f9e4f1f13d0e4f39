/*
 * Builds the driver's personal center screen: a header with name, masked phone, avatar, balance
 * and verification status, a four-column grid of shortcuts, and rows that open wallet, orders,
 * settings, calls and sharing. Header data comes first from the cached App getters and is then
 * refreshed on every resume from a token check through UserViewModel, which writes the result back
 * with App.setLoginData. Identity verification and share content arrive through view-model
 * observers registered in initData, while bus events and click handlers are wired in initListener.
 * Share text and image stay empty until the server answers, and userShare fills any empty value
 * with a built-in default.
 */
package com.cyvera.fragment

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import cody.bus.ElegantBus
import cody.bus.ObserverWrapper

import com.blankj.utilcode.util.SPUtils
import com.quadaRix.umenglibrary.UmengShareManager
import com.google.gson.internal.LinkedTreeMap
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zensatra.base.ext.bindData
import com.zensatra.base.ext.click
import com.zensatra.base.ext.dp2px
import com.zensatra.base.ext.itemClick
import com.zensatra.base.ext.loadImg
import com.zensatra.base.ext.screenWidth
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.startActivity
import com.zensatra.base.ext.vertical
import com.zensatra.base.ext.widthAndHeight
import com.zensatra.base.state.VmState
import com.xuexiang.xui.widget.imageview.RadiusImageView
import com.cyvera.R
import com.cyvera.activity.BoundInviteActivity
import com.cyvera.activity.CarInfoCertificationActivity
import com.cyvera.activity.CertificationStatusActivity
import com.cyvera.activity.DriverHomeActivity
import com.cyvera.activity.FeedbackActivity
import com.cyvera.activity.FindGoodsRecordActivity
import com.cyvera.activity.MoreActivity
import com.cyvera.activity.MyEvaluationListActivity
import com.cyvera.activity.PermissionManagerActivity
import com.cyvera.activity.RewardWalletActivity
import com.cyvera.activity.RouteActivity
import com.cyvera.activity.WalletActivity
import com.cyvera.activity.evaluationListActivity
import com.cyvera.activity.certification.UserCertificationActivity
import com.cyvera.activity.login.MeMessageActivity
import com.cyvera.activity.login.MeSettingActivity
import com.cyvera.activity.login.MyOrderActivity
import com.cyvera.app.App
import com.cyvera.base.MyBaseFragment
import com.cyvera.model.ItemModel
import com.cyvera.utils.CommonUtils
import com.cyvera.utils.PermissionManagerCallUtils
import com.cyvera.utils.commonParam
import com.cyvera.viewModel.UserViewModel

import java.math.BigDecimal

class MeFragment :MyBaseFragment(){

    /**
     * Lateinit: initData, initListener, onResume and userShare all use it, so initViewModel must
     * run before any of them or the access throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: UserViewModel

    /**
     * The list order sets the grid order, and each title is also the key that the grid click
     * handler matches in its when block, so a renamed title must be renamed in both places.
     */
    private val itemList: List<ItemModel> by lazy {
        mutableListOf(
            ItemModel("我的钱包", R.mipmap.user_wallet_icon),
            ItemModel("找货记录", R.mipmap.user_record_icon),
            ItemModel("信息认证", R.mipmap.user_cer_icon),
            ItemModel("绑定邀请码", R.mipmap.user_yqm_icon),
            ItemModel("司机之家", R.mipmap.user_driver_icon),
            ItemModel("评价", R.mipmap.user_gj_pingjia),
            ItemModel("我的评价", R.mipmap.pinjia_icon),
            ItemModel("奖金钱包", R.mipmap.user_jj_wallet),
            ItemModel("意见反馈", R.mipmap.yjfk_icon),
            ItemModel("在线客服", R.mipmap.user_customer_icon),
            ItemModel("更多", R.mipmap.user_more_icon),
            ItemModel("常用路线", R.mipmap.user_cylx),
            ItemModel("权限设置", R.mipmap.permiss_icon),
        )
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_user_center
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun initView() {

        // Four columns, each cell sized from the screen width minus 34dp of spacing; for example,
        // a 1080 px screen at density 3 gives (1080 − 102) / 4, about 244 px per cell, with the
        // height left to wrap the content.
        requireView().findViewById<RecyclerView>(R.id.grid_rv).vertical(4, false).bindData(
            itemList, R.layout.user_grid_rv_item
        ) { holder, _, i ->
            holder.getView<View>(R.id.item_view)
                .widthAndHeight((screenWidth - dp2px(34f)) / 4, ViewGroup.LayoutParams.WRAP_CONTENT)
            holder.setText(R.id.title, itemList[i].title)
            holder.setImageResource(R.id.img, itemList[i].image)
        }
        //判断App是否授权通知权限
        checkNotification()

    }

    /**
     * Shows the prompt only when the permission is not yet granted and the notification setting
     * from PermissionManagerCallUtils still allows asking; otherwise it does nothing.
     */
    fun checkNotification(){
        val permission = listOf("android.permission.NOTIFICATION_SERVICE")
        //判断是否有通知权限
        if(!XXPermissions.isGranted(mContext,permission) && PermissionManagerCallUtils.isRequestPermission(PermissionManagerCallUtils.permission_notification_status)){
            MessageDialog.build()
                .setTitle("通知栏权限")
                .setMessage("是否开启通知栏权限，开启后可以接受推送信息")
                .setOkButton("确认", OnDialogButtonClickListener{dialog, v ->

                    dialog.dismiss()

                    // The request starts only after the explanation dialog is dismissed; a grant
                    // needs no follow-up, and a denial only shows a toast.
                    XXPermissions.with(this)
                        .permission("android.permission.NOTIFICATION_SERVICE")
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                            }

                            override fun onDenied(
                                permissions: MutableList<String>,
                                never: Boolean
                            ) {
                                 showToast("拒绝后接受不到通知信息")
                            }
                        })

                    // Returning false lets DialogX close the dialog as usual after the click;
                    // returning true would keep it open.
                    false
                })
                .setCancelButton("取消", OnDialogButtonClickListener{dialog, v ->
                    false
                })
                .setCancelable(false).show()
        }
    }

    /**
     * Filled only by a successful selectsharecontent response in initData; until then it stays
     * empty, and userShare uses its own default in its place.
     */
    private var sharePictureIcon = ""

    private var shareDescribe =""

    private var shareTitle = ""

    private var shareUrl = ""

    /**
     * Shows the cached header first, so the screen has content before the token refresh in
     * onResume answers.
     */
    override fun initData() {
        updateUserInfo()
        //根据认证状态跳转
        viewModel.selectUserCertificationData.observe(this){

            // The loading dialog is closed on both success and error, so a request that never
            // leaves Loading would leave it showing.
            if(it is VmState.Loading){
                showLoadingDialog()
            }else if(it is VmState.Success){
                val data  = it.data
                if(data is LinkedTreeMap<*,*>){

                    // Gson parses untyped JSON numbers as Double, so a state reads as text like
                    // "2.0"; parsing it as a Float and truncating gives 2.
                    val cardFrontState = data["cardFrontSate"].toString().toFloat().toInt()
                    val faceState = data["photo_faceStae"].toString().toFloat().toInt()
                    val sideState = data["pphoto_faceSate"].toString().toFloat().toInt()
                    //认证通过跳转到认证状态
                    if(cardFrontState == 2 && faceState == 2 && sideState == 2){
                        // All three states equal 2 opens the status screen; failing that, any
                        // state of 1 also opens it, so (2, 1, 0) goes to the status screen even
                        // though one state is 0.
                        startActivity<CertificationStatusActivity>()
                    }else if(cardFrontState == 1 || faceState == 1 || sideState == 1){
                        startActivity<CertificationStatusActivity>()
                    }else{
                        // Reached only when no state is 1 and the three are not all 2; any 0 then
                        // sends the user to the verification form, for example (2, 2, 0).
                        if(cardFrontState == 0 || faceState == 0 || sideState == 0) {
                        startActivity<UserCertificationActivity>()
                        }else{
                            // Reached, for example, with (3, 2, 2): only cardFrontState is checked
                            // for the failure toast, and the form opens either way.
                            if(cardFrontState == 3){
                                showToast("审核失败，请重新认证")
                            }
                            startActivity<UserCertificationActivity>()
                        }
                    }
                }
                dismissLoadingDialog()
            }else if(it is VmState.Error){
                showToast(it.error.errorMsg)
                dismissLoadingDialog()
            }
        }

        // The request fires once per initData call, and the observer below keeps the last
        // successful payload in the four share fields.
        viewModel.selectsharecontent()
        viewModel.selectsharecontentData.observe(this){
            if(it is VmState.Loading){

            }else if(it is VmState.Success){

                val data = it.data
                try {
                    // A payload that is not a map leaves the earlier values, or the empty
                    // defaults, in place, so the share menu still opens with the built-in text.
                    if(data != null && data is LinkedTreeMap<*,*>){


                        shareDescribe = data["describe"].toString()
                        sharePictureIcon = data["pictureIcon"].toString()
                        shareTitle = data["title"].toString()
                        shareUrl = data["url"].toString()

                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }else if(it is VmState.Error){
                showToast(it.error.errorMsg)
            }
        }

    }


    /**
     * Runs on every return to this screen, so balance and status reflect changes made in the
     * wallet or verification screens.
     */
    override fun onResume() {
        super.onResume()

        if(App.isLogin()){
            // The token is read from the "token" key in SPUtils each time, so it can't be stale
            // after login writes a new one.
            val token = SPUtils.getInstance().getString("token")
            viewModel.userTokenAUth(token)

            // Only this resume's observer stays.
            viewModel.userTokenData.removeObservers(this)
            viewModel.userTokenData.observe(this){
                if(it is VmState.Loading) {
                }else if(it is VmState.Success){
                    val data = it.data
                    if(data is LinkedTreeMap<*,*>){
                        // Must come before updateUserInfo, which reads name, phone and avatar back
                        // from the App getters this call updates.
                        App.setLoginData(data)
                        updateUserInfo()
                        // BigDecimal prints the Gson Double without scientific notation; a total
                        // parsed as 1.0E7 shows as "余额：10000000", and 12.5 stays "12.5".
                        requireView().findViewById<TextView>(R.id.tv_money).text =
                            "余额：${BigDecimal(data["total"].toString()).toPlainString()}"

                        //判断认证状态
                        if(App.getSgUserAutonym() == 2){
                            // Uses the App value written by setLoginData just above, so the label
                            // follows the same response as the balance.
                            requireView().findViewById<TextView>(R.id.tv_rz_status).text = "已认证"
                        }else{
                            requireView().findViewById<TextView>(R.id.tv_rz_status).text = "未认证"
                        }
                    }
                }else if(it is VmState.Error){
                    showToast(it.error.errorMsg)

                }
            }
        }

    }



    /**
     * Reads only from App, so it shows whatever login or the last token refresh stored there; it
     * needs the fragment view to exist, because requireView throws before that.
     */
    private fun updateUserInfo() {
        //更改用户名
        requireView().findViewById<TextView>(R.id.tv_user_name).text = App.getUserName()
        //更改电话号码
        requireView().findViewById<TextView>(R.id.tv_user_phone).text = App.getSecretPhone()
        //更改头像
        if (App.getSgUserHeadPortrait() != "null" && App.getSgUserHeadPortrait() != "") {
            // An avatar string equal to "null" (a null that was turned into text) or empty falls
            // back to the bundled default image, which is not drawn as a circle.
            requireView().findViewById<RadiusImageView>(R.id.user_icon).isCircle = true
            requireView().findViewById<RadiusImageView>(R.id.user_icon).loadImg(
                App.getSgUserHeadPortrait()
            )
        } else {
            requireView().findViewById<RadiusImageView>(R.id.user_icon).loadImg(
                R.mipmap.tx
            )
        }
    }

    /**
     * Both bus observers are bound to this fragment's lifecycle, so events are delivered only
     * while it is active and stop once it is destroyed.
     */
    override fun initListener() {

        // The event payload is ignored; every post under UpdateOrderCenter just triggers
        // selectPersonalNumber again.
        ElegantBus.getDefault(commonParam.UpdateOrderCenter).observe(this,object : ObserverWrapper<Any>(){
            override fun onChanged(t: Any?) {
                viewModel.selectPersonalNumber()
            }
        })

        //监听用户更改的头像
        ElegantBus.getDefault("updateHeader").observe(this,object : ObserverWrapper<Any>(){
            // Repeats the avatar part of updateUserInfo with the same "null"/empty rule, but
            // leaves name and phone as they are.
            override fun onChanged(t: Any?) {

                if(App.getSgUserHeadPortrait() != "null" && App.getSgUserHeadPortrait() != ""){
                    requireView().findViewById<RadiusImageView>(R.id.user_icon).isCircle = true
                    requireView().findViewById<RadiusImageView>(R.id.user_icon).loadImg(App.getSgUserHeadPortrait())
                }else{
                    requireView().findViewById<RadiusImageView>(R.id.user_icon).loadImg(R.mipmap.tx)
                }
            }
        })

        // 消息中心
        requireView().findViewById<RelativeLayout>(R.id.rr_message).click {
            //此处去消息中心
            startActivity<MeMessageActivity>()
        }

        // 我的钱包
        requireView().findViewById<RelativeLayout>(R.id.rr_my_wallet).click {
            startActivity<WalletActivity>()

        }

        // 信息认证
        requireView().findViewById<RelativeLayout>(R.id.rr_info_certification).click {
            // The screen this row opens is chosen later by the selectUserCertificationData
            // observer in initData, based on the three verification states.
            viewModel.selectUserCertification()

        }

        // 我的评分
        requireView().findViewById<RelativeLayout>(R.id.rr_my_evaluate).click {
            startActivity<MyEvaluationListActivity>()

        }

        // 司机评价
        requireView().findViewById<RelativeLayout>(R.id.rr_driver_evaluate).click {
            startActivity<evaluationListActivity>()

        }

        // 司机之家
        requireView().findViewById<RelativeLayout>(R.id.rr_sjzj).click {
            startActivity<DriverHomeActivity>()

        }

        // 意见反馈
        requireView().findViewById<RelativeLayout>(R.id.rr_feedback).click {
            startActivity<FeedbackActivity>()

        }

        // 设置
        requireView().findViewById<RelativeLayout>(R.id.rr_setting).click {
            startActivity<MeSettingActivity>()
        }

        // 邀请有奖
        requireView().findViewById<RelativeLayout>(R.id.rr_invite).click {
           userShare()
        }

        // 在线客服
        requireView().findViewById<RelativeLayout>(R.id.rr_online).click {

            // When the custom-call setting allows asking, a missing permission leads to an
            // explanation dialog and a request; otherwise no request is made, and the user only
            // gets a toast.
            if(CommonUtils.isRequestPermission(CommonUtils.permission_custom_call)){

                val callPermission = listOf(Manifest.permission.CALL_PHONE)
                if(XXPermissions.isGranted(activity,callPermission)){
                    callPhone("4000000000")
                }else{
                    MessageDialog.build()
                        .setTitle("电话权限")
                        .setMessage("是否开启电话权限，关闭此项后，无法拨打电话，请点击开始授权电话权限功能")
                        .setOkButton("确定",OnDialogButtonClickListener{dialog, v ->
                            XXPermissions.with(this)
                                .permission(Manifest.permission.CALL_PHONE)
                                .request(object : OnPermissionCallback {
                                    override fun onGranted(
                                        permissions: MutableList<String?>,
                                        all: Boolean
                                    ) {
                                        // Dials only when every requested permission was granted;
                                        // a partial grant does nothing.
                                        if (all) {
                                            callPhone("4000000000")
                                        }
                                    }

                                    override fun onDenied(
                                        permissions: MutableList<String?>,
                                        never: Boolean
                                    ) {
                                        showToast("请打开电话权限")
                                        // A permanent denial can't be asked again from the app, so
                                        // the user is sent to the app's system permission settings
                                        // instead.
                                        if (never) {
                                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                            XXPermissions.startPermissionActivity(activity, permissions)
                                        }
                                    }
                                })
                            false
                        })
                        .setCancelButton("取消",OnDialogButtonClickListener{dialog, v ->
                            false
                        })
                        .show()
                }
            }else{

                val callPermission = listOf(Manifest.permission.CALL_PHONE)

                // This branch never asks for the permission; it dials only if the permission was
                // already granted elsewhere.
                if(XXPermissions.isGranted(activity,callPermission)){
                    callPhone("4000000000")
                }else{
                    showToast("请打开电话权限")
                }
            }
        }

        //格子布局
        requireView().findViewById<RecyclerView>(R.id.grid_rv).itemClick<ItemModel> { data, holder, position ->
            when (data[position].title) {
                "我的钱包" -> {
                    // Dispatches on the item's title string instead of its position, so reordering
                    // itemList needs no change here, but titles must match exactly.
                    startActivity<WalletActivity>()
                }
                "找货记录" -> {
                    startActivity<FindGoodsRecordActivity>()
                }
                "信息认证" -> {
                    // Unlike the information-verification row, which checks state first through
                    // the view model, this grid item opens the vehicle verification screen
                    // directly.
                    startActivity<CarInfoCertificationActivity>()
                }
                "绑定邀请码" -> {
                    startActivity<BoundInviteActivity>()
                }
                "司机之家" -> {
                    startActivity<DriverHomeActivity>()
                }
                "评价" -> {
                    startActivity<evaluationListActivity>()

                }
                "我的评价" -> {
                    startActivity<MyEvaluationListActivity>()

                }
                "奖金钱包" -> {
                    startActivity<RewardWalletActivity>()
                }
                "意见反馈" -> {
                    startActivity<FeedbackActivity>()
                }
                "在线客服" -> {


                    // Same permission flow as the online support row above; a change to one should
                    // be copied to the other.
                    if(CommonUtils.isRequestPermission(CommonUtils.permission_custom_call)){


                        val callPermission = listOf(Manifest.permission.CALL_PHONE)

                        if(XXPermissions.isGranted(activity,callPermission)){
                            callPhone("4000000000")
                        }else{
                            MessageDialog.build()
                                .setTitle("电话权限")
                                .setMessage("是否开启电话权限，关闭此项后，无法拨打电话，请点击开始授权电话权限功能")
                                .setOkButton("确定",OnDialogButtonClickListener{dialog, v ->
                                    XXPermissions.with(this)
                                        .permission(Manifest.permission.CALL_PHONE)
                                        .request(object : OnPermissionCallback {
                                            override fun onGranted(
                                                permissions: MutableList<String?>,
                                                all: Boolean
                                            ) {
                                                if (all) {
                                                    callPhone("4000000000")
                                                }
                                            }

                                            override fun onDenied(
                                                permissions: MutableList<String?>,
                                                never: Boolean
                                            ) {
                                                showToast("请打开电话权限")
                                                if (never) {
                                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                                    XXPermissions.startPermissionActivity(activity, permissions)
                                                }
                                            }
                                        })
                                    false
                                })
                                .setCancelButton("取消",OnDialogButtonClickListener{dialog, v ->
                                    false
                                })
                                .show()
                        }
                    }else{
                        val callPermission = listOf(Manifest.permission.CALL_PHONE)

                        if(XXPermissions.isGranted(activity,callPermission)){
                            callPhone("4000000000")
                        }else{
                            showToast("请打开电话权限")
                        }

                    }

                }
                "更多" -> {
                    startActivity<MoreActivity>()
                }
                "常用路线" -> {
                    // 常用路线
                    startActivity<RouteActivity>()
                }
                "分享" ->{
                   userShare()
                }
                "权限设置" -> {
                    startActivity<PermissionManagerActivity>()
                }
            }

        }


        // 待发货
        requireView().findViewById<LinearLayout>(R.id.ll_shipment).click {
            // All four order shortcuts open the same screen and differ only in the "index" extra:
            // 1, 2, 4 here, and 0 for all orders.
            startActivity<MyOrderActivity>("index" to 1)
        }

        // 运输中
        requireView().findViewById<LinearLayout>(R.id.ll_driving).click {
            startActivity<MyOrderActivity>("index" to 2)
        }

        //已完成
        requireView().findViewById<LinearLayout>(R.id.ll_complete).click {
            startActivity<MyOrderActivity>("index" to 4)
        }

        // 全部订单
        requireView().findViewById<LinearLayout>(R.id.ll_all).click {
            startActivity<MyOrderActivity>("index" to 0)
        }

    }

    /**
     * Each share field falls back to its built-in default only when it is still empty, so server
     * values win once selectsharecontent has succeeded; success reports back through
     * presentshareback with 1.
     */
    fun userShare(){

        // The share content from the server, once it has come, else the built-in one.
        UmengShareManager.getInstance().getShareMenu(activity,shareTitle.ifEmpty { "示例物流司机端" },shareDescribe.ifEmpty { "我正在使用示例物流司机端，赶紧跟我一起来体验" },sharePictureIcon.ifEmpty { "https://cdn.example/share-icon.png" },shareUrl.ifEmpty { "https://app.example/download/h5" },object :
            UMShareListener {
            override fun onStart(media: SHARE_MEDIA?) {

            }

            // Only a confirmed success is reported to the server; cancel and error just show a
            // toast.
            override fun onResult(media: SHARE_MEDIA?) {
                showToast("分享成功")
                viewModel.presentshareback(1)
            }

            override fun onCancel(media: SHARE_MEDIA?) {
                showToast("分享取消")
            }

            override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
                showToast("分享失败")
            }

        })
    }

    /**
     * Forwarding the result lets the share SDK finish a share that went through another app and
     * call the listener passed in userShare.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }
}
