/*
 * First step of changing the login password. On start it asks UserViewModel for an SMS code of
 * type 7 for App.phone, and once sending succeeds it runs a one-second countdown from 60. A
 * TimerTask decrements time on the Timer's thread and posts a message to the handler, which
 * updates tv_time on the main thread and cancels the timer at zero. When the code box is filled,
 * onComplete checks the code; on success the code is forwarded to LoginSetPasswordActivity and
 * this screen closes.
 */
package com.cyvera.activity.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.xuexiang.xui.widget.edittext.verify.VerifyCodeEditText
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_login_modify_password.*
import java.util.Timer
import java.util.TimerTask

class LoginModifyPasswordActivity : MyBaseActivity(), VerifyCodeEditText.OnInputListener {
    private var task: TimerTask? = null
    private lateinit var viewModel: UserViewModel
    /**
     * Seconds left, written by the timer thread and read by the handler. For example, starting at
     * 60, the first tick after one second shows 59 and the sixtieth tick shows 0.
     */
    private var time = 60
    private val timer = Timer()

    override fun initView() {
        setWhiteTitle("修改登录密码")
        tv_send_phone.text = "验证码已发送至 ${App.secretPhone}"
    }

    override fun initData() {
        task = object : TimerTask() {
            override fun run() {
                time--
                val message = Message()
                message.what = 1
                handler.sendMessage(message)
            }
        }

        viewModel.getSms(App.phone, "7")
        viewModel.smsCodeData.observe(this, Observer {
            when (it) {
                is VmState.Success -> {
                    showToast("发送成功")
                    // The first run comes one second after the send succeeds, then every second
                    // until cancelled.
                    timer.schedule(task, 1000, 1000)
                }
                is VmState.Error -> showToast(it.error.errorMsg)
            }
        })
        viewModel.checkSmsData.observe(this, Observer {
            when (it) {
                is VmState.Loading -> showLoadingDialog()
                is VmState.Success -> {
                    startActivity(Intent(this, LoginSetPasswordActivity::class.java).putExtras("smscode" to smscode))
                    finish()
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                    dismissLoadingDialog()
                }
            }
        })
    }

    override fun initListener() {
        vcet_1.setOnInputListener(this)
    }

    override fun getBundleExtras(extras: Bundle) {
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_login_modify_password
    }

    private var smscode = ""
    override fun onComplete(input: String) {
        // Stored before the check so the checkSmsData success branch can pass the same code on as
        // the smscode extra.
        smscode = input
        viewModel.checkSms(App.phone, input, "7")
    }

    override fun onClear() {
    }

    override fun onChange(input: String) {
    }

    // Shows the countdown and stops the timer when it reaches zero
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Cancelling stops further ticks, so 0 is the last value displayed.
            if (time == 0) {
                timer.cancel()
            }
            tv_time.text = time.toString()
        }
    }

    // The countdown ends with the screen.
    override fun onDestroy() {
        super.onDestroy()
        // Stops the task so it no longer posts to the handler after the screen is gone.
        timer.cancel()
    }
}
