/*
 * Collects an identity card's front and back photos plus the holder's name and ID number. It then
 * hands them on to the next step of car certification. Tapping either photo slot opens a
 * single-image, cropped, compressed gallery picker with request code 100 (front) or 101 (back).
 * onActivityResult previews the image, uploads it to "common/uploadFile" and stores the returned
 * string in head1 or head2. Only the front upload calls viewModel.getIdCard, whose result the
 * observer from initMonitor writes into et_name and et_sfz. Submitting copies these values into
 * carCertificationModel and starts UserCarTypeSetActivity.
 */
package com.cyvera.activity.certification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.rxLifeScope
import com.hjq.bar.OnTitleBarListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zensatra.base.entity.BaseData
import com.zensatra.base.ext.click
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.ext.loadImg
import com.zensatra.base.state.VmState
import com.zensatra.base.utils.GlideEngine
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.CarCertificationCommitModel
import com.cyvera.view.TipSfzDialog
import com.cyvera.viewModel.UserViewModel
import java.io.File
import kotlinx.android.synthetic.main.activity_user_certification.*
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

class UserCertificationActivity: MyBaseActivity(){
    //是否人工
    private var isSelectAuto = false
    /**
     * One instance kept for the activity's life. Every submit overwrites its four fields and
     * passes that same object on.
     */
    private var carCertificationModel = CarCertificationCommitModel()

    /**
     * initView reads this through initMonitor, so initViewModel must already have run. Otherwise
     * the lateinit access throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: UserViewModel

    /**
     * Holds the upload result for the front photo. An empty string means no upload has succeeded
     * yet, and that is what makes the first tap show TipSfzDialog before the picker. head2 plays
     * the same role for the back photo.
     */
    var head1 = ""
    var head2 = ""



    override fun getBundleExtras(extras: Bundle) {

    }

    override fun getLayoutID(): Int = R.layout.activity_user_certification

    override fun initData() {

    }

    override fun initView() {
        setTopView(findViewById(R.id.rr_head))
        my_title_bar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                backClick()
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {

            }
        })
        initMonitor()
    }

    private fun initMonitor() {
        // The observer is bound to this activity's lifecycle. A Success carrying null data changes
        // nothing, so whatever the user typed stays.
        viewModel.getIdCardData.observe(this, Observer {
            //成功
            if (it is VmState.Success) {
                it.data?.let {
                    et_name.setText(it.name)
                    et_sfz.setText(it.idCardCode)
                }
            //失败
            } else if (it is VmState.Error) {
                it.error.errorMsg.showToast()
            }
        })
    }

    override fun initListener() {
        img_select.click {
            // Each tap flips the flag, swapping the button image and showing ll_sfz only while the
            // flag is true.
            isSelectAuto = !isSelectAuto
            if (isSelectAuto) {
                img_select.setImageResource(R.mipmap.car_cer_bt_selected)
                ll_sfz.visible()
            } else {
                img_select.setImageResource(R.mipmap.car_cer_bt_unselected)
                ll_sfz.gone()
            }
        }
        select_user_zm.click {
            // The first tap, while head1 is still empty, shows TipSfzDialog for side 1 and opens
            // the picker from its callback. Later taps open the picker directly.
            if (head1 == "") {
                TipSfzDialog(this, 1) {
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .isEnableCrop(true)
                        .isCompress(true)
                        .hideBottomControls(false)
                        .selectionMode(PictureConfig.SINGLE)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(100)
                }.show()
            } else {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .isEnableCrop(true)
                    .isCompress(true)
                    .hideBottomControls(false)
                    .selectionMode(PictureConfig.SINGLE)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(100)
            }
        }
        select_user_fm.click {
            // This mirrors the front slot with side 2 and request code 101, so the result lands in
            // head2.
            if (head2 == "") {
                TipSfzDialog(this,2){
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .isEnableCrop(true)
                        .hideBottomControls(false)
                        .isCompress(true)
                        .selectionMode(PictureConfig.SINGLE)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(101)
                }.show()
            } else {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .isEnableCrop(true)
                    .hideBottomControls(false)
                    .isCompress(true)
                    .selectionMode(PictureConfig.SINGLE)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(101)
            }

        }
        tv_commit.click {
            val name = et_name.text.toString()
            val code = et_sfz.text.toString()
            // Only exactly empty fields are refused. Whitespace passes, and the photo fields are
            // not checked at all.
            if (name == "") {
                "请输入真实姓名".showToast()
                return@click
            }
            if (code == "") {
                "请输入身份证".showToast()
                return@click
            }
            // An empty head1 or head2 is copied as is.
            carCertificationModel.cardFront = head1
            carCertificationModel.cardBehind = head2
            carCertificationModel.name = name
            carCertificationModel.idCardCode = code
            startActivity(
                Intent(this, UserCarTypeSetActivity::class.java)
                    .putExtras("carCertificationModel" to carCertificationModel)
            )

        }
    }

    override fun rightClick() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The picker runs in single-selection mode, so only element 0 is used below.
            mSelectPath =
                PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            // This block only swaps the placeholder for a preview. The upload further down runs
            // for any RESULT_OK result, and its own when block stores the result only for codes
            // 100 and 101.
            when (requestCode) {
                100 -> {
                    add_zm.gone()
                    add_zm_hint.gone()
                    user_zm_img.loadImg(mSelectPath[0].compressPath)
                }
                101 -> {
                    add_fm.gone()
                    add_fm_hint.gone()
                   user_fm_img.loadImg(mSelectPath[0].compressPath)
                }
            }
            // The coroutine is tied to the activity's lifecycle. If the request fails, tryAwait
            // yields null, so the apply block is skipped and neither head changes. The loading
            // dialog is dismissed on both paths.
            rxLifeScope.launch {
                showLoadingDialog("上传中")
                RxHttp.postForm("common/uploadFile")
                    .addFile("file",File(mSelectPath[0].compressPath))
                    .toClass<BaseData<Any>>()
                    .tryAwait()?.apply {
                        when (requestCode) {
                            100 -> {
                                // Only the front side triggers ID recognition. Its result fills
                                // the name and ID fields through initMonitor. A result that is no
                                // String (a refused upload) keeps the previous value.
                                head1 = result as? String ?: return@apply
                                viewModel.getIdCard(head1)
                            }
                            101 -> {
                                // The back photo is only stored; unlike the front, it starts no ID
                                // recognition.
                                head2 = result as? String ?: return@apply
                            }
                        }
                    }
                dismissLoadingDialog()
            }

        }
    }




    override fun initViewModel() {
        // The ViewModelProvider is scoped to this activity, so the observer registered in
        // initMonitor and the getIdCard call share one UserViewModel instance.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

}
