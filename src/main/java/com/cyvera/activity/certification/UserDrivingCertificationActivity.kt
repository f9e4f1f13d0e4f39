/*
 * Collects a vehicle licence for certification: a front and back photo, plate colour, plate
 * number, registration date, owner type and total weight, then forwards them to the next step.
 * Each photo is picked and cropped through PictureSelector, shown locally, and uploaded in
 * onActivityResult; the returned string is kept in head1 or head2. Uploading the front also asks
 * UserViewModel to recognise it, and initMonitor fills the plate number and registration date from
 * that answer. On commit, every field is checked in turn and copied into a
 * CarCertificationCommitModel that travels by intent extra to UserDriverCertificationActivity.
 */
package com.cyvera.activity.certification

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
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
import com.zensatra.base.state.VmState
import com.zensatra.base.utils.GlideEngine
import com.xuexiang.xui.widget.picker.widget.TimePickerView
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder
import com.xuexiang.xui.widget.picker.widget.configure.TimePickerType
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.CarCertificationCommitModel
import com.cyvera.view.TipSfzDialog
import com.cyvera.viewModel.UserViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

/**
 * 认证-上传行驶证页面
 * */
class UserDrivingCertificationActivity : MyBaseActivity() {
    /**
     * lateinit, so initViewModel must assign it before initView calls initMonitor, or the observe
     * call throws.
     */
    private lateinit var viewModel: UserViewModel
    /**
     * Built once in initData; the ll_time click uses !! and depends on that having run first.
     */
    private var pvTime: TimePickerView? = null
    /**
     * Zero-based index into mCarColorList, kept so a reopened picker starts on the last choice.
     */
    var mColorOption = 0
    private val mCarColorList by lazy { mutableListOf("蓝牌", "黄牌", "绿牌", "黄绿牌") }
    /**
     * Starts at 1, so the owner row first shows the second label of mCarOwnerList and commits "2"
     * if left unchanged.
     */
    var mOwnerOption = 1
    private val mCarOwnerList by lazy { mutableListOf("公司", "本人", "他人") }
    /**
     * Carries fields filled by earlier steps; this screen only adds its own fields before passing
     * it on.
     */
    private var carCertificationModel = CarCertificationCommitModel()
    override fun getLayoutID(): Int {
        return R.layout.activity_user_driving_certification
    }

    override fun getBundleExtras(extras: Bundle) {
        // Falls back to an empty model when the extra is absent, so later assignments never hit
        // null.
        carCertificationModel = extras?.getParcelable("carCertificationModel") ?: CarCertificationCommitModel()
    }

    override fun initView() {
        setTopView(findViewById<RelativeLayout>(R.id.rr_head))
        findViewById<TitleBar>(R.id.my_title_bar).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                backClick()
            }

            override fun onTitleClick(v: View) {
            }

            override fun onRightClick(v: View) {
            }

        })
        initMonitor()
    }

    /**
     * Upload results for the front (head1) and back (head2) photos; an empty string means that
     * side is not yet uploaded and blocks commit.
     */
    private var head1 = ""
    private var head2 = ""
    private fun initMonitor() {
        // Fires after the front photo is uploaded and recognised; recognised values overwrite
        // whatever the user already typed.
        viewModel.getDrivingIdInfoData.observe(this, {
            when (it) {
                is VmState.Loading -> {
                }
                is VmState.Success -> {
                    it.data?.let { data ->
                        findViewById<EditText>(R.id.et_car_num).setText(data.licenseNumber ?: "")
                        findViewById<TextView>(R.id.tv_register_time).text = data.carRegDate ?: ""
                    }
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                }
            }
        })
    }

    override fun initData() {
        // Shows the default owner label before any picker is opened.
        findViewById<TextView>(R.id.tv_owner).text = mCarOwnerList[mOwnerOption]
        initTimePicker()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_car_color).click {
            val mColorPicker = OptionsPickerBuilder(mContext) { _, options1, _, _ ->
                findViewById<TextView>(R.id.tv_car_color).text = mCarColorList[options1]
                mColorOption = options1
                // Returning false from the select callback lets the picker close normally.
                false
            }.setSelectOptions(mColorOption).build<String>()
            mColorPicker.setPicker(mCarColorList)
            mColorPicker.show()
        }
        findViewById<RelativeLayout>(R.id.select_user_zm).click {
            // The numbers 3 and 4 passed to TipSfzDialog differ only by side; its callback opens
            // the gallery, and the request code 100 or 101 tells onActivityResult which side came
            // back.
            TipSfzDialog(this, 3) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .isEnableCrop(true)
                    .isCompress(true)
                    .hideBottomControls(false)
                    .selectionMode(PictureConfig.SINGLE)// 单选
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(100)//结果回调onActivityResult code
            }.show()
        }
        findViewById<RelativeLayout>(R.id.select_user_fm).click {
            TipSfzDialog(this, 4) {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .isEnableCrop(true)
                    .hideBottomControls(false)
                    .isCompress(true)
                    .selectionMode(PictureConfig.SINGLE)// 单选
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(101)//结果回调onActivityResult code
            }.show()
        }
        findViewById<LinearLayout>(R.id.ll_time).click {
            pvTime!!.show()
        }

        findViewById<LinearLayout>(R.id.ll_owner).click {
            val mOwnerPicker = OptionsPickerBuilder(mContext) { _, options1, _, _ ->
                findViewById<TextView>(R.id.tv_owner).text = mCarOwnerList[options1]
                mOwnerOption = options1
                false
            }.setSelectOptions(mOwnerOption).build<String>()
            mOwnerPicker.setPicker(mCarOwnerList)
            mOwnerPicker.show()
        }
        findViewById<TextView>(R.id.tv_before).click {
            finish()
        }
        findViewById<TextView>(R.id.tv_commit).click {
            // Checks run in a fixed order; the first missing field shows its toast and stops the
            // commit, so only one message appears per tap.
            if (head1 == "") {
                showToast("请上传行驶证正面")
                return@click
            }
            if (head2 == "") {
                showToast("请上传行驶证反面")
                return@click
            }
            if (findViewById<TextView>(R.id.tv_car_color).text.toString() == "") {
                showToast("请选择车牌颜色")
                return@click
            }
            val carnum = findViewById<EditText>(R.id.et_car_num).text.toString()
            val zhongliang = findViewById<EditText>(R.id.et_weight).text.toString()

            if (carnum == "") {
                showToast("请输入车牌号码")
                return@click
            }
            if (findViewById<TextView>(R.id.tv_register_time).text.toString() == "") {
                showToast("请选择车辆注册日期")
                return@click
            }
            if (zhongliang == "") {
                showToast("请输入车辆总重量")
                return@click
            }
            // Copying happens only after every check passed, so a partly filled model is never
            // sent forward.
            carCertificationModel.sgUserRunCardFront = head1
            carCertificationModel.sgUserRunCardBehind = head2
            // Indices become one-based codes: picking the third colour (index 2) stores "3".
            carCertificationModel.licencePlateColor = (mColorOption+1).toString()
            carCertificationModel.licenseNumber = carnum
            carCertificationModel.carRegDate = findViewById<TextView>(R.id.tv_register_time).text.toString()
            // Same shift as the colour: owner index 0 to 2 becomes "1" to "3".
            carCertificationModel.ownerType = (mOwnerOption+1).toString()
            carCertificationModel.totalWeight = zhongliang
            startActivity(
                Intent(this, UserDriverCertificationActivity::class.java)
                    .putExtras("carCertificationModel" to carCertificationModel)
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns another result code, leaving photos and uploads untouched.
        if (resultCode == Activity.RESULT_OK) {
            // Single selection mode means only the first item is read below.
            mSelectPath = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            when (requestCode) {
                100 -> {
                    findViewById<ImageView>(R.id.add_zm).gone()
                    findViewById<TextView>(R.id.add_zm_hint).gone()
                    // The compressed file is shown rather than the original, matching the file
                    // that is uploaded.
                    findViewById<ImageView>(R.id.user_zm_img).loadImg(mSelectPath[0].compressPath)
                }
                101 -> {
                    findViewById<ImageView>(R.id.add_fm).gone()
                    findViewById<TextView>(R.id.add_fm_hint).gone()
                    findViewById<ImageView>(R.id.user_fm_img).loadImg(mSelectPath[0].compressPath)
                }
            }

            // Tied to this activity's lifecycle, so the coroutine is cancelled if the screen is
            // destroyed mid-upload.
            rxLifeScope.launch {
                showLoadingDialog("上传中")
                val res = RxHttp.postForm("common/uploadFile")
                    .addFile("file", File(mSelectPath[0].compressPath))
                    .toClass<BaseData<Any>>().tryAwait()
                when (requestCode) {
                    // A failed upload yields null: the side keeps its previous value and nothing is
                    // recognised.
                    100 -> (res?.result as? String)?.let {
                        head1 = it
                        // Recognition starts only after a successful front upload, using the
                        // returned string, and its result reaches the observer in initMonitor.
                        viewModel.getDrivingIdInfo(head1)
                    }
                    101 -> {
                        (res?.result as? String)?.let { head2 = it }
                    }
                }
                // Runs whether or not the upload succeeded, because tryAwait never throws.
                dismissLoadingDialog()
            }
        }
    }

    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // The range starts at 1 January 1950, keeping the current hour and minute; month 0 is
        // January in Calendar.
        startDate.set(1950, 0, 1, startDate[Calendar.HOUR_OF_DAY], startDate[Calendar.MINUTE])
        val endDate = Calendar.getInstance()
        // The end of the range and the initial selection are both the moment the picker is built,
        // so future registration dates cannot be chosen.
        pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelected(date: Date, v: View?) {
                findViewById<TextView>(R.id.tv_register_time).text = getTime(date)
            }
        })
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setTimeSelectChangeListener { date -> }
            .setType(TimePickerType.DEFAULT)
            .build()
    }

    @SuppressLint("SimpleDateFormat")
    private fun getTime(date: Date): String {
        // Produces a four-digit year, two-digit month and day joined by hyphens, which is the text
        // stored in tv_register_time and submitted as carRegDate.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    override fun initViewModel() {
        // Scoped to this activity, so the observer set in initMonitor survives configuration
        // changes with the same instance.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun rightClick() {
    }
}
