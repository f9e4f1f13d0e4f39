/*
 * Shows the user's profile page: a header with name, day count and avatar, order counters, wallet
 * balances and a four-column grid of entries that each open another screen or start an action.
 * UserViewModel does the network work. initData starts the counter and share-content requests and
 * observes their results, and onResume refreshes the token data and both balances. The
 * certification entry triggers a request whose result decides which certification screen opens.
 * Share texts fetched in initData are stored in four fields that userShare checks before opening
 * the share menu, and event-bus messages refresh the counters or avatar when other screens post
 * them.
 */
package com.cyvera.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.blankj.utilcode.util.SPUtils
import com.quadaRix.umenglibrary.UmengShareManager
import com.google.gson.internal.LinkedTreeMap
import com.hjq.bar.OnTitleBarListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.MessageDialog
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zensatra.base.ext.bindData
import com.zensatra.base.ext.click
import com.zensatra.base.ext.dp2px
import com.zensatra.base.ext.getScreenWidth
import com.zensatra.base.ext.invisible
import com.zensatra.base.ext.itemClick
import com.zensatra.base.ext.loadImg
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.startActivity
import com.zensatra.base.ext.visible
import com.zensatra.base.ext.vertical
import com.zensatra.base.ext.widthAndHeight
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.ItemModel
import com.cyvera.utils.CommonUtils
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_user_center.*
import java.math.BigDecimal

class UserCenterActivity : MyBaseActivity() {
    /**
     * Assigned in initViewModel; any access before that throws because the property is lateinit.
     */
    private lateinit var viewModel: UserViewModel
    /**
     * Grid entries; their titles are also the keys matched in initListener's click handler, so
     * renaming an entry here without changing that when leaves its tap doing nothing.
     */
    private val itemList by lazy {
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

    override fun initViewModel() {
        // Obtained through ViewModelProvider with this activity as owner, so the same
        // UserViewModel instance survives configuration changes while the activity lives.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    /**
     * Reads nothing from the launching intent.
     */
    override fun getBundleExtras(extras: Bundle) {

    }

    override fun getLayoutID(): Int {
        return R.layout.activity_user_center
    }

    override fun initView() {
        headGone = View.GONE
        setTopView(layout_header)
        // Four columns; each cell is the screen width less 34dp split four ways, e.g. a
        // 1080px-wide screen at density 3 gives (1080 - 102) / 4 = 244px, while the height wraps
        // the content.
        grid_rv.vertical(4).bindData(
            dataList = itemList,
            layoutId = R.layout.user_grid_rv_item
        ) { holder, _, position ->
            holder.getView<View>(R.id.item_view).widthAndHeight(
                ((getScreenWidth() - dp2px(34f)) / 4),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // position indexes itemList directly, which lines up because the same list was bound
            // as dataList.
            holder.setText(R.id.title, itemList[position].title)
            holder.setImageResource(R.id.img, itemList[position].image)
        }
        val titleSize = mContext.resources.getDimensionPixelSize(R.dimen.dimen_17).toFloat()
        // The size is already in pixels from getDimensionPixelSize, so it must not be scaled
        // again.
        my_title_bar.setTitleSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        // Only the left button acts, going back through backClick; title and right taps do
        // nothing.
        my_title_bar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                backClick()
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {

            }

        })

    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        updateUserInfo()
        viewModel.selectPersonalNumber()
        viewModel.selectPersonalNumberData.observe(this) {
            when (it) {
                is VmState.Loading -> {
                }
                is VmState.Success -> {
                    // The body arrives as a Gson LinkedTreeMap, where numbers are doubles printed
                    // like "3.0", hence the String to Float to Int chain: "3.0" becomes 3.
                    if (it.data is LinkedTreeMap<*, *>) {
                        val data = it.data as LinkedTreeMap<*, *>
                        val dzNumber = data["dzNumber"].toString().toFloat().toInt()
                        val ysNumber = data["ysNumber"].toString().toFloat().toInt()
                        // A zero count hides the badge with invisible rather than gone, so it
                        // keeps its space and the neighbouring views do not shift.
                        if (dzNumber != 0) {
                            tv_dzNumber.visible()
                            tv_dzNumber.text = dzNumber.toString()
                        } else {
                            tv_dzNumber.invisible()
                        }

                        if (ysNumber != 0) {
                            tv_ysNumber.visible()
                            tv_ysNumber.text = ysNumber.toString()
                        } else {
                            tv_ysNumber.invisible()
                        }
                    }
                }
                is VmState.Error -> showToast(it.error.errorMsg)
            }
        }

        // Fed by selectUserCertification, which only the certification grid entry calls; the
        // loading dialog stays up while that request runs.
        viewModel.selectUserCertificationData.observe(this) {
            when (it) {
                is VmState.Loading -> showLoadingDialog()
                is VmState.Success -> {
                    if (it.data is LinkedTreeMap<*, *>) {
                        val data = it.data as LinkedTreeMap<*, *>
                        val cardFrontSate = data["cardFrontSate"].toString().toFloat().toInt()
                        val photo = data["photo_faceStae"].toString().toFloat().toInt()
                        val pphoto = data["pphoto_faceSate"].toString().toFloat().toInt()
                        // Branches are tried top to bottom and the first match wins: all three at
                        // 2 or any at 1 opens the status screen, any 0 opens the form. State 3 on
                        // the card is reached only when no field is 0 or 1 and not all are 2, e.g.
                        // card 3 with photos 2 and 2 shows the failure toast and opens the form,
                        // while card 3 with a photo at 1 goes to the status screen.
                        when {
                            cardFrontSate == 2 && photo == 2 && pphoto == 2 -> {
                                startActivity<CertificationStatusActivity>()
                            }
                            cardFrontSate == 1 || photo == 1 || pphoto == 1 -> {
                                startActivity<CertificationStatusActivity>()
                            }
                            cardFrontSate == 0 || photo == 0 || pphoto == 0 -> {
                                startActivity<CarInfoCertificationActivity>()
                            }
                            cardFrontSate == 3 -> {
                                showToast("审核失败，请重新认证")
                                startActivity<CarInfoCertificationActivity>()
                            }
                            else -> {
                                startActivity<CarInfoCertificationActivity>()
                            }
                        }
                    }
                    // Sits outside the type check, so the dialog also closes when the data is not
                    // a map.
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                    dismissLoadingDialog()
                }
            }
        }

        // Share texts are kept in fields for userShare; a missing key turns into the text "null"
        // through toString, which userShare then rejects.
        viewModel.selectsharecontent()
        viewModel.selectsharecontentData.observe(this) {
            when (it) {
                is VmState.Loading -> {

                }
                is VmState.Success -> {
                    try {
                        if (it.data is LinkedTreeMap<*, *>) {
                            val shareContent = it.data as LinkedTreeMap<*, *>
                            shareDescribe = shareContent["describe"].toString()
                            sharePictureIcon = shareContent["pictureIcon"].toString()
                            shareTitle = shareContent["title"].toString()
                            shareUrl = shareContent["url"].toString()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                }
            }
        }

    }

    override fun onResume() {
        // Runs on every return to the screen, so name, avatar and balances reflect changes made on
        // other screens; nothing is requested when App reports no login.
        super.onResume()
        if (App.isLogin()) {
            // Token read from the default SPUtils store under the key "token".
            val token = SPUtils.getInstance().getString("token")
            viewModel.userTokenAUth(token)
            viewModel.userTokenData.observe(this) {
                when (it) {
                    is VmState.Loading -> {

                    }
                    is VmState.Success -> {
                        try {
                            if (it.data is LinkedTreeMap<*, *>) {
                                val data = it.data as LinkedTreeMap<*, *>
                                // Stored in App before updateUserInfo runs, so the header reads
                                // the fresh values.
                                App.setLoginData(data)
                                updateUserInfo()
                                // BigDecimal keeps plain notation, e.g. a double printed as
                                // "1.0E7" shows as 10000000; a missing or non-numeric value
                                // throws, is caught below and leaves the previous text.
                                tv_qb_value.text = BigDecimal(data["total"].toString()).toPlainString()
                                tv_jj_value.text = BigDecimal(data["amount"].toString()).toPlainString()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    is VmState.Error -> {
                        showToast(it.error.errorMsg)
                    }
                }
            }
        }
    }

    /**
     * Fills the header from App's fields; an avatar that is empty or the text "null" falls back to
     * the bundled default image, otherwise the stored value is loaded into a circular view.
     */
    private fun updateUserInfo() {
        tv_user_name.text = "用户名：${App.userName}"
        use_time.text = "这是您使用的第${App.createTime}天"
        if (App.sgUserHeadPortrait != "null" && App.sgUserHeadPortrait != "") {
            user_icon.setCircle(true)
            user_icon.loadImg(App.sgUserHeadPortrait)
        } else {
            user_icon.loadImg(R.mipmap.tx)
        }
    }

    override fun initListener() {
        // Other screens post "updateOrderCenter" to make the counters reload; the payload is
        // ignored.
        ElegantBus.getDefault<Any>("updateOrderCenter").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                viewModel.selectPersonalNumber()
            }
        })

        // Repeats only the avatar part of updateUserInfo, leaving name and day count untouched.
        ElegantBus.getDefault<Any>("updateHeader").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any?) {
                if (App.sgUserHeadPortrait != "null" && App.sgUserHeadPortrait != "") {
                    user_icon.setCircle(true)
                    user_icon.loadImg(App.sgUserHeadPortrait)
                } else {
                    user_icon.loadImg(R.mipmap.tx)
                }
            }
        })

        // Dispatches on the tapped entry's title, so these strings must match itemList exactly; a
        // title with no branch does nothing.
        grid_rv.itemClick<ItemModel> { data, view, position ->
            when (data[position].title) {
                "我的钱包" -> {
                    startActivity<WalletActivity>()
                }
                "找货记录" -> {
                    startActivity<FindGoodsRecordActivity>()
                }
                "信息认证" -> {
                    // Only starts the request; which screen opens is decided in the
                    // selectUserCertificationData observer.
                    viewModel.selectUserCertification()
                }
                "绑定邀请码" -> {
                    startActivity<BoundInviteActivity>()
                }
                "司机之家" -> {
                    startActivity<DriverHomeActivity>()
                }
                "奖金钱包" -> {
                    startActivity<RewardWalletActivity>()
                }
                "评价" -> {
                    startActivity<evaluationListActivity>()
                }
                "我的评价" -> {
                    startActivity<MyEvaluationListActivity>()
                }
                "意见反馈" -> {
                    startActivity<FeedbackActivity>()
                }
                "在线客服" -> {
                    // When CommonUtils.isRequestPermission allows it for permission_custom_call, a
                    // missing CALL_PHONE grant brings up an explaining dialog that requests it;
                    // otherwise the user only gets a toast asking to enable the permission.
                    if (CommonUtils.isRequestPermission(CommonUtils.permission_custom_call)) {
                        if (XXPermissions.isGranted(this, listOf(Permission.CALL_PHONE))) {
                            callPhone("4000000000")
                        } else {
                            MessageDialog.build()
                                .setTitle("电话权限")
                                .setMessage("是否开启电话权限，关闭此项后，无法拨打电话，请点击开始授权电话权限功能")
                                .setOkButton("确定") { dialog, v ->
                                    XXPermissions.with(this)
                                        .permission(Permission.CALL_PHONE)
                                        .request(object : OnPermissionCallback {
                                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                                // all is true only when every requested permission
                                                // was granted, which here is just CALL_PHONE.
                                                if (all) {
                                                    callPhone("4000000000")
                                                }
                                            }

                                            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                                showToast("请打开电话权限")
                                                // never means the permission was permanently denied,
                                                // so the app's permission settings page is opened
                                                // instead of asking again.
                                                if (never) XXPermissions.startPermissionActivity(
                                                    this@UserCenterActivity, permissions
                                                )
                                            }
                                        })
                                    // Returning false from a DialogX button listener lets the
                                    // dialog close after the tap.
                                    false
                                }.setCancelButton("取消") { _, _ ->
                                    false
                                }.show()
                        }
                    } else {
                        if (XXPermissions.isGranted(this, listOf(Permission.CALL_PHONE))) {
                            callPhone("4000000000")
                        } else {
                            showToast("请打开电话权限")
                        }
                    }
                }
                "更多" -> {
                    startActivity<MoreActivity>()
                }
                "分享" -> {
                    userShare()
                }
                "常用路线" -> {
                    startActivity<RouteActivity>()
                }
                "权限设置" -> {
                    startActivity<PermissionManagerActivity>()
                }
            }

        }
        // The three order shortcuts open the same screen, differing only in the index extra 0, 1
        // or 2.
        ll_shipment.click { startActivity<ShipmentActivity>("index" to 0) }
        ll_driving.click { startActivity<ShipmentActivity>("index" to 1) }
        ll_complete.click { startActivity<ShipmentActivity>("index" to 2) }
    }

    /**
     * Filled by the share-content observer and read by userShare; they start empty, so sharing
     * before that request succeeds only shows the content-error toast.
     */
    private var shareDescribe: String? = ""
    private var sharePictureIcon: String? = ""
    private var shareTitle: String? = ""
    private var shareUrl: String? = ""

    //分享
    fun userShare() {
        // Each of the four values must be non-null, non-empty and not the text "null"; a single
        // failing value blocks the whole share.
        if (shareTitle != "" && shareTitle != "null" && shareTitle != null && shareDescribe != "" && shareDescribe != "null"
            && shareDescribe != null && sharePictureIcon != "" && sharePictureIcon != "null" && sharePictureIcon != null
            && shareUrl != "" && shareUrl != "null" && shareUrl != null
        ) {
            UmengShareManager.getInstance().getShareMenu(
                this,
                shareTitle,
                shareDescribe,
                sharePictureIcon,
                shareUrl,
                object : UMShareListener {
                    override fun onStart(share_media: SHARE_MEDIA) {
                    }

                    override fun onResult(share_media: SHARE_MEDIA) {
                        showToast("分享成功")
                        // Only a successful share reports back through presentshareback with 1;
                        // errors and cancels just show a toast.
                        viewModel.presentshareback(1)
                    }

                    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                        showToast("分享失败")
                    }

                    override fun onCancel(share_media: SHARE_MEDIA) {
                        showToast("分享取消")
                    }
                })
        } else {
            showToast("分享内容错误")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // UMShareAPI has to receive activity results so the share platforms can deliver their
        // callbacks to the listener above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}
