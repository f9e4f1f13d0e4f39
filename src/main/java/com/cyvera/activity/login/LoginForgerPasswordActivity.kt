/*
 * Runs the first step of a password reset: request an SMS code for a phone number, check the phone
 * and code fields, then open LoginForgerPasswordFinishActivity with both values. Two view-model
 * state streams are observed. A successful code request starts a countdown on the send button
 * through SmsTimeUtils, and a successful reset finishes with "type" set to "1". An error from
 * either stream shows its message. viewModel is lateinit, so it must be assigned in initViewModel
 * before initData registers the observers.
 */
package com.cyvera.activity.login

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.RegexUtils
import com.zensatra.base.ext.click
import com.zensatra.base.ext.finish
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.utils.SmsTimeUtils
import com.cyvera.viewModel.UserViewModel

class LoginForgerPasswordActivity : MyBaseActivity() {

    private lateinit var viewModel: UserViewModel
    override fun getBundleExtras(extras: Bundle) {


    }

    override fun initView() {
        setWhiteTitle("设置密码")
    }

    override fun initData() {
        viewModel.userForgetKeyData.observe(this) {
            when (it) {
                is VmState.Loading -> {
                }
                is VmState.Success -> {
                    showToast("重置密码成功")
                    // The caller receives "type" "1" on a successful reset.
                    finish("type" to "1")
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                }
            }
        }
        viewModel.smsCodeData.observe(this) {
            when (it) {
                is VmState.Loading -> {
                }
                is VmState.Success -> {
                    showToast("发送成功")
                    // The countdown starts only once the server confirms sending, not when the
                    // button is tapped.
                    sUtil.startTimer()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                }
            }
        }
    }

    /**
     * 控件点击事件
     */
    override fun initListener() {
        findViewById<TextView>(R.id.tv_send_code).click {//发送验证码
            // Sends whatever phone text is entered, with type "3". The outcome arrives through the
            // smsCodeData observer above.
            viewModel.getSms(findViewById<EditText>(R.id.register_phone).text.toString(), "3")
        }
        findViewById<TextView>(R.id.tv_next).click {
            // The checks run in order: empty, then exact length 11, then
            // RegexUtils.isMobileSimple. For example, a 10-digit entry fails the length check and
            // shows the format toast.
            if (findViewById<EditText>(R.id.register_phone).text.toString() == "") {
                showToast("请输入手机号")
                return@click
            }
            if (findViewById<EditText>(R.id.register_phone).text.toString().length == 11) {
                if (RegexUtils.isMobileSimple(findViewById<EditText>(R.id.register_phone).text.toString())) {
                    // The code is only checked for being non-empty before both values are passed
                    // on.
                    if (findViewById<EditText>(R.id.register_code).text.toString() == "") {
                        showToast("请输入验证码")
                        return@click
                    }

                   startActivity(
                        Intent(this, LoginForgerPasswordFinishActivity::class.java).putExtras(
                            "register_phone" to findViewById<EditText>(R.id.register_phone).text.toString(),
                            "register_code" to findViewById<EditText>(R.id.register_code).text.toString()
                        )
                    )
                } else {
                    showToast("请输入正确格式的手机号")
                }
            } else {
                showToast("请输入正确格式的手机号")
            }
        }
    }


    /**
     * Lazy, so the view lookup happens on first use from the SMS success observer, after the
     * layout exists. The text view, "code" and 120 are passed to SmsTimeUtils as given.
     */
    private val sUtil: SmsTimeUtils by lazy {
        SmsTimeUtils(findViewById<TextView>(R.id.tv_send_code), "code", 120)
    }

    /**
     * 始化viewModel
     */
    override fun initViewModel() {
        // Assigns the lateinit viewModel that initData and initListener rely on.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    /**
     * 布局
     */
    override fun getLayoutID(): Int = R.layout.activity_login_forger_password
}
