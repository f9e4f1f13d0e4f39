/*
 * Collects an emergency contact name and phone number, writes them into the certification model
 * passed in from the previous screen and submits the whole model through UserViewModel. The submit
 * result comes back on userCertificateData, and initData reacts to it: a loading dialog while the
 * request runs, a toast on error, and on success the success screen opens and the earlier
 * certification screens close. viewModel is lateinit, so initViewModel has to have run before
 * initData observes it or the commit button is pressed.
 */
package com.cyvera.activity.certification

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.zensatra.base.application.BaseApplication
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.CarCertificationCommitModel
import com.cyvera.viewModel.UserViewModel

/**
 * 紧急联系人
 */
class UserCertificationContactActivity : MyBaseActivity() {

    private lateinit var viewModel: UserViewModel

    /**
     * Starts as an empty model so the field is never null, then is replaced by the model from the
     * extras.
     */
    private var carCertificationModel: CarCertificationCommitModel = CarCertificationCommitModel()

    override fun getLayoutID(): Int {
        return R.layout.activity_user_certification_contact
    }

    override fun getBundleExtras(extras: Bundle) {
        // If the key is absent, an empty model is used, so whatever earlier steps filled in would
        // not be present in the submission.
        carCertificationModel = (extras?.getParcelable("carCertificationModel") ?: CarCertificationCommitModel())
    }



    override fun initView() {
        setTopView(findViewById(R.id.rr_head))
        findViewById<TitleBar>(R.id.my_title_bar).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                backClick()
            }

            override fun onTitleClick(view: View?) {
            }

            override fun onRightClick(view: View?) {
            }

        })
    }

    override fun rightClick() {

    }

    override fun initData() {
        // The observer is tied to this activity's lifecycle, so state updates are only delivered
        // while it is active.
        viewModel.userCertificateData.observe(this, Observer {
            when(it) {
                is VmState.Loading -> {
                    showLoadingDialog()
                }
                is VmState.Success -> {
                    // The success screen is started first, then the earlier screens of the flow
                    // and this one are closed, so they are not left in the back stack behind it.
                    startActivity(Intent(this,UserCerSuccessActivity::class.java))
                    BaseApplication.finishAct(UserCertificationActivity::class.java)
                    BaseApplication.finishAct(UserCarTypeSetActivity::class.java)
                    BaseApplication.finishAct(UserDrivingCertificationActivity::class.java)
                    BaseApplication.finishAct(UserDriverCertificationActivity::class.java)
                    BaseApplication.finishAct(UseCarInfoActivity::class.java)
                    finish()
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    // The inputs stay as typed, so the user can correct them and press commit
                    // again.
                    showToast(it.error.errorMsg)
                    dismissLoadingDialog()
                }
            }
        })
    }

    override fun initListener() {
        /**
         * 提交
         */
        findViewById<TextView>(R.id.tv_commit).click {
            val name = findViewById<EditText>(R.id.et_contact_name).text.toString()
            val phone = findViewById<EditText>(R.id.et_contact_phone).text.toString()
            // Only an exactly empty string is rejected; a name of " " passes this check.
            if (name == ""){
                showToast("请输入紧急联系人")
                return@click
            }
            if (phone == "") {
                showToast("请输入紧急联系人电话")
                return@click
            }
            // The values are written into the same model object received from the extras, so
            // fields set by earlier steps are sent together with these two.
            carCertificationModel.emergencyContactName = name
            carCertificationModel.emergencyContactPhone = phone
            viewModel.userCertificate(carCertificationModel)
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

}
