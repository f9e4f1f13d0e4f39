/*
 * A password reset screen: the user asks for an SMS code, then submits phone, code and the new
 * password twice. initData subscribes to two UserViewModel LiveData results, and initListener
 * sends the requests that fill them. After a successful reset the screen finishes with "type" set
 * to "1", the same as the password login link.
 */
package com.cyvera.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.zensatra.base.ext.click
import com.zensatra.base.ext.finish
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.utils.SmsTimeUtils
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_forger_password.*

class ForgerPasswordActivity  : MyBaseActivity() {

    private lateinit var viewModel: UserViewModel
    // Lazy, so tv_send_code is only looked up on first use, after the layout is inflated.
    private val sUtil: SmsTimeUtils by lazy { SmsTimeUtils(tv_send_code, "code", 120) }

    override fun getLayoutID(): Int {

        return R.layout.activity_forger_password

    }

    override fun initData() {
        // Registered once here with the activity as owner, so repeated reset taps reuse this
        // single observer.
        viewModel.userForgetKeyData.observe(this, Observer { result ->

            when (result) {
                is VmState.Loading -> {

                }
                is VmState.Success -> {

                    showToast("重置密码成功")

                    // Finishes with the same pair as the password_login link, so the caller
                    // handles both the same way.
                    finish("type" to "1")

                }
                is VmState.Error -> {
                    showToast(result.error.errorMsg)
                }
            }

        })

        viewModel.smsCodeData.observe(this, Observer { result ->

            when (result) {
                is VmState.Loading -> {

                }
                is VmState.Success -> {

                    showToast("发送成功")
                    // The countdown starts only on Success; a failed send leaves tv_send_code as
                    // it was.
                    sUtil.startTimer()

                }
                is VmState.Error -> {
                    showToast(result.error.errorMsg)
                }
            }

        })
    }

    override fun initView() {
        // The default head is hidden, and ImmersionBar pads base_head under the status bar
        // instead.
        setHeadGone(View.GONE)
        ImmersionBar.with(this)
            .titleBar(base_head)
            ?.statusBarDarkFont(true)
            ?.navigationBarDarkIcon(true)
            ?.navigationBarColorInt(Color.BLACK)
            ?.keyboardEnable(true)
            ?.autoDarkModeEnable(true)
            ?.init()
    }

    override fun initListener() {


        sms_login.click {
            // Each link finishes this screen with a different "type" value, "2" for SMS login and
            // "1" for password login.
            finish("type" to "2")
        }
        password_login.click {
            finish("type" to "1")
        }
        tv_send_code.click {
            // Sends the raw phone text with no check here; any empty or bad number comes back
            // through smsCodeData as an Error toast.
            viewModel.getSms(register_phone.text.toString(),"3")
        }
        reset_password.click {
            // Passes all four fields unchecked, so any matching or format rules are left to the
            // view model or server.
            viewModel.userForgetKey(register_phone.text.toString(),register_code.text.toString(),
                login_password.text.toString(),login_password_check.text.toString())
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun getBundleExtras(extras: Bundle) {

    }

}
