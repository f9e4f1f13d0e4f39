/*
 * Screen that moves the account to a new phone number. The user requests an SMS code for the
 * current App.phone, then commit sends the old number, the new number, the code and the same "4"
 * used for the SMS request to accountUpdatePhone. When updatePhone succeeds, the new number is
 * written into App's login data and the screen closes. When smsCodeData succeeds, the resend
 * countdown starts on send_code.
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
import kotlinx.android.synthetic.main.activity_modify_phone.*

class ModifyPhoneActivity : MyBaseActivity() {

    private lateinit var viewModel: UserViewModel

    override fun getLayoutID(): Int = R.layout.activity_modify_phone

    override fun initView() {
        setWhiteTitle("更换手机号码")
    }

    override fun getBundleExtras(extras: Bundle) {
    }

    override fun initData() {
        // String concatenation shows a null App.phone as the text "null".
        tv_old_phone.text = "原手机号:" + App.phone

        viewModel.updatePhone.observe(this, Observer {
            when (it) {
                is VmState.Loading -> {
                }
                is VmState.Success -> {
                    it.data
                    showToast("修改成功")
                    // The stored number is whatever new_phone_num holds when the response arrives,
                    // read again from the field rather than kept from the request.
                    App.setLoginData(mapOf("phone" to new_phone_num.text.toString()))
                    finish()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                }
            }
        })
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
    }

    // Built lazily on the first successful send, after send_code has been inflated.
    private val sUtil by lazy {
        SmsTimeUtils(send_code, "code", 120)
    }

    override fun initListener() {
        send_code.click() {
            viewModel.getSms(App.phone, "4")
        }
        // No local checks are made, so empty fields reach the view model as empty strings.
        commit.click() {
            viewModel.accountUpdatePhone(
                App.phone,
                new_phone_num.text.toString(),
                et_code.text.toString(),
                "4"
            )
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

}
