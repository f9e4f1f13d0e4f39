/*
 * A settings screen that sends taps to other account screens and handles four actions itself: a
 * push-message toggle, cache clearing, logout and avatar upload. The push toggle is a boolean in
 * SPUtils, mirrored in isMessageOpen, that only changes the icon and the stored value. Logout goes
 * from a confirm dialog to userOutLogin, and its observer clears login data and restarts at the
 * login screen. An avatar comes from PictureDialog through the camera (after the CAMERA
 * permission) or the gallery, returns in onActivityResult, is kept in mSelectPath and is uploaded
 * by accountUpdateHeader; the accountUpdateHeaderData observer then reads mSelectPath[0] again.
 * viewModel is lateinit, so initViewModel must run before initData or any click handler touches
 * it.
 */
package com.cyvera.activity.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cody.bus.ElegantBus
import com.blankj.utilcode.util.SPUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.MessageDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.startActivity
import com.zensatra.base.state.VmState
import com.zensatra.base.utils.GlideEngine
import com.cyvera.R
import com.cyvera.activity.AboutAppActivity
import com.cyvera.activity.CancelAccountActivity
import com.cyvera.activity.ModifyPhoneActivity
import com.cyvera.activity.PermissionManagerActivity
import com.cyvera.activity.UserLoginActivity
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.utils.CacheDataManager
import com.cyvera.utils.PermissionManagerCallUtils
import com.cyvera.view.PictureDialog
import com.cyvera.viewModel.UserViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 设置
 */
class MeSettingActivity : MyBaseActivity() {

    /**
     * Mirrors the stored push flag for PermissionManagerCallUtils.message, so the toggle knows
     * which way to flip without rereading SPUtils; initData seeds it.
     */
    private var isMessageOpen = true

    private lateinit var viewModel: UserViewModel

    override fun getLayoutID(): Int {
        return R.layout.activity_me_setting
    }

    override fun getBundleExtras(extras: Bundle) {

    }

    override fun initView() {
        setWhiteTitle("设置")
    }


    override fun initData() {

        // An unset key reads as true, so a fresh install shows the open icon and sets
        // isMessageOpen to true.
        if (isOpenMessage(PermissionManagerCallUtils.message)) {
            findViewById<ImageView>(R.id.img_message).setImageResource(R.mipmap.me_open_message)
            isMessageOpen = true
        } else {
            findViewById<ImageView>(R.id.img_message).setImageResource(R.mipmap.me_close_message)
            isMessageOpen = false
        }
        // The size is read on the main thread here, while clearing in initListener runs on IO.
        findViewById<TextView>(R.id.tv_cache).text = CacheDataManager.getTotalCacheSize(this)
        findViewById<TextView>(R.id.tv_user_phone).text = App.getSecretPhone()

        // Loading is ignored for logout, so no progress dialog appears while the request runs.
        viewModel.userLogoutData.observe(this, {
            when (it) {
                is VmState.Loading -> {
                }
                is VmState.Success -> {
                    showToast("退出成功")
                    App.clearLoginData()
                    // CLEAR_TASK together with NEW_TASK removes this screen and everything under
                    // it, so Back from the login screen cannot return to a logged-out settings
                    // page.
                    val i: Intent =
                        Intent(this, UserLoginActivity::class.java)
                            .setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            )
                    startActivity(i)
                    finish()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                }
            }
        })
        viewModel.accountUpdateHeaderData.observe(this, {
            when (it) {
                is VmState.Loading -> {
                    // onActivityResult has already shown a loading dialog with text before the
                    // request, so this state can show a second call.
                    showLoadingDialog()
                }
                is VmState.Success -> {
                    dismissLoadingDialog()
                    showToast("更新头像成功")
                    // This depends on mSelectPath still holding the media picked in
                    // onActivityResult, so the same compressPath that was uploaded is saved
                    // locally. The bus post on the "updateHeader" channel lets other screens
                    // refresh their avatar.
                    App.setSgUserHeadPortrait(mSelectPath[0].compressPath)
                    ElegantBus.getDefault("updateHeader").post("头像更新成功")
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
        findViewById<RelativeLayout>(R.id.rr_permission_set).click {
            startActivity<PermissionManagerActivity>()
        }
        findViewById<RelativeLayout>(R.id.rr_modify_phone).click {
            startActivity<ModifyPhoneActivity>()
        }
        findViewById<RelativeLayout>(R.id.rr_modify_password).click {
            startActivity<LoginModifyPasswordActivity>()
        }
        findViewById<RelativeLayout>(R.id.rr_clear_account).click {
            startActivity<CancelAccountActivity>()
        }
        findViewById<TextView>(R.id.tv_logout).click {
            MessageDialog.build().setTitle("确认退出").setMessage("是否确认退出？").setOkButton(
                "确认"
            ) { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed first, and the outcome then comes back only through the
                // userLogoutData observer.
                viewModel.userOutLogin()
                false
            }.setCancelButton("取消").show()
        }

        // Only the local preference and the icon change, and the order is store first, then flag,
        // then icon. Tapping twice returns to the starting state.
        findViewById<ImageView>(R.id.img_message).click {
            if (isMessageOpen) {
                setPushSet(PermissionManagerCallUtils.message, false)
                isMessageOpen = false
                findViewById<ImageView>(R.id.img_message).setImageResource(R.mipmap.me_close_message)
            } else {
                setPushSet(PermissionManagerCallUtils.message, true)
                isMessageOpen = true
                findViewById<ImageView>(R.id.img_message).setImageResource(R.mipmap.me_open_message)
            }
        }

        findViewById<RelativeLayout>(R.id.rr_cache).click {
            // Deleting cache files blocks, so it runs on IO. The size is read again and written on
            // Main because views may only be touched there. lifecycleScope cancels the work if the
            // activity is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                CacheDataManager.clearAllCache(this@MeSettingActivity)
                withContext(Dispatchers.Main) {
                    findViewById<TextView>(R.id.tv_cache).text = CacheDataManager.getTotalCacheSize(this@MeSettingActivity)
                }
            }
        }

        findViewById<RelativeLayout>(R.id.rr_modify_pay_password).click {
            startActivity<LoginModifyPayPasswordActivity>()
        }

        // The dialog's callback passes true for camera and false for gallery.
        findViewById<RelativeLayout>(R.id.rr_modify_icon).click {
            val dialog = PictureDialog(
                this@MeSettingActivity, R.style.bottom_dialog_style
            ) { isCamera: Boolean ->
                if (isCamera) {
                    //选择拍照
                    XXPermissions.with(this@MeSettingActivity).permission(
                        Manifest.permission.CAMERA
                    ).request(object : OnPermissionCallback {
                        override fun onGranted(
                            permissions: List<String>, all: Boolean
                        ) {
                            // The camera opens only when every requested permission is granted; a
                            // partial grant does nothing.
                            if (all) {
                                PictureSelector.create(this@MeSettingActivity)
                                    .openCamera(PictureMimeType.ofImage()).isEnableCrop(true)
                                    .hideBottomControls(false).isCompress(true)
                                    .selectionMode(PictureConfig.SINGLE)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .forResult(100)
                            }
                        }

                        override fun onDenied(
                            permissions: List<String>, never: Boolean
                        ) {
                            showToast("请打开拍照权限")
                            // never is true when the permission is permanently denied, so the only
                            // way forward is the app's system permission page.
                            if (never) {
                                XXPermissions.startPermissionActivity(
                                    this@MeSettingActivity, permissions
                                )
                            }
                        }
                    })
                } else {
                    //选择图片
                    PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                        .isEnableCrop(true).hideBottomControls(false).isCompress(true)
                        .selectionMode(PictureConfig.SINGLE).imageEngine(GlideEngine.createGlideEngine())
                        .forResult(101)
                }
            }
            dialog.show()


        }

        findViewById<RelativeLayout>(R.id.rr_about_us).click {
            startActivity<AboutAppActivity>()
        }
    }

    /**
     * The key is "pushSet_" plus the type, so type 3 reads "pushSet_3", defaulting to true.
     */
    fun isOpenMessage(type: Int): Boolean {
        return SPUtils.getInstance().getBoolean("pushSet_$type", true)
    }

    /**
     * This writes the same key that isOpenMessage reads.
     */
    fun setPushSet(type: Int, isOpen: Boolean) {
        SPUtils.getInstance().put("pushSet_$type", isOpen)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera or gallery pick leaves mSelectPath unchanged and uploads nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Selection mode is SINGLE, so index 0 is the only item. compressPath is filled
            // because both pickers set isCompress(true).
            mSelectPath = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>

            when (requestCode) {
                // 100 comes from the camera and 101 from the gallery; both take the same upload
                // path.
                100 -> {
                    showLoadingDialog("上传中")
                    viewModel.accountUpdateHeader(
                        mSelectPath[0].compressPath
                    )
                }
                101 -> {
                    showLoadingDialog("上传中")
                    viewModel.accountUpdateHeader(
                        mSelectPath[0].compressPath
                    )
                }
            }

        }
    }


    override fun initViewModel() {
        // The ViewModel is scoped to this activity, so it outlives rotation, and the LiveData
        // observers registered in initData reattach to it.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

}
