/*
 * Lets a user pick front and back images of a driving licence, upload each one, and leave the
 * screen with the two uploaded values. Values passed in as extras prefill the previews. Each
 * picker is opened with request code 100 for the front and 101 for the back. onActivityResult uses
 * that code to choose which preview to update and which field receives the upload result.
 * Submitting requires both fields to be non-empty.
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
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

class CarDrivingCertificationActivity : MyBaseActivity() {
    private lateinit var viewModel: UserViewModel
    /**
     * Holds the front image value, either from the extras or from the result string of an upload;
     * an empty string means nothing has been provided yet. driving2 works the same way for the
     * back.
     */
    private var driving1 = ""
    private var driving2 = ""
    /**
     * Tracks the agreement checkbox; it starts false, which matches the unchecked icon.
     */
    private var isSelectProtocol = false

    override fun getLayoutID(): Int {
        return R.layout.activity_car_driving_certification
    }

    override fun getBundleExtras(extras: Bundle) {
        // A missing key falls back to "", so that side keeps its add icon and hint in initData.
        driving1 = extras?.getString("driving1") ?: ""
        driving2 = extras?.getString("driving2") ?: ""
    }

    override fun initView() {
        setWhiteTitle("上传驾驶证")
    }

    override fun initData() {
        // Each side is prefilled independently, so passing only driving2 shows only the back
        // preview.
        if (driving1 != "") {
            findViewById<ImageView>(R.id.add_zm).gone()
            findViewById<TextView>(R.id.add_zm_hint).gone()
            findViewById<ImageView>(R.id.user_zm_img).loadImg(driving1)
        }
        if (driving2 != "") {
            findViewById<ImageView>(R.id.add_fm).gone()
            findViewById<TextView>(R.id.add_fm_hint).gone()
            findViewById<ImageView>(R.id.user_fm_img).loadImg(driving2)
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.select_user_zm).click {
            // Request code 100 marks the front in onActivityResult. Compression is enabled here
            // because the result handler reads compressPath.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isEnableCrop(true)
                .isCompress(true)
                .hideBottomControls(false)
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(100)
        }

        findViewById<RelativeLayout>(R.id.select_user_fm).click {
            PictureSelector.create(this@CarDrivingCertificationActivity)
                .openGallery(PictureMimeType.ofImage())
                .isEnableCrop(true)
                .hideBottomControls(false)
                .isCompress(true)
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(101)
        }

        //选择同意协议
        findViewById<ImageView>(R.id.img_protocol_select).setOnClickListener {
            // The icon is chosen from the old flag before flipping it: with false, a tap shows the
            // checked icon and the flag becomes true.
            if (isSelectProtocol) {
                findViewById<ImageView>(R.id.img_protocol_select).setImageResource(R.mipmap.select_check_icon)
            } else {
                findViewById<ImageView>(R.id.img_protocol_select).setImageResource(R.mipmap.select_checked_icon)
            }
            isSelectProtocol = !isSelectProtocol
        }

        //服务协议
        findViewById<TextView>(R.id.tv_service_protocol).click {
            startActivity(
                Intent(
                    this@CarDrivingCertificationActivity,
                    WebViewActivity::class.java
                ).putExtras(
                    "link" to "https://www.freight-app.example/static/protocol_new.html",
                    "title" to "速达物流用户使用协议"
                )
            )
        }

        //提交认证
        findViewById<TextView>(R.id.commit).click {
            // The front is checked first, so if both are empty only the front message appears.
            when {
                driving1 == "" -> showToast("请上传驾驶证正面")
                driving2 == "" -> showToast("请上传驾驶证反面")
                else -> finish(
                    "driving1" to driving1,
                    "driving2" to driving2
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick is ignored, so the previous preview and value stay.
        if (resultCode == Activity.RESULT_OK) {
            // SINGLE selection mode allows one image per pick, so index 0 is the chosen image.
            mSelectPath = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            // The preview switches to the local compressed file right away, before the upload
            // below has finished.
            when (requestCode) {
                100 -> {
                    findViewById<ImageView>(R.id.add_zm).gone()
                    findViewById<TextView>(R.id.add_zm_hint).gone()
                    findViewById<ImageView>(R.id.user_zm_img).loadImg(mSelectPath[0].compressPath)
                }
                101 -> {
                    findViewById<ImageView>(R.id.add_fm).gone()
                    findViewById<TextView>(R.id.add_fm_hint).gone()
                    findViewById<ImageView>(R.id.user_fm_img).loadImg(mSelectPath[0].compressPath)
                }
            }
            // The upload runs in rxLifeScope, which ties it to this activity's lifecycle. It shows
            // a loading dialog while the request is pending.
            rxLifeScope.launch {
                showLoadingDialog("上传中")
                val img = mSelectPath[0].compressPath
                val res = RxHttp.postForm("common/uploadFile")
                    .addFile("file", File(img))
                    .toClass<BaseData<Any>>().tryAwait()
                // a failed upload yields null; keep the previous value then
                when (requestCode) {
                    // Only a String result replaces the field. For example, a non-string result
                    // leaves driving1 unchanged while the preview already shows the new image.
                    100 -> (res?.result as? String)?.let { driving1 = it }
                    101 -> (res?.result as? String)?.let { driving2 = it }
                }

                // The dialog is dismissed only after the field has been updated, so submit cannot
                // be tapped while the dialog is showing.
                dismissLoadingDialog()
            }
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }
}
