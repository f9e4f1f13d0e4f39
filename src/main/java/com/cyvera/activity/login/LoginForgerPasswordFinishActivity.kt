/*
 * Final step of password reset: it takes the phone number and verification code passed in from the
 * previous screen and collects a new password twice. When the next button is tapped, it sends all
 * four values to UserViewModel.userForgetKey. The result comes back through the userForgetKeyData
 * LiveData observed in initData. On success it closes this screen and LoginForgerPasswordActivity
 * if that is still open; on error it shows the message as a toast. Eye icons switch each password
 * field between masked and plain text.
 */
package com.cyvera.activity.login

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zensatra.base.application.BaseApplication
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_login_forger_password_finish.*

class LoginForgerPasswordFinishActivity : MyBaseActivity() {
    // lateinit: assigned in initViewModel, and must be set before initData or the click listeners
    // read it.
    private lateinit var viewModel: UserViewModel
    private var register_phone: String = ""
    private var register_code: String = ""


    override fun getBundleExtras(extras: Bundle) {
        // Phone and code are forwarded to userForgetKey unchanged; a missing extra leaves them as
        // empty strings.
        register_phone = extras?.getString("register_phone") ?: ""
        register_code = extras?.getString("register_code") ?: ""
    }

    override fun initView() {
        setWhiteTitle("设置密码")
    }

    override fun initData() {
        viewModel.userForgetKeyData.observe(this, Observer {
            when (it) {
                is VmState.Success -> {
                    showToast("重置密码成功")
                    // Close the previous step of the reset flow as well
                    if(BaseApplication.findActivity(LoginForgerPasswordActivity::class.java)!=null){
                        BaseApplication.finishAct(LoginForgerPasswordActivity::class.java)
                    }
                    finish()
                }
                is VmState.Error -> showToast(it.error.errorMsg)
            }
        })
    }

    // True while the first password field is masked. Each eye tap switches the field and then
    // flips this flag, so the next tap reverses the change. isPasswordHideCheck does the same for
    // the confirmation field.
    private var isPasswordHide = true
    private var isPasswordHideCheck = true
    override fun initListener() {
        img_eye.click {
            if (isPasswordHide) {
                et_login_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                img_eye.setImageResource(R.mipmap.login_open_eye)
            } else {
                et_login_password.transformationMethod = PasswordTransformationMethod.getInstance()
                img_eye.setImageResource(R.mipmap.login_close_eye)
            }
            isPasswordHide = !isPasswordHide
        }
        img_eye2.click {
            if (isPasswordHideCheck) {
                et_login_password_check.transformationMethod = HideReturnsTransformationMethod.getInstance()
                img_eye2.setImageResource(R.mipmap.login_open_eye)
            } else {
                et_login_password_check.transformationMethod = PasswordTransformationMethod.getInstance()
                img_eye2.setImageResource(R.mipmap.login_close_eye)
            }
            isPasswordHideCheck = !isPasswordHideCheck
        }

        tv_next.click {
            // Both entries are sent as typed, with no comparison here; the outcome arrives through
            // userForgetKeyData.
            viewModel.userForgetKey(register_phone,register_code,et_login_password.text.toString(),et_login_password_check.text.toString())
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_login_forger_password_finish
    }
}
