/*
 * Lets the user choose a new login password. Each of the two password fields has an eye icon that
 * switches that field between hidden and visible text. The next button checks the pair of entries
 * before calling updatePwd. The result comes back through updatePwdData, which shows a loading
 * dialog while the request is pending, shows a toast and closes the screen on success, and shows
 * the error's errorMsg on failure. viewModel is lateinit, so initViewModel has to assign it before
 * initData or the next button use it.
 */
package com.cyvera.activity.login

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.viewModel.UserViewModel

class LoginSetPasswordActivity : MyBaseActivity() {
    private lateinit var viewModel: UserViewModel
    private var smscode = ""

    /**
     * True while et_login_password is masked. Each tap on img_eye swaps the field's transformation
     * method and icon and then inverts this flag, so taps alternate between visible and hidden.
     */
    private var isPasswordHide = true
    /**
     * Plays the same role as isPasswordHide, for et_login_password_check and img_eye2.
     */
    private var isPasswordHideCheck = true

    override fun getLayoutID(): Int {
        return R.layout.activity_login_set_password
    }

    override fun getBundleExtras(extras: Bundle) {
        // If the key is missing, smscode stays an empty string.
        smscode = extras?.getString("smscode") ?: ""
    }

    override fun initView() {
        setWhiteTitle("修改登录密码")
    }

    override fun initData() {
        viewModel.updatePwdData.observe(this) {
            when (it) {
                is VmState.Loading -> {
                    showLoadingDialog()
                }
                is VmState.Success -> {
                    showToast("修改成功")
                    finish()
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                    dismissLoadingDialog()
                }
            }
        }
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.img_eye).click {
            if (isPasswordHide) {
                findViewById<EditText>(R.id.et_login_password).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.img_eye).setImageResource(R.mipmap.login_open_eye)
            } else {
                findViewById<EditText>(R.id.et_login_password).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.img_eye).setImageResource(R.mipmap.login_close_eye)
            }
            isPasswordHide = !isPasswordHide
        }

        findViewById<ImageView>(R.id.img_eye2).click {
            if (isPasswordHideCheck) {
                findViewById<EditText>(R.id.et_login_password_check).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.img_eye2).setImageResource(R.mipmap.login_open_eye)
            } else {
                findViewById<EditText>(R.id.et_login_password_check).transformationMethod =
                    PasswordTransformationMethod.getInstance()
                findViewById<ImageView>(R.id.img_eye2).setImageResource(R.mipmap.login_close_eye)
            }
            isPasswordHideCheck = !isPasswordHideCheck
        }

        // The checks run in order, and the first one that fails shows its toast and returns: an
        // empty first field, then an empty confirmation, then a mismatch. For example, "abc" and
        // "abd" pass both emptiness checks and stop at the mismatch, so updatePwd is not called.
        findViewById<TextView>(R.id.tv_next).click {
            val password = findViewById<EditText>(R.id.et_login_password).text.toString()
            val passwordCheck = findViewById<EditText>(R.id.et_login_password_check).text.toString()
            if ("" == password) {
                showToast("请设置登录密码")
                return@click
            }
            if ("" == passwordCheck) {
                showToast("请输入确认登录密码")
                return@click
            }
            if (password != passwordCheck) {
                showToast("登录密码和确认登录密码不一致")
                return@click
            }
            viewModel.updatePwd(password, passwordCheck)
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[UserViewModel::class.java]
    }
}
