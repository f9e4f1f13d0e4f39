/*
 * Collects the driver's-licence step of a vehicle certification flow: a licence-front photo, a
 * first-issue date, an end-of-validity date and the permitted car types. A
 * CarCertificationCommitModel arrives through the extras, and the photo is uploaded as soon as it
 * is picked. The returned result string is kept in head1. On commit, every field is checked and
 * copied into the model, which is then forwarded to UseCarInfoActivity. The date pickers must be
 * built in initData before the date rows can open them.
 */
package com.cyvera.activity.certification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.xuexiang.xui.widget.picker.widget.TimePickerView
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder
import com.xuexiang.xui.widget.picker.widget.configure.TimePickerType
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.CarCertificationCommitModel
import com.cyvera.view.CarTypeDialog
import com.cyvera.view.TipSfzDialog
import com.cyvera.viewModel.UserViewModel

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

class UserDriverCertificationActivity : MyBaseActivity() {

    private var pvFirstTime: TimePickerView? = null
    private var pvEndTime: TimePickerView? = null
    private var viewModel: UserViewModel? = null
    /**
     * Passed back into CarTypeDialog each time it opens, so an earlier choice is shown again, then
     * replaced by the dialog's result.
     */
    var selectIndexList = mutableListOf<Int>()
    var selectedCarTypeList = mutableListOf<String>()
    /**
     * Carries data from earlier steps: it is replaced in getBundleExtras, filled in on commit and
     * passed on to the next screen.
     */
    private var carCertificationModel = CarCertificationCommitModel()
    /**
     * Upload result for the licence front; an empty string means no upload has succeeded yet, and
     * commit refuses to continue.
     */
    private var head1 = ""
    override fun getBundleExtras(extras: Bundle) {
        // Without a parcelable under this key, a new empty model is used instead, so later writes
        // never hit null.
        carCertificationModel = extras?.getParcelable("carCertificationModel")
            ?: CarCertificationCommitModel()
    }

    override fun initView() {
        setTopView(findViewById<RelativeLayout>(R.id.rr_head))
        findViewById<TitleBar>(R.id.my_title_bar).setOnTitleBarListener(object :
            OnTitleBarListener {
            // 点击左区域
            override fun onLeftClick(v: View) {
                backClick()
            }

            override fun onRightClick(v: View?) {
            }

            override fun onTitleClick(v: View?) {
            }
        })
    }

    override fun initData() {
        initTimePicker()
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.select_user_zm).click {
            // Shows the tip dialog first; its callback opens the gallery for a single cropped and
            // compressed image, with request code 100 matched again in onActivityResult.
            TipSfzDialog(this@UserDriverCertificationActivity, 3) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .isEnableCrop(true) //是否裁剪
                    .isCompress(true) //是否压缩
                    .hideBottomControls(false)
                    .selectionMode(PictureConfig.SINGLE)    //是否是单选模式
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(100)
            }.show()
        }

        findViewById<LinearLayout>(R.id.ll_first_time).click {
            pvFirstTime?.show()
        }

        findViewById<LinearLayout>(R.id.ll_end_time).click {
            pvEndTime?.show()
        }

        findViewById<LinearLayout>(R.id.ll_car_type).click {
            CarTypeDialog(this, selectIndexList) { indexList: MutableList<Int>, carTypeList ->
                selectIndexList = indexList
                selectedCarTypeList = carTypeList
                var returnCarType = ""
                // Joins the chosen names with commas and no trailing comma, e.g. ["A","B"] becomes
                // "A,B"; an empty choice gives "", which commit rejects.
                selectedCarTypeList.forEachIndexed { index, s ->
                    returnCarType += if (index != selectedCarTypeList.size - 1) {
                        "$s,"
                    } else s
                }
                findViewById<TextView>(R.id.tv_car_type).text = returnCarType

            }.show()

        }

        findViewById<TextView>(R.id.tv_before).click {
            finish()
        }

        findViewById<TextView>(R.id.tv_commit).click {
            // Checks run in screen order and stop at the first missing field, so only one toast
            // appears per tap.
            if (head1 == "") {
                showToast("请上传驾驶证正面")
                return@click
            }
            if (findViewById<TextView>(R.id.tv_first_time).text.toString() == "") {
                showToast("请选择驾驶证初次领证日期")
                return@click
            }

            if (findViewById<TextView>(R.id.tv_end_time).text.toString() == "") {
                showToast("请选择驾驶证有效期限结束日期")
                return@click
            }

            if (findViewById<TextView>(R.id.tv_car_type).text.toString() == "") {
                showToast("请选择驾驶证的准驾车型")
                return@click
            }

            // The model is filled from the displayed text, so the dates keep the yyyy-MM-dd form
            // set by getTime.
            carCertificationModel.sgUserDriverCardFront = head1
            carCertificationModel.firstApplyDate =
                findViewById<TextView>(R.id.tv_first_time).text.toString()
            carCertificationModel.validityDate =
                findViewById<TextView>(R.id.tv_end_time).text.toString()
            carCertificationModel.permitCarType =
                findViewById<TextView>(R.id.tv_car_type).text.toString()

            // The whole model, including earlier steps' data, travels on to the next screen under
            // the same key it arrived with.
            startActivity(
                Intent(
                    this,
                    UseCarInfoActivity::class.java
                ).putExtras("carCertificationModel"
                to carCertificationModel)
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed pick is handled; the preview is shown at once while the upload runs in
        // the background.
        if (resultCode == Activity.RESULT_OK) {
            mSelectPath = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            when (requestCode) {
                100 -> {
                    findViewById<ImageView>(R.id.add_zm).gone()
                    findViewById<TextView>(R.id.add_zm_hint).gone()
                    findViewById<ImageView>(R.id.user_zm_img).loadImg(mSelectPath[0].compressPath)
                }
            }
            // The coroutine is bound to this activity's lifecycle; tryAwait yields null on
            // failure, so apply is skipped, head1 keeps its old value and the loading dialog is
            // still dismissed.
            rxLifeScope.launch {
                showLoadingDialog("上传中")
                RxHttp.postForm("common/uploadFile")
                    .addFile("file", File(mSelectPath[0].compressPath))
                    .toClass<BaseData<Any>>()
                    .tryAwait()
                    ?.apply {
                        when (requestCode) {
                            100 -> {
                                // A result that is not a String leaves apply early, so head1 is
                                // only set from a usable value.
                                head1 = result as? String ?: return@apply
                            }
                        }
                    }
                dismissLoadingDialog()
            }
        }
    }

    /** 初始化时间选择器 */
    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()

        val endDate = Calendar.getInstance()

        // Calendar months start at 0, so this is 1 January 1950; with endDate as now, the
        // first-issue picker cannot select a future date.
        val startDate = Calendar.getInstance().apply {
            set(
                1950,
                0,
                1,
                get(Calendar.HOUR_OF_DAY),
                get(Calendar.MINUTE)
            )
        }

        pvFirstTime = TimePickerBuilder(
            this
        ) { date, v ->
            findViewById<TextView>(R.id.tv_first_time).text = getTime(date)
        }.setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setTimeSelectChangeListener {
            }
            .setType(TimePickerType.DEFAULT)
            .build()


        // Unlike pvFirstTime, no date range is set here, so the end date may lie in the future.
        pvEndTime = TimePickerBuilder(
            this
        ) { date, v ->
            findViewById<TextView>(R.id.tv_end_time).text = getTime(date)
        }.setDate(selectedDate)
            .setTimeSelectChangeListener {
            }
            .setType(TimePickerType.DEFAULT)
            .build()
    }

    private fun getTime(date: Date): String {
        // Formats a date as year-month-day, e.g. 5 March 2020 gives "2020-03-05".
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_user_driver_certification
    }

    override fun rightClick() {
    }
}
