/*
 * A settings screen that opens other activities from its rows, replaces the user's avatar with a
 * camera shot or gallery pick, and logs out after a confirmation dialog. For the avatar, the
 * PictureDialog choice starts PictureSelector with request code 100 or 101. onActivityResult
 * stores the pick in mSelectPath and uploads its compressed file through
 * viewModel.accountUpdateHeader. The accountUpdateHeaderData observer in initData then caches that
 * same path in App and announces it on the "updateHeader" bus. Logout goes through userOutLogin,
 * and its success clears login data and restarts the app at UserLoginActivity.
 */
package com.cyvera.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.startActivity
import com.zensatra.base.state.VmState
import com.zensatra.base.utils.GlideEngine
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.view.PictureDialog
import com.cyvera.viewModel.UserViewModel

import cody.bus.ElegantBus

/**
 * 更多
 */
class MoreActivity : MyBaseActivity() {
    /**
     * Assigned only in initViewModel; any click handler or observer that reads it before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: UserViewModel

    override fun getLayoutID(): Int {
        return R.layout.activity_more
    }

    override fun initView() {
        setWhiteTitle("更多")
    }

    override fun getBundleExtras(extras: Bundle) {}
    override fun initListener() {
        findViewById<RelativeLayout>(R.id.set_car).click {
            startActivity<SetCarTypeActivity>()
        }
        findViewById<RelativeLayout>(R.id.account_safe).click {
            startActivity<AccountSafeActivity>()
        }
        findViewById<RelativeLayout>(R.id.modify_head).click {
            // The callback's isCapture chooses the source: true takes the camera branch and false
            // the gallery branch, and both end in onActivityResult.
            PictureDialog(this, R.style.bottom_dialog_style) { isCapture ->
                if (isCapture) {
                    // The camera needs the CAMERA runtime permission first; the selector is opened
                    // only from onGranted.
                    XXPermissions.with(this)
                        .permission(Permission.CAMERA)
                        .request(object : OnPermissionCallback {

                            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                // all is true only when every requested permission was granted, so
                                // the camera opens only after CAMERA itself is allowed.
                                if (all) {
                                    PictureSelector.create(this@MoreActivity)
                                        .openCamera(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                                        .isEnableCrop(true)// 是否裁剪
                                        .hideBottomControls(false) // 是否显示uCrop工具栏，默认不显示
                                        .isCompress(true) // 是否压缩
                                        .selectionMode(PictureConfig.SINGLE) //多选 or 单选
                                        .imageEngine(GlideEngine.createGlideEngine())
                                        .forResult(100)
                                }
                            }

                            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                showToast("请打开拍照权限")
                                // never marks a permanent denial, where the system prompt will not
                                // appear again, so the user is sent to the app's permission
                                // settings instead.
                                if (never) {
                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.startPermissionActivity(
                                        this@MoreActivity,
                                        permissions
                                    )
                                }
                            }
                        })
                } else {
                    // The gallery branch requests no permission here; request code 101 marks the
                    // result as an album pick.
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .isEnableCrop(true)// 是否裁剪
                        .hideBottomControls(false) // 是否显示uCrop工具栏，默认不显示
                        .isCompress(true) // 是否压缩
                        .selectionMode(PictureConfig.SINGLE) //多选 or 单选
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(101)
                }
            }.show()
        }
        findViewById<RelativeLayout>(R.id.about_app).click {
            startActivity<AboutAppActivity>()
        }

        findViewById<TextView>(R.id.exit_login).click {
            MessageDialog.build()
                .setTitle("确认退出")
                .setMessage("是否确认退出？")
                .setOkButton(
                    "确认",
                    object : OnDialogButtonClickListener<MessageDialog> {
                        // Closes the dialog before logging out; the logout result arrives later
                        // through the userLogoutData observer set up in initData.
                        override fun onClick(baseDialog: MessageDialog?, v: View?): Boolean {
                            baseDialog?.dismiss()
                            viewModel.userOutLogin()
                            return false
                        }
                    })
                .setCancelButton("取消")
                .show()

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves mSelectPath as it was and starts no upload.
        if (resultCode == RESULT_OK) {
            // Single selection mode means the list holds one item, so index 0 is the chosen image,
            // and compressPath exists because compression was turned on.
            mSelectPath =
                PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            // 100: 拍照, 101: 相册
            when (requestCode) {
                // Camera (100) and album (101) results take the same upload step, with a loading
                // dialog shown before the request.
                100 -> {
                    showLoadingDialog("上传中")
                    viewModel.accountUpdateHeader(mSelectPath[0].compressPath)
                }
                101 -> {
                    showLoadingDialog("上传中")
                    viewModel.accountUpdateHeader(mSelectPath[0].compressPath)
                }
            }
        }


    }

    override fun initData() {
        viewModel.userLogoutData.observe(this, Observer { state ->
            when (state) {
                is VmState.Success -> {
                    showToast("退出成功")
                    // Login data is cleared before the login screen starts, so it opens signed
                    // out.
                    App.clearLoginData()
                    // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                    // Back cannot return to this screen.
                    startActivity(
                        Intent(
                            this, UserLoginActivity::class.java
                        ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                    finish()
                }
                is VmState.Error -> {
                    showToast(state.error.errorMsg)
                }
            }
        })
        viewModel.accountUpdateHeaderData.observe(this, Observer { state ->
            when (state) {
                is VmState.Loading -> {
                    showLoadingDialog()
                }
                is VmState.Success -> {
                    dismissLoadingDialog()
                    showToast("更新头像成功")
                    // The cached avatar path is read back from mSelectPath, so that list must not
                    // change between the upload and its reply.
                    App.sgUserHeadPortrait = mSelectPath[0].compressPath
                    // Posts a message string on the "updateHeader" channel so any screen
                    // subscribed to it can react to the new avatar.
                    ElegantBus.getDefault("updateHeader").post("头像更新成功")
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(state.error.errorMsg)
                    dismissLoadingDialog()
                }
            }
        })
    }


    override fun initViewModel() {
        // A ViewModelProvider scoped to this activity returns the same UserViewModel instance
        // across configuration changes.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }


}
