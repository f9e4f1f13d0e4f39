/*
 * Screen that sets a new six-character payment password, confirmed by an SMS code sent to the
 * stored App.phone. initData shows the number masked. Tapping tv_code calls getSms, and a
 * successful smsCodeData starts the resend countdown. commit checks the fields locally before
 * calling setPayPassword, whose result arrives through setPayPasswordData. Both observers are
 * registered in initListener, before either request can be fired.
 */
package com.cyvera.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.utils.SmsTimeUtils
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_modify_pay_password.*

class ModifyPayPasswordActivity : MyBaseActivity() {

    private lateinit var viewModel: UserViewModel

    override fun getLayoutID(): Int = R.layout.activity_modify_pay_password

    override fun initView() {
        setWhiteTitle("修改支付密码")
    }

    override fun getBundleExtras(extras: Bundle) {
    }

    override fun initData() {
        // App.phone may also hold the literal text "null", which is treated the same as a missing
        // number.
        if (App.phone != null && App.phone != "" && App.phone != "null") {
            // hide the middle digits of the phone number
            val phone = App.phone!!.replaceRange(3, 7, "****").toString()
            tv_phone.setText(phone)
        }
    }

    // Because of lazy, the timer is built on the first startTimer call, when tv_code already
    // exists.
    private val sUtil by lazy {
        SmsTimeUtils(tv_code, "code", 120)
    }

    override fun initListener() {
        tv_code.click() {
            viewModel.getSms(App.phone, "6")
        }
        viewModel.smsCodeData.observe(this, Observer {
            when (it) {
                is VmState.Loading -> {

                }
                is VmState.Success -> {
                    it.data
                    showToast("发送成功")
                    sUtil.startTimer()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                }
            }
        })

        commit.click() {
            val code = et_code.text.toString()
            val pwd = et_password.text.toString()
            val checkPwd = et_check_password.text.toString()
            // The checks run in order, and the first failure shows its message and ends the click.
            // For example, code "1234" with pwd "12345" stops at the length rule before the
            // confirm field is read.
            when {
                code == "" -> {
                    showToast("请输入验证码")
                    return@click
                }
                // This checks only that there are six characters, not that they are digits.
                pwd == "" || pwd.length != 6 -> {
                    showToast("请输入6位密码")
                    return@click
                }
                checkPwd == "" -> {
                    showToast("请再次输入您的密码")
                    return@click
                }
                checkPwd != pwd -> {
                    showToast("2次密码不一致")
                    return@click
                }
                else -> {
                    viewModel.setPayPassword(App.phone, code, pwd, checkPwd)
                }
            }
        }

        viewModel.setPayPasswordData.observe(this, Observer {
            when (it) {
                is VmState.Loading -> {

                }
                is VmState.Success -> {
                    it.data
                    showToast("修改支付密码成功")
                    finish()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                }
            }
        })
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

}
