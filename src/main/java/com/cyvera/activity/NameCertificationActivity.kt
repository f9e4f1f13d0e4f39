/*
 * Collects the front and back photos of an identity card for real-name certification and sends
 * them on, inside a CarCertificationModel, to DriverCertificationActivity. Each photo is picked
 * through PictureSelector under request code 100 (front) or 101 (back), previewed from its
 * compressed local path and then uploaded. A String result from the upload becomes cardFront or
 * cardBehind and is also saved in SPUtils under the same key. initData reads those keys back, so a
 * photo uploaded earlier is shown and reused without being picked again.
 */
package com.cyvera.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.rxLifeScope
import com.blankj.utilcode.util.SPUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zensatra.base.entity.BaseData
import com.zensatra.base.ext.click
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.loadImg
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.startActivity
import com.zensatra.base.utils.GlideEngine
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.CarCertificationModel
import com.cyvera.viewModel.UserViewModel
import java.io.File
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

class NameCertificationActivity : MyBaseActivity() {
    //认证信息对象
    private lateinit var carCertificationModel: CarCertificationModel

    private lateinit var viewModel: UserViewModel

    //是否同意协议
    private var isSelectProtocol = false


    override fun getBundleExtras(extras: Bundle) {
        // Falls back to a fresh CarCertificationModel when there is no "model" extra. This must
        // run before initData, which writes into the lateinit field.
        carCertificationModel =
            extras?.getParcelable<CarCertificationModel>("model") ?: CarCertificationModel()
    }

    override fun initView() {
        setWhiteTitle("实名认证")
    }

    override fun initData() {
        // An empty string from SPUtils means no upload was saved for that side, so the placeholder
        // stays visible and cardFront keeps whatever value the passed-in model held.
        if (SPUtils.getInstance().getString("cardFront","")!="") {
            gone(findViewById(R.id.add_zm))
            gone(findViewById<TextView>(R.id.add_zm_hint))
            findViewById<ImageView>(R.id.user_zm_img)
                .loadImg(SPUtils.getInstance().getString("cardFront",""))
            carCertificationModel.cardFront = SPUtils.getInstance().getString("cardFront","")

        }
        if (SPUtils.getInstance().getString("cardBehind","")!="") {
            gone(findViewById(R.id.add_fm))
            gone(findViewById<TextView>(R.id.add_fm_hint))
            findViewById<ImageView>(R.id.user_fm_img)
                .loadImg(SPUtils.getInstance().getString("cardBehind",""))
            carCertificationModel.cardBehind = SPUtils.getInstance().getString("cardBehind","")
        }
    }

    override fun initListener() {
        // Request code 100 marks the front side. onActivityResult uses it both to choose the
        // preview view and to decide which model field the upload result fills.
        findViewById<RelativeLayout>(R.id.select_user_zm).click {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//设置要加载的类型
                .isEnableCrop(true)//是否裁剪
                .isCompress(true)//是否压缩
                .hideBottomControls(false)//是否隐藏底部控件
                .selectionMode(PictureConfig.SINGLE)//单选
                .imageEngine(GlideEngine.createGlideEngine())//设置glide
                .forResult(100)//回调RequestCode
        }
        findViewById<RelativeLayout>(R.id.select_user_fm).click {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//设置要加载的类型
                .isEnableCrop(true)//是否裁剪
                .hideBottomControls(false)//是否隐藏底部控件
                .isCompress(true)//是否压缩
                .selectionMode(PictureConfig.SINGLE)//单选
                .imageEngine(GlideEngine.createGlideEngine())//设置glide
                .forResult(101)//回调RequestCode
        }
        findViewById<ImageView>(R.id.img_protocol_select).setOnClickListener {
            // The icon is set for the state after the toggle. If the box was ticked, it shows the
            // unchecked icon and the flag then flips to false.
            if (isSelectProtocol) {
                findViewById<ImageView>(R.id.img_protocol_select)
                    .setImageResource(R.mipmap.select_check_icon)
            } else {
                findViewById<ImageView>(R.id.img_protocol_select)
                    .setImageResource(R.mipmap.select_checked_icon)
            }
            isSelectProtocol = !isSelectProtocol
        }
        // Opens the user agreement in WebViewActivity, passing its address and page title as
        // extras.
        findViewById<TextView>(R.id.tv_service_protocol).click {
            startActivity<WebViewActivity>(
                "link" to "https://www.freight-app.example/static/protocol_new.html",
                "title" to "示例物流用户使用协议"
            )
        }
        //校验身份证照片后进入司机认证
        findViewById<TextView>(R.id.commit).click {
            // Checks run in the order protocol, front, back, so only the first missing item is
            // reported in a toast.
            if (isSelectProtocol) {
                if (carCertificationModel.cardFront == "") {
                    showToast("请上传身份证正面")
                } else if (carCertificationModel.cardBehind == "") {
                    showToast("请上传身份证反面")
                } else {
                    // The model carries both uploaded values onward under the same "model" key
                    // that this activity reads in getBundleExtras.
                    startActivity<DriverCertificationActivity>("model" to carCertificationModel)
                }
            } else {
                showToast("请勾选协议")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 图片选择结果回调
        if (resultCode == Activity.RESULT_OK) {
            // Selection mode is single, so the first entry is the chosen photo. The same entry is
            // read again for the upload below.
            mSelectPath = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            //显示所选图片
            when (requestCode) {
                100 -> {
                    gone(findViewById(R.id.add_zm))
                    gone(findViewById<TextView>(R.id.add_zm_hint))
                    findViewById<ImageView>(R.id.user_zm_img)
                        .loadImg(mSelectPath[0].compressPath)
                }
                101 -> {
                    gone(findViewById(R.id.add_fm))
                    gone(findViewById<TextView>(R.id.add_fm_hint))
                    findViewById<ImageView>(R.id.user_fm_img)
                        .loadImg(mSelectPath[0].compressPath)
                }
            }
            // The upload runs in a lifecycle-bound coroutine. tryAwait yields null on a failed
            // request, which skips the apply block but still reaches dismissLoadingDialog.
            rxLifeScope.launch {
                showLoadingDialog("上传中")
                RxHttp.postForm("common/uploadFile")
                    .addFile("file", File(mSelectPath[0].compressPath))
                    .toClass<BaseData<Any>>().tryAwait()?.apply {
                        when (requestCode) {
                            100 -> {
                                // If result is not a String, return@apply leaves cardFront
                                // unchanged. The preview can then show the new photo while the
                                // model still holds the old or empty value, so the commit check
                                // may still ask for the front side.
                                carCertificationModel.cardFront = result as? String ?: return@apply
                                SPUtils.getInstance()
                                    .put("cardFront",carCertificationModel.cardFront)
                            }
                            101 -> {
                                carCertificationModel.cardBehind = result as? String ?: return@apply
                                SPUtils.getInstance()
                                    .put("cardBehind",carCertificationModel.cardBehind)
                            }
                        }
                    }
                dismissLoadingDialog()
            }
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun getLayoutID(): Int {
        return R.layout.name_certification
    }
}
