/*
 * Shows a driver's certification status and submitted documents. initData asks UserViewModel for
 * the certification record and observes the result, showing a loading dialog while it waits. A
 * success payload is read as a Gson LinkedTreeMap. Its three state fields pick one status label,
 * and its image URLs, name, ID number, vehicle type, size, volume and weight fill the views. Any
 * parsing failure in that block is caught and logged, and the loading dialog is still dismissed.
 */
package com.cyvera.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.internal.LinkedTreeMap
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.loadImg
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.viewModel.UserViewModel

class CertificationStatusActivity : MyBaseActivity() {

    /**
     * Assigned in initViewModel and read in initData, so initViewModel must run first or the
     * lateinit access throws.
     */
    private lateinit var viewModel: UserViewModel


    override fun initView() {
        setWhiteTitle("司机信息认证")
    }
    override fun getBundleExtras(extras: Bundle) {

    }
    override fun getLayoutID(): Int {
        return R.layout.activity_certification_status
    }

    override fun initViewModel() {
       viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun initData() {
        // Starts the request. Results reach the screen only through the observer registered next,
        // which handles the loading, success and error states.
        viewModel.selectUserCertification()
        viewModel.selectUserCertificationData.observe(this, Observer { resultState ->
            when (resultState) {
                is VmState.Loading -> {
                    showLoadingDialog()
                }
                is VmState.Success -> {
                    resultState.data?.let {
                        // A payload that isn't a Gson tree map is skipped, but the dialog is still
                        // dismissed below.
                        if (it !is LinkedTreeMap<*, *>) return@let
                        val it = it as Map<String, Any>
                        try {
                            // Gson stores JSON numbers in an untyped map as Double, so 2 arrives
                            // as 2.0, and toFloat then toInt turns "2.0" into 2. A missing key
                            // yields "null", which throws NumberFormatException and jumps to the
                            // catch.
                            val cardFrontSate = it["cardFrontSate"].toString().toFloat().toInt()
                            val photo_faceStae = it["photo_faceStae"].toString().toFloat().toInt()
                            val pphoto_faceSate = it["pphoto_faceSate"].toString().toFloat().toInt()
                            // Branch order matters: all three equal to 2 picks the first label,
                            // and otherwise any 1 wins over any 0. So states (2, 1, 0) show the
                            // second label, and (3, 2, 2) matches none and falls through to the
                            // last.
                            if (cardFrontSate == 2 && photo_faceStae == 2 && pphoto_faceSate == 2) {
                                findViewById<TextView>(R.id.tv_status).setText("已通过")
                                findViewById<TextView>(R.id.tv_status)
                                    .setBackgroundResource(R.drawable.text_commit_shape)
                            } else if (cardFrontSate == 1 || photo_faceStae == 1 || pphoto_faceSate == 1) {
                                findViewById<TextView>(R.id.tv_status).setText("审核中")
                                findViewById<TextView>(R.id.tv_status)
                                    .setBackgroundResource(R.drawable.text_commit_dim_shape)
                            } else if (cardFrontSate == 0 || photo_faceStae == 0 || pphoto_faceSate == 0) {
                                findViewById<TextView>(R.id.tv_status).setText("未认证")
                                findViewById<TextView>(R.id.tv_status)
                                    .setBackgroundResource(R.drawable.text_commit_dim_shape)
                            } else {
                                findViewById<TextView>(R.id.tv_status).setText("认证失败")
                                findViewById<TextView>(R.id.tv_status)
                                    .setBackgroundResource(R.drawable.text_commit_dim_shape)
                            }
                            val carNet = it["cardFront"].toString()
                            // toString on a missing or JSON-null value gives "null", so both that
                            // and an empty string hide the image instead of loading it.
                            if(carNet == "null" || carNet == ""){
                                findViewById<ImageView>(R.id.user_zm_img).gone()
                            }else{
                                findViewById<ImageView>(R.id.user_zm_img).loadImg(it["cardFront"].toString())
                            }
                            val userFm = it["cardBehind"].toString()
                            if(userFm == "null" || userFm == ""){
                                findViewById<ImageView>(R.id.user_fm_img).gone()
                            }else{
                                findViewById<ImageView>(R.id.user_fm_img).loadImg(it["cardBehind"].toString())
                            }

                            findViewById<TextView>(R.id.tv_name).setText(it["sgName"].toString())
                            findViewById<TextView>(R.id.tv_sfz).setText(it["sgUserIdentityCardNumber"].toString())
                            // These images are loaded without the empty or "null" check applied to
                            // the two card images above.
                            findViewById<ImageView>(R.id.driver_zm_img).loadImg(it["photo_face"].toString())
                            findViewById<ImageView>(R.id.driving_zm_img).loadImg(it["pphoto_face"].toString())
                            findViewById<ImageView>(R.id.driving_fm_img).loadImg(it["pphoto_face_reverse"].toString())
                            findViewById<ImageView>(R.id.car_info_img).loadImg(it["url"].toString())
                            findViewById<ImageView>(R.id.car_info_fm_img).loadImg(it["urlSide"].toString())
                            //判断类型是否有子类 有子类的话显示子类
                            if (it["childIdNameTwo"] != null && it["childIdNameTwo"].toString() != "" && it["childIdNameTwo"].toString() != "null") {
                                findViewById<TextView>(R.id.tv_type).setText(it["childIdName"].toString() + "：" + it["childIdNameTwo"] )
                                findViewById<TextView>(R.id.tv_size).visible()
                                if (it["length"] != null && it["length"].toString() != "" && it["length"].toString() != "null") {
                                    findViewById<TextView>(R.id.tv_size).visible()
                                    findViewById<TextView>(R.id.tv_volume).visible()
                                    // With a length of 12.5 and a volume of 30, tv_size shows the
                                    // length in metres and tv_volume shows 30.0, because the
                                    // Double prints with a decimal.
                                    findViewById<TextView>(R.id.tv_size).setText( "长度：" +it["length"] + "米")
                                    findViewById<TextView>(R.id.tv_volume).setText("核载体积：" + it["volume"] + "m³")
                                } else {
                                    findViewById<TextView>(R.id.tv_size).visible()
                                    findViewById<TextView>(R.id.tv_volume).gone()
                                    // Without a length, tv_size is reused for the volume text and
                                    // tv_volume is hidden.
                                    findViewById<TextView>(R.id.tv_size).setText( "核载体积：" +it["volume"] + "m³")
                                }
                            } else {
                                findViewById<TextView>(R.id.tv_type).setText(it["childIdName"].toString())
                                findViewById<TextView>(R.id.tv_size).gone()
                                if (it["length"] != null && it["length"].toString() != "" && it["length"].toString() != "null") {
                                    findViewById<TextView>(R.id.tv_size).visible()
                                    findViewById<TextView>(R.id.tv_volume).visible()
                                    findViewById<TextView>(R.id.tv_size).setText( "长度：" +it["length"] + "米")
                                    findViewById<TextView>(R.id.tv_volume).setText("核载体积：" + it["volume"] + "m³")
                                } else {
                                    findViewById<TextView>(R.id.tv_size).visible()
                                    findViewById<TextView>(R.id.tv_volume).gone()
                                    findViewById<TextView>(R.id.tv_size).setText( "核载体积：" +it["volume"] + "m³")
                                }
                            }
                            // A non-numeric weight throws inside getNum and is caught below.
                            findViewById<TextView>(R.id.tv_weight).setText("核载：" + getNum(it["weight"].toString()) + "吨")
                        } catch (e: Exception) {
                            // The exception is only logged. Views set before the failing line keep
                            // their new values, and later ones keep their layout defaults.
                            e.printStackTrace()
                        }
                    }
                    // Runs after the let whether the views were filled, skipped or interrupted by
                    // a caught exception.
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(resultState.error.errorMsg)
                    dismissLoadingDialog()
                }
            }
        })
    }
    /**
     * Returns null, an empty string or "null" unchanged, so the weight label shows that text. Any
     * other string is parsed as a Double and passed to getNoMoreThanTwoDigits, and its result is
     * returned.
     */
    fun getNum(num: String?) : String?{
        return if (num == null || num == "" || num == "null") {
            num
        } else {
            getNoMoreThanTwoDigits(num.toDouble())
        }

    }
    override fun initListener() {

    }

}
