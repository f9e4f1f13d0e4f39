/*
 * Lets the user pick the front and back images of a driving licence from the gallery, previews
 * each one and uploads it to common/uploadFile. The string each upload returns is stored in
 * driver1 or driver2. Both values can arrive pre-filled from the extras, in which case initData
 * shows them straight away. Request codes 100 (front) and 101 (back) connect each gallery request
 * to the side it updates, both when the preview is shown and when the upload result is stored.
 * Commit requires both stored values to be non-empty and passes them on to finish.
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
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.startActivity
import com.zensatra.base.utils.GlideEngine
import com.cyvera.R
import com.cyvera.activity.WebViewActivity
import com.cyvera.base.MyBaseActivity
import com.cyvera.viewModel.UserViewModel
import java.io.File
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

/**
 *
 * 上传驾驶证界面
 */
class CarDriverCertificationActivity : MyBaseActivity() {


    /**
     * Flipped by tapping the checkbox image, which also swaps its icon.
     */
    private var isSelectProtocol = false
    /**
     * An empty string means no front image is known yet. The value from the extras is replaced
     * only when an upload returns a String result.
     */
    private var driver1 = ""
    private var driver2 = ""
    private lateinit var viewModel: UserViewModel


    override fun getLayoutID(): Int {
        return R.layout.activity_car_driver_certification
    }

    override fun getBundleExtras(extras: Bundle) {
        driver1 = extras?.getString("driver1") ?: ""
        driver2 = extras?.getString("driver2") ?: ""
    }

    override fun initView() {
        setWhiteTitle("上传驾驶证")
    }

    override fun initData() {
        // A non-empty value from the extras hides the placeholder icon and hint and loads that
        // value into the preview.
        if (driver1 != "") {
            findViewById<ImageView>(R.id.add_zm).gone()
            findViewById<TextView>(R.id.add_zm_hint).gone()
            findViewById<ImageView>(R.id.user_zm_img).loadImg(driver1)
        }
        if (driver2 != "") {
            findViewById<ImageView>(R.id.add_fm).gone()
            findViewById<TextView>(R.id.add_fm_hint).gone()
            findViewById<ImageView>(R.id.user_fm_img).loadImg(driver2)
        }
    }

    override fun initListener() {
        //上传正面
        findViewById<RelativeLayout>(R.id.select_user_zm).click {
            // Cropping and compression are on and only one image can be chosen; the result comes
            // back in onActivityResult with request code 100.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .isEnableCrop(true)
                    .isCompress(true)
                    .hideBottomControls(false)
                    .selectionMode(PictureConfig.SINGLE)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(100)
        }
        //上传反面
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
        // The icon is chosen from the state before the flip: while false, tapping shows the
        // checked icon and the flag becomes true.
        findViewById<ImageView>(R.id.img_protocol_select).setOnClickListener {
            if (isSelectProtocol) {
                findViewById<ImageView>(R.id.img_protocol_select).setImageResource(R.mipmap.select_check_icon)
            } else {
                findViewById<ImageView>(R.id.img_protocol_select).setImageResource(R.mipmap.select_checked_icon)
            }
            isSelectProtocol = !isSelectProtocol
        }

        findViewById<TextView>(R.id.tv_service_protocol).click {

            startActivity<WebViewActivity>(
                "link" to "https://www.freight-app.example/zysj/static/protocol_new.html"
                ,"title" to "顺达物流用户使用协议")
        }

        /**
         * 提交
         */
        findViewById<TextView>(R.id.commit).click {
            // Validation checks the stored upload values, not the previews, so an image that was
            // picked but whose upload failed still blocks commit.
            if (driver1 == "") {
                showToast("请上传驾驶证正面")
                return@click
            }
            if (driver2 == "") {
                showToast("请上传驾驶证反面")
                return@click
            }
            // Both values are handed to the finish extension under the keys driver1 and driver2.
            finish("driver1" to driver1
                    ,"driver2" to driver2)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the previews and stored values unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            mSelectPath = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            when(requestCode) {
                100 ->{
                    findViewById<ImageView>(R.id.add_zm).gone()
                    findViewById<TextView>(R.id.add_zm_hint).gone()
                    // compressPath is used because compression was requested. With single
                    // selection, the first entry is the chosen image.
                    findViewById<ImageView>(R.id.user_zm_img).loadImg(mSelectPath[0].compressPath)
                }
                101 ->{
                    findViewById<ImageView>(R.id.add_fm).gone()
                    findViewById<TextView>(R.id.add_fm_hint).gone()
                    findViewById<ImageView>(R.id.user_fm_img).loadImg(mSelectPath[0].compressPath)
                }
            }
            // The upload runs in rxLifeScope, tied to this activity, and sends the same compressed
            // file that was just previewed. The preview therefore appears before the upload
            // finishes.
            rxLifeScope.launch {
                showLoadingDialog("上传中")
                // tryAwait returns null on failure instead of throwing, so the code below always
                // runs.
                val res = RxHttp.postForm("common/uploadFile")
                        .addFile("file", File(mSelectPath[0].compressPath))
                        .toClass<BaseData<Any>>()
                        .tryAwait()
                // requestCode from the callback picks which side receives the returned value; a failed
                // upload yields null and keeps the previous value.
                when(requestCode) {
                    // A result that is not a String is ignored, just like a failed upload.
                    100 ->{
                        (res?.result as? String)?.let { driver1 = it }
                    }
                    101 ->{
                        (res?.result as? String)?.let { driver2 = it }
                    }
                }
                // Reached after both success and failure, so the dialog does not stay open.
                dismissLoadingDialog()
            }

        }
    }

    override fun initViewModel() {
        // Scoped to this activity, so the same instance survives configuration changes.
        viewModel= ViewModelProvider(this).get(UserViewModel::class.java)
    }

}
