/*
 * Collects a front and a side photo of the vehicle for car certification, uploads each one, and
 * forwards the accumulated certification model to the contact step. The model arrives as a
 * parcelable extra in getBundleExtras. Each photo tile opens a tip dialog and then a single-image
 * gallery that crops and compresses, using request code 100 or 101. onActivityResult previews the
 * compressed image, uploads it, and stores the returned URL in head1 or head2. Commit stays
 * blocked until both URLs are non-empty, then writes them into the model and passes it on under
 * the same extra key.
 */
package com.cyvera.activity.certification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.rxLifeScope
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zensatra.base.entity.BaseData
import com.zensatra.base.ext.click
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.loadImg
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.utils.GlideEngine
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.CarCertificationCommitModel
import com.cyvera.view.TipCarInfoDialog
import com.cyvera.viewModel.UserViewModel
import java.io.File
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

/**
 * 车辆信息认证
 */
class UseCarInfoActivity : MyBaseActivity() {
    //传递信息
    private var carCertificationModel = CarCertificationCommitModel()

    //车身正面照上传url
    private var head1 = ""

    //车身侧面照上传url
    private var head2 = ""

    private lateinit var viewModel: UserViewModel

    override fun getBundleExtras(extras: Bundle) {
        // Falls back to a fresh model when the extra is absent, so the later writes to carFrontPic
        // and carSidePic always have a target.
        carCertificationModel =
            extras?.getParcelable("carCertificationModel") ?: CarCertificationCommitModel()
    }

    override fun initView() {
        setTopView(findViewById(R.id.rr_head))
        findViewById<TitleBar>(R.id.my_title_bar).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                backClick()
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {

            }
        })
    }

    override fun initListener() {
        //选择车身正面照
        findViewById<RelativeLayout>(R.id.select_user_zm).click {
            // The gallery opens only from the dialog's callback; request code 100 routes the
            // result to the front-photo views and head1.
            TipCarInfoDialog(this) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .isEnableCrop(true)
                    .isCompress(true)
                    .hideBottomControls(false)
                    .selectionMode(PictureConfig.SINGLE)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(100)
            }.show()

        }
        //侧面照
        findViewById<RelativeLayout>(R.id.select_user_fm).click {
            // Same picker settings, but request code 101 routes the result to the side-photo views
            // and head2.
            TipCarInfoDialog(this) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .isEnableCrop(true)
                    .hideBottomControls(false)
                    .isCompress(true)
                    .selectionMode(PictureConfig.SINGLE)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(101)
            }.show()

        }

        findViewById<TextView>(R.id.tv_before).click {
            finish()
        }

        findViewById<TextView>(R.id.tv_commit).click {
            // The checks run in order, so when both photos are missing only the front-photo toast
            // appears.
            when {
                head1 == "" -> {
                    showToast("请上传车身正面照片")
                }
                head2 == "" -> {
                    showToast("请上传车身侧面照片")
                }
                else -> {
                    // head1 and head2 stay empty until an upload returns a string result, so this
                    // branch runs only after both uploads have succeeded.
                    carCertificationModel.carFrontPic = head1
                    carCertificationModel.carSidePic = head2
                    startActivity(
                        Intent(this, UserCertificationContactActivity::class.java).putExtras(
                            "carCertificationModel" to carCertificationModel
                        )
                    )
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Single selection mode means index 0 is the chosen image; its compressPath is used
            // for both the preview and the upload below.
            mSelectPath = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            when (requestCode) {
                100 -> {
                    findViewById<ImageView>(R.id.add_zm).gone()
                    findViewById<TextView>(R.id.add_zm_hint).gone()
                    // The preview appears before the upload finishes, so after a failed upload the
                    // image stays visible while head1 remains empty and commit still refuses.
                    findViewById<ImageView>(R.id.user_zm_img).loadImg(mSelectPath[0].compressPath)
                }
                101 -> {
                    findViewById<ImageView>(R.id.add_fm).gone()
                    findViewById<TextView>(R.id.add_fm_hint).gone()
                    findViewById<ImageView>(R.id.user_fm_img).loadImg(mSelectPath[0].compressPath)
                }
            }
            // The coroutine is bound to the activity's lifecycle, and the loading dialog spans the
            // whole upload.
            rxLifeScope.launch {
                showLoadingDialog("上传中")
                val res = RxHttp.postForm("common/uploadFile")
                    .addFile("file", File(mSelectPath[0].compressPath))
                    .toClass<BaseData<Any>>()
                    .tryAwait()
                // The captured requestCode picks which URL field receives the server result; a failed
                // upload yields null and keeps the previous value.
                when (requestCode) {
                    100 -> {
                        (res?.result as? String)?.let { head1 = it }
                    }
                    101 -> {
                        (res?.result as? String)?.let { head2 = it }
                    }
                }
                // Reached whether or not the upload succeeded, since failure arrives as a null
                // result rather than an exception, so the dialog is always dismissed.
                dismissLoadingDialog()
            }
        }
    }

    override fun initData() {

    }

    override fun rightClick() {

    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }


    override fun getLayoutID(): Int {
        return R.layout.activity_user_car_info
    }
}
