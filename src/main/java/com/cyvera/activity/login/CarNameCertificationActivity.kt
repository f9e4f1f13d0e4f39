/*
 * Collects the front and back images of an identity card and returns their uploaded paths to the
 * caller. Paths passed in as the extras head1 and head2 are shown as previews on start. Tapping
 * either side opens a single-image gallery picker, and its request code (100 for front, 101 for
 * back) routes the result. onActivityResult previews the compressed local file and uploads it, and
 * only a successful string result replaces head1 or head2. The commit button finishes with both
 * values once neither is empty, so these two fields are the state shared by the extras, the
 * uploads and the result.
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
import com.cyvera.model.CarCertificationModel
import com.cyvera.viewModel.UserViewModel
import java.io.File
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

class CarNameCertificationActivity : MyBaseActivity() {
    private lateinit var viewModel: UserViewModel
    /**
     * Path of the front side. An empty string means not yet provided, which both initData and the
     * commit check test for.
     */
    private var head1: String = ""
    private var head2: String = ""
    /**
     * State of the agreement checkbox, flipped on each tap of its icon.
     */
    private var isSelectProtocol = false

    private var carCertificationModel: CarCertificationModel? = null

    override fun getLayoutID(): Int = R.layout.activity_car_name_certification


    /**
     * A missing key leaves that side empty, so initData keeps its add prompt visible.
     */
    override fun getBundleExtras(extras: Bundle) {
        head1 = extras?.getString("head1") ?: ""
        head2 = extras?.getString("head2") ?: ""
    }

    override fun initView() {
        setWhiteTitle("上传身份证照片")
    }

    override fun initData() {
        // Only a side with a known path swaps its add icon and hint for a preview image.
        if (head1 != "") {
            findViewById<ImageView>(R.id.add_zm).gone()
            findViewById<TextView>(R.id.add_zm_hint).gone()
            findViewById<ImageView>(R.id.user_zm_img).loadImg(head1)
        }
        if (head2 != "") {
            findViewById<ImageView>(R.id.add_fm).gone()
            findViewById<TextView>(R.id.add_fm_hint).gone()
            findViewById<ImageView>(R.id.user_fm_img).loadImg(head2)
        }
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.select_user_zm).click {
            // Request code 100 marks the front side in onActivityResult. Crop and compress are
            // enabled so that compressPath is filled for the preview and the upload.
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
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isEnableCrop(true)
                .hideBottomControls(false)
                .isCompress(true)
                .selectionMode(PictureConfig.SINGLE)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(101)
        }

        // The icon is chosen from the state before flipping: on the first tap the state is false,
        // so the checked icon is shown and the state becomes true.
        findViewById<ImageView>(R.id.img_protocol_select).setOnClickListener {
            if (isSelectProtocol) {
                findViewById<ImageView>(R.id.img_protocol_select).setImageResource(R.mipmap.select_check_icon)
            }else{
                findViewById<ImageView>(R.id.img_protocol_select).setImageResource(R.mipmap.select_checked_icon)
            }
            isSelectProtocol = !isSelectProtocol
        }

        findViewById<TextView>(R.id.tv_service_protocol).click {
            startActivity(
                Intent(this, WebViewActivity::class.java).putExtras(
                    "link" to "https://www.freight-portal.example/static/protocol_new.html",
                    "title" to "远航货运用户使用协议"
                )
            )
        }

        // Both sides must hold an uploaded path. A picked image that is still uploading or that
        // failed leaves the previous value, so this check can still block.
        findViewById<TextView>(R.id.commit).click {
            if (head1 == "") {
                showToast("请上传身份证正面")
                return@click
            }
            if (head2 == "") {
                showToast("请上传身份证反面")
                return@click
            }

            // Hands head1 and head2 back as key pairs to the base finish extension.
            finish(
                "head1" to head1,
                "head2" to head2
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker changes nothing. The preview uses the first selected item, which is
        // the only one in single selection mode.
        if (resultCode == Activity.RESULT_OK) {
            mSelectPath = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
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

            // Upload the picked image and keep the returned path for the matching side
            rxLifeScope.launch {
                showLoadingDialog("上传中")
                val res = RxHttp.postForm("common/uploadFile")
                    .addFile("file", File(mSelectPath[0].compressPath))
                    .toClass<BaseData<Any>>()
                    .tryAwait()
                // Until this point the side keeps its previous value, so a commit during upload
                // uses the old path; a failed upload yields null and keeps it as well.
                when (requestCode) {
                    100 -> (res?.result as? String)?.let { head1 = it }
                    101 -> (res?.result as? String)?.let { head2 = it }
                }
                // The dialog is closed on both success and failure, because tryAwait returns null
                // instead of throwing.
                dismissLoadingDialog()
            }
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[UserViewModel::class.java]
    }
}
