/*
 * Lets the driver pick a front and a back picture of the driving permit, uploads each one as soon
 * as it is picked, and submits both urls for certification. The request code chosen at the picker
 * is carried through onActivityResult into the upload coroutine, and it decides both which preview
 * changes and which model field gets the url. commit hands the whole model to UserViewModel, whose
 * statuDPDiscernData states drive the loading dialog, the toast, App.sgUserRunstatu and the close.
 * Picking a side again replaces that side's url only after its new upload succeeds.
 */
package com.cyvera.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.rxLifeScope
import cody.bus.ElegantBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zensatra.base.entity.BaseData
import com.zensatra.base.ext.click
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.loadImg
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.zensatra.base.utils.GlideEngine
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.requestBean.requestUserModel
import com.cyvera.viewModel.UserViewModel
import java.io.File
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

/**
 * 行驶证认证: uploads the driving permit front (zm) and back (fm) and submits both urls to
 * statu/DPDiscern.
 */
class DrivingCertificationActivity : MyBaseActivity() {
    /**
     * Assigned in initViewModel; as a lateinit, reading it before that assignment throws.
     */
    private lateinit var viewModel: UserViewModel

    //行驶证正反面上传后的地址
    private val model = requestUserModel()

    override fun getLayoutID(): Int {
        return R.layout.activity_driving_certification
    }

    override fun getBundleExtras(extras: Bundle) {
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun initView() {
        setWhiteTitle("行驶证认证")
    }

    override fun initData() {
        // The observer is tied to this activity's lifecycle, so states arrive only while it is
        // started and stop once it is destroyed.
        viewModel.statuDPDiscernData.observe(this, Observer {
            when (it) {
                is VmState.Loading -> {
                    showLoadingDialog()
                }
                is VmState.Success -> {
                    dismissLoadingDialog()
                    // The server's message is shown when data is a String; any other type, or
                    // null, falls back to the default text.
                    showToast(it.data as? String ?: "提交成功")
                    // 已提交认证: the status screen re-reads this field on the bus message
                    App.sgUserRunstatu = 1
                    ElegantBus.getDefault("infoCertification").post("更新认证状态")
                    finish()
                }
                is VmState.Error -> {
                    dismissLoadingDialog()
                    showToast(it.error.errorMsg)
                }
            }
        })
    }

    override fun initListener() {
        // Request code 100 is the front side and 101 the back side, matching onActivityResult.
        findViewById<RelativeLayout>(R.id.select_driving_zm).click { selectPicture(100) }
        findViewById<RelativeLayout>(R.id.select_driving_fm).click { selectPicture(101) }
        //提交认证，正反面是否已上传由viewModel校验
        findViewById<TextView>(R.id.commit).click {
            viewModel.statuDPDiscern(model)
        }
    }

    /**
     * Both sides use this method, and the request code is passed to forResult unchanged, so it
     * returns as onActivityResult's requestCode.
     */
    private fun selectPicture(requestCode: Int) {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .isEnableCrop(true)
            .isCompress(true)
            .hideBottomControls(false)
            .selectionMode(PictureConfig.SINGLE)
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked here; the two when blocks below act on 100 and 101
        // alone.
        if (resultCode == Activity.RESULT_OK) {
            // Single selection mode gives a one-item list, so only index 0 is read, for either
            // side.
            mSelectPath = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            // 100 swaps the front placeholder for the picked image and 101 the back one.
            when (requestCode) {
                100 -> {
                    findViewById<ImageView>(R.id.add_driving_zm).gone()
                    findViewById<TextView>(R.id.add_driving_zm_hint).gone()
                    findViewById<ImageView>(R.id.driving_zm_img).loadImg(mSelectPath[0].compressPath)
                }
                101 -> {
                    findViewById<ImageView>(R.id.add_driving_fm).gone()
                    findViewById<TextView>(R.id.add_driving_fm_hint).gone()
                    findViewById<ImageView>(R.id.driving_fm_img).loadImg(mSelectPath[0].compressPath)
                }
            }
            // requestCode is captured by this coroutine, so the url still goes to the side that
            // started the upload.
            rxLifeScope.launch {
                showLoadingDialog("上传中")
                val result = RxHttp.postForm("common/uploadFile")
                    .addFile("file", File(mSelectPath[0].compressPath))
                    .toClass<BaseData<Any>>().tryAwait()
                // a failed upload yields null; keep the previous url then
                when (requestCode) {
                    // For example, a pick made with code 101 stores the returned url in
                    // drivingPermitPhoto_back and leaves the front url as it was.
                    100 -> (result?.result as? String)?.let { model.drivingPermitPhoto_face = it }
                    101 -> (result?.result as? String)?.let { model.drivingPermitPhoto_back = it }
                }
                // Reached whether or not the upload gave a url, so the dialog closes either way.
                dismissLoadingDialog()
            }
        }
    }
}
