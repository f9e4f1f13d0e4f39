/*
 * Lets the user set a six-character payment password by entering it twice and sending it, with the
 * stored phone number and an SMS code, to the user view model. The SMS code arrives as the
 * "smscode" intent extra. The result comes back through setPayPasswordData: success shows a toast
 * and closes the screen, an error shows the server's message, and loading is ignored. Two eye
 * icons each switch one field between plain and masked text.
 */
package com.cyvera.activity.login

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_login_set_pay_password.*

/**
 *
 * @ Description:   设置支付密码
 */
class LoginSetPayPasswordActivity : MyBaseActivity() {

    private lateinit var viewModel: UserViewModel
    private var smscode = ""

    override fun getLayoutID(): Int = R.layout.activity_login_set_pay_password

    override fun getBundleExtras(extras: Bundle) {
        // A missing extra becomes an empty code, which is still sent unchanged.
        smscode = extras?.getString("smscode") ?: ""
    }

    override fun initView() {
        setWhiteTitle("修改支付密码")
    }

    override fun initData() {

        // The activity is passed as lifecycle owner, so updates are delivered only while this
        // screen is alive.
        viewModel.setPayPasswordData.observe(this, Observer {
            when (it) {
                is VmState.Loading -> {
                }
                is VmState.Success -> {
                    showToast("修改支付密码成功")
                    // The screen closes only on success, so after an error the user can correct
                    // the input and retry.
                    finish()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                }
            }
        })
    }

    override fun initListener() {
        img_eye.click {
            // The flag starts true, so the first tap reveals the text; it is flipped after the
            // branch so the next tap masks it again.
            if (isPasswordHide) {
                et_login_password.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()//密码可见
                img_eye.setImageResource(R.mipmap.login_open_eye)
            } else {
                et_login_password.transformationMethod =
                    PasswordTransformationMethod.getInstance()//密码不可见
                img_eye.setImageResource(R.mipmap.login_close_eye)
            }
            isPasswordHide = !isPasswordHide
        }

        // The confirmation field has its own flag, so the two fields toggle independently.
        img_eye2.click {
            if (isPasswordHideCheck) {
                et_login_password_check.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()//密码可见
                img_eye2.setImageResource(R.mipmap.login_open_eye)
            } else {
                et_login_password_check.transformationMethod =
                    PasswordTransformationMethod.getInstance()//密码不可见
                img_eye2.setImageResource(R.mipmap.login_close_eye)
            }
            isPasswordHideCheck = !isPasswordHideCheck
        }

        tv_next.click {
            val pass = et_login_password.text.toString()
            val passNext = et_login_password_check.text.toString()

            // Checks run in order and the first failure shows its toast and stops; for example
            // "12345" typed twice passes both empty checks but fails the length check.
            if (pass == "") {
                showToast("请设置支付密码")
                return@click
            }

            if (passNext == "") {
                showToast("请输入确认支付密码")
                return@click
            }

            // Only the length is checked, not whether the characters are digits.
            if (pass == "" || pass.length != 6) {
                showToast("请输入6位密码")
                return@click
            }

            if (pass != passNext) {
                showToast("支付密码和确认支付密码不一致")
                return@click
            }
            viewModel.setPayPassword(App.phone, smscode, pass, passNext)
        }
    }


    // viewModel is lateinit, so this must run before initData observes it.
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }


    //是否隐藏密码明文
    private var isPasswordHide = true

    //是否隐藏密码明文
    private var isPasswordHideCheck = true

}
