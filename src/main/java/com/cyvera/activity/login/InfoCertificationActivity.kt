/*
 * Runs a certification form screen that collects values from several child screens and then
 * submits them. Each row click opens a child screen through ActivityMessenger, passes the current
 * values in, and stores whatever the child returns in this activity's fields. The commit button
 * checks the protocol toggle and the required fields in a fixed order. It then copies everything
 * into a new CarCertificationModel and hands it to UserViewModel.autonymOne. The observer
 * registered in initListener reacts to autonymOneData: it shows a dialog while loading, opens
 * CertificationStatusActivity and closes this screen on success, and shows a toast on error.
 */
package com.cyvera.activity.login

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zensatra.base.ext.ActivityMessenger
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.startActivity
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.activity.CertificationStatusActivity
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.CarCertificationModel
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_user_info_certification.*

class InfoCertificationActivity:MyBaseActivity() {
    // Each pair holds two strings returned by one child screen and stays empty until a result
    // arrives. Only the first string of each pair is checked before submit.
    var head1 =""
    var head2 =""
    var driver1 =""
    var driver2 =""
    var driving1 =""
    var driving2 =""
    var carPic =""
    // The car type chosen on CarTypeSetActivity, or null until one is returned. Submit refuses to
    // proceed while it is null.
    var carModel:CarCertificationModel? =null
    private lateinit var viewModel: UserViewModel
    private var isSelectProtocol =false
    // Set only inside the commit handler, so reading it before the first valid submit would throw.
    private  lateinit var  carCertificationModel:CarCertificationModel

    override fun getLayoutID(): Int {
       return R.layout.activity_user_info_certification
    }



    override fun initView() {
        setWhiteTitle("信息认证")
        // Both app-wide selection indices are reset to -1 every time this screen builds its view.
        App.setSelectCarIndexOne(-1)
        App.setSelectCarIndexTwo(-1)
    }

    override fun initData() {

    }
    override fun getBundleExtras(extras: Bundle) {

    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun initListener() {
        // Registered with this activity as lifecycle owner, so updates stop when the activity is
        // destroyed.
        viewModel.autonymOneData.observe(this, object : Observer<VmState<Any>> {
            override fun onChanged(it: VmState<Any>) {
                when (it) {
                    is VmState.Loading -> showLoadingDialog()
                    is VmState.Success ->{
                        showToast("信息认证申请成功")
                        startActivity<CertificationStatusActivity>()
                        finish()
                        dismissLoadingDialog()
                    }
                    is VmState.Error -> {
                        showToast( it.error.errorMsg)
                        dismissLoadingDialog()
                    }
                }
            }
        })
        rr_sfz.click {
            // The current values go to the child screen, and the callback receives the returned
            // intent. A null intent leaves the stored values and the label unchanged.
            ActivityMessenger.startActivityForResult<CarNameCertificationActivity>(this, Pair("head1",head1),Pair("head2",head2)){
                if (it!=null){
                    // Calling toString on a missing extra produces the text "null", not an empty
                    // string, and that text passes the empty check in commit.
                    head1 = it.getStringExtra("head1").toString()
                    head2 = it.getStringExtra("head2").toString()
                    tv_sfz_info.text="已上传"
                }
            }
        }
        rr_jsz.click {
            ActivityMessenger.startActivityForResult<CarDriverCertificationActivity>(this, Pair("driver1",driver1),Pair("driver2",driver2)){
                if (it!=null){
                    driver1 = it.getStringExtra("driver1").toString()
                    driver2 = it.getStringExtra("driver2").toString()
                    tv_jsz_info.text="已上传"
                }
            }
        }
        rr_xsz.click {
            ActivityMessenger.startActivityForResult<CarDrivingCertificationActivity>(this, Pair("driving1",driving1),Pair("driving2",driving2)){
                if (it!=null){
                    driving1 = it.getStringExtra("driving1").toString()
                    driving2 = it.getStringExtra("driving2").toString()
                    tv_xsz_info.text="已上传"
                }
            }
        }
        rr_car_pic.click {
            ActivityMessenger.startActivityForResult<CarPicCertificationActivity>(this, Pair("carPic",carPic)){
                if (it!=null){
                    carPic = it.getStringExtra("carPic").toString()
                    tv_carpic_info.text="已上传"
                }
            }
        }
        rr_select_car_type.click {
            ActivityMessenger.startActivityForResult<CarTypeSetActivity>(this, Pair("carModel",carModel)){
                if (it!=null){
                    // The returned value replaces carModel even when it is null. In that case the
                    // label keeps its previous text.
                    carModel = it.getParcelableExtra("carModel")
                    Log.e("syy","syy====carModel${carModel.toString()}")
                    if (carModel!=null){
                        // The length is compared with the literal text "null". For a name X and a
                        // length of 4.2, the label reads "X/4.2米". When the length is that literal
                        // text, only the name is shown.
                        if (carModel!!.length!="null") {
                            tv_car_info.text = "${carModel!!.carChildIdOneName}/${carModel!!.length}米"
                        }else{
                            tv_car_info.text = "${carModel!!.carChildIdOneName}"
                        }
                    }
                }
            }
        }
        // The icon is picked from the old flag before the flag flips. The first tap shows the
        // checked icon and sets the flag to true.
        img_protocol_select.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isSelectProtocol){
                    img_protocol_select.setImageResource(R.mipmap.select_check_icon)
                }else{
                    img_protocol_select.setImageResource(R.mipmap.select_checked_icon)
                }
                isSelectProtocol = !isSelectProtocol
            }
        })

        // The checks run in order: identity, then driver, then vehicle, then car type. Only the
        // first missing item gets a toast before the handler returns. carPic and the second image
        // of each pair are never checked.
        commit.click {
            if (isSelectProtocol){
                if (head1==""){
                    showToast("请上传身份证")
                    return@click
                }
                if (driver1==""){
                    showToast("请上传驾驶证")
                    return@click
                }
                if (driving1==""){
                    showToast("请上传行驶证")
                    return@click
                }
                if (carModel==null){
                    showToast("请上传车辆类型")
                    return@click
                }
                // A fresh model is built on every submit. It takes the car fields from carModel
                // and maps each stored image string to its field.
                carCertificationModel  = CarCertificationModel()
                carCertificationModel.carChildIdOne = carModel!!.carChildIdOne
                carCertificationModel.carChildIdOneName = carModel!!.carChildIdOneName
                carCertificationModel.carChildIdTwo = carModel!!.carChildIdTwo
                carCertificationModel.carChildIdTwoName = carModel!!.carChildIdTwoName
                carCertificationModel.length = carModel!!.length
                carCertificationModel.weight = carModel!!.weight
                carCertificationModel.volume = carModel!!.volume
                carCertificationModel.cardFront = head1
                carCertificationModel.cardBehind = head2
                carCertificationModel.photo_face = driver1
                carCertificationModel.photo_faceReverse = driver2
                carCertificationModel.pphoto_face = driving1
                carCertificationModel.pphoto_faceReverse = driving2
                carCertificationModel.url = carPic
                // The result arrives through the autonymOneData observer registered above.
                viewModel.autonymOne(carCertificationModel)

            }else{
                showToast("请勾选协议")
            }
        }
    }


}
