/*
 * Lets the driver pick one business licence picture, uploads it as soon as it is picked, and sends
 * the returned url for certification. The picker result goes through onActivityResult into an
 * upload coroutine that writes the url into model. The commit button later hands that same model
 * to UserViewModel, whose statuBusinessLicenseData states drive the loading dialog, the toast and
 * the close. An upload has to finish before commit for its url to be sent; a commit made earlier
 * sends whatever model held at that moment.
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
 * 企业认证: uploads the business licence picture and submits its url to statu/businessLicense.
 */
class CompanyCertificationActivity : MyBaseActivity() {
    /**
     * Assigned in initViewModel; as a lateinit, reading it before that assignment throws.
     */
    private lateinit var viewModel: UserViewModel

    //营业执照上传后的地址
    private val model = requestUserModel()

    override fun getLayoutID(): Int {
        return R.layout.activity_company_certification
    }

    override fun getBundleExtras(extras: Bundle) {
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun initView() {
        setWhiteTitle("企业认证")
    }

    override fun initData() {
        // The observer is tied to this activity's lifecycle, so states arrive only while it is
        // started and stop once it is destroyed.
        viewModel.statuBusinessLicenseData.observe(this, Observer {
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
                    App.sgUserBusinessStatu = 1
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
        findViewById<RelativeLayout>(R.id.select_license).click {
            // The request code 100 given to forResult is the one onActivityResult checks for
            // before it uploads.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//设置要加载的类型
                .isEnableCrop(true)//是否裁剪
                .isCompress(true)//是否压缩
                .hideBottomControls(false)//是否隐藏底部控件
                .selectionMode(PictureConfig.SINGLE)//单选
                .imageEngine(GlideEngine.createGlideEngine())//设置glide
                .forResult(100)//回调RequestCode
        }
        //提交认证，营业执照是否已上传由viewModel校验
        findViewById<TextView>(R.id.commit).click {
            viewModel.statuBusinessLicense(model)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or any other request code, leaves the preview and model unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            // Single selection mode gives a one-item list, so only index 0 is read; compressPath
            // points at the compressed copy made because isCompress(true) was set.
            mSelectPath = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            findViewById<ImageView>(R.id.add_license).gone()
            findViewById<TextView>(R.id.add_license_hint).gone()
            findViewById<ImageView>(R.id.license_img).loadImg(mSelectPath[0].compressPath)
            // The preview is already shown before this coroutine uploads the file, so the picture
            // can be on screen while model still holds the previous url.
            rxLifeScope.launch {
                showLoadingDialog("上传中")
                // The token header is added to this request by the param assembly set up in
                // App.onCreate.
                val result = RxHttp.postForm("common/uploadFile")
                    .addFile("file", File(mSelectPath[0].compressPath))
                    .toClass<BaseData<Any>>().tryAwait()
                // a failed upload yields null; keep the previous url then
                (result?.result as? String)?.let { model.businessLicense_Photo = it }
                // Reached whether or not the upload gave a url, so the dialog closes either way.
                dismissLoadingDialog()
            }
        }
    }
}
