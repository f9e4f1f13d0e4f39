/*
 * Lets the user pick one cropped, compressed gallery photo, uploads it, and hands the uploaded
 * result back when they commit. A value passed in under "carPic" is shown on start in place of the
 * add prompt. Picking opens the gallery with request code 100. onActivityResult then shows the
 * compressed file as a preview and uploads it in a lifecycle-bound coroutine under a loading
 * dialog. A string result from the server is stored in carPic, and commit refuses to finish while
 * carPic is still empty.
 */
package com.cyvera.activity.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.rxLifeScope
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zensatra.base.entity.BaseData
import com.zensatra.base.ext.click
import com.zensatra.base.ext.finish
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.loadImg
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.utils.GlideEngine
import com.cyvera.R
import com.cyvera.activity.WebViewActivity
import com.cyvera.base.MyBaseActivity
import com.cyvera.viewModel.UserViewModel
import java.io.File
import rxhttp.wrapper.param.RxHttp
import rxhttp.toClass
import rxhttp.tryAwait

/**
 * 车辆照片认证
 */
class CarPicCertificationActivity : MyBaseActivity() {
    /**
     * Empty string means no uploaded photo yet. It both blocks commit and skips the preview in
     * initData.
     */
    private var carPic = ""

    private lateinit var viewModel: UserViewModel
    override fun getBundleExtras(extras: Bundle) {
        // A missing key yields an empty string, so the screen starts in its no-photo state.
        carPic = extras?.getString("carPic") ?: ""
    }

    override fun initView() {
        setWhiteTitle("上传车辆照片")
    }

    override fun initData() {
        // With a photo passed in, the add icon and hint are hidden and the existing image is
        // loaded in their place.
        if (carPic != "") {
            findViewById<ImageView>(R.id.add_zm).gone()
            findViewById<TextView>(R.id.add_zm_hint).gone()
            findViewById<ImageView>(R.id.user_zm_img).loadImg(carPic)
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.select_user_zm).click {
            // Single selection with crop and compression enabled. The result returns through
            // onActivityResult with code 100, the code that branch checks before updating the
            // preview and carPic.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isEnableCrop(true)
                .isCompress(true)
                .hideBottomControls(false)
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(100)
        }
        findViewById<ImageView>(R.id.img_protocol_select).setOnClickListener {
            // The icon is chosen from the state before the flip below. Starting from false, the
            // checked icon is set and the flag becomes true.
            if (isSelectProtocol) {
                findViewById<ImageView>(R.id.img_protocol_select).setImageResource(R.mipmap.select_check_icon)
            } else {
                findViewById<ImageView>(R.id.img_protocol_select).setImageResource(R.mipmap.select_checked_icon)
            }
            isSelectProtocol = !isSelectProtocol
        }
        findViewById<TextView>(R.id.tv_service_protocol).click {
            startActivity(
                Intent(this, WebViewActivity::class.java).putExtras(
                    "link" to "https://www.freight-app.example/static/protocol_new.html",
                    "title" to "安途物流用户使用协议"
                )
            )
        }
        findViewById<TextView>(R.id.commit).click {
            // Commit only passes once an upload has returned a string result, or a value was
            // passed in.
            if (carPic == "") {
                showToast("请上传车辆照片")
                return@click
            }
            // The value goes back under the same key it was read from in getBundleExtras.
            finish("carPic" to carPic)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks fall through with nothing changed.
        if (resultCode == Activity.RESULT_OK) {

            // Only the first entry is used below, matching the single-selection mode set when the
            // gallery was opened.
            mSelectPath = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>

            if (requestCode == 100) {
                findViewById<ImageView>(R.id.add_zm).gone()
                findViewById<TextView>(R.id.add_zm_hint).gone()
                // The preview uses the compressed path, the same file that is uploaded below.
                findViewById<ImageView>(R.id.user_zm_img).loadImg(mSelectPath[0].compressPath)
            }

            // The upload runs for any OK result, but carPic is only assigned for request code 100.
            // carPic changes only after the upload returns, so tapping commit before then still
            // sees the old value, as it does after a failed upload.
            rxLifeScope.launch {
                // tryAwait yields null rather than throwing on failure, so the dialog is dismissed
                // whether or not the upload succeeded.
                showLoadingDialog("上传中")
                val pic = RxHttp.postForm("common/uploadFile")
                    .addFile(
                        "file",
                        File(mSelectPath[0].compressPath)
                    )
                    .toClass<BaseData<Any>>()
                    .tryAwait()
                // A null response or a non-string result leaves carPic unchanged.
                if (requestCode == 100) (pic?.result as? String)?.let { carPic = it }

                dismissLoadingDialog()
            }


        }
    }


    /**
     * 始化viewModel
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)

    }

    /**
     * Protocol checkbox state; it starts unchecked and is flipped on each tap of its icon.
     */
    private var isSelectProtocol = false

    override fun getLayoutID(): Int = R.layout.activity_car_pic_certification
}
