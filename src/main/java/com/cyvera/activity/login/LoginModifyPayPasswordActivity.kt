/*
 * Verifies the user by SMS before the pay password is changed. On start it requests a code for
 * App.phone with type "6". Once that request succeeds, a Timer ticks every second: it lowers time
 * on its own thread and posts a message so handler can refresh tv_time on the main thread. When
 * the VerifyCodeEditText reports a full code, onComplete stores it in smscode and asks the view
 * model to check it. A successful check opens LoginSetPayPasswordActivity with smscode and closes
 * this screen.
 */
package com.cyvera.activity.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.xuexiang.xui.widget.edittext.verify.VerifyCodeEditText
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.viewModel.UserViewModel
import java.util.Timer
import java.util.TimerTask

class LoginModifyPayPasswordActivity : MyBaseActivity(), VerifyCodeEditText.OnInputListener {
    /**
     * This is lateinit, so initViewModel has to assign it before initData or onComplete use it.
     */
    private lateinit var viewModel: UserViewModel
    /**
     * Seconds left on the countdown, lowered by one per tick: from 60, the first tick after one
     * second shows 59 and the sixtieth shows 0, at which point handler cancels the timer.
     */
    private var time = 60
    private val timer = Timer()
    private lateinit var task: TimerTask
    // Shows the countdown and stops the timer once it reaches zero
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (time == 0) {
                timer.cancel()
            }
            findViewById<TextView>(
                R.id.tv_time
            ).text = time.toString()
        }
    }
    /**
     * Keeps the last complete code so the checkSmsData success branch can hand it to the next
     * screen.
     */
    var smscode = ""

    override fun getLayoutID(): Int {
        return R.layout.activity_login_modify_password
    }

    override fun getBundleExtras(extras: Bundle) {

    }

    override fun initView() {
        setWhiteTitle("修改支付密码")
        findViewById<TextView>(R.id.tv_send_phone).text = "验证码已发送至 " + App.secretPhone
    }

    override fun initData() {
        task = object : TimerTask() {
            override fun run() {
                // This runs on the Timer's background thread, so no view is touched here; the
                // message carries the change over to handler.
                time--
                val message = Message()
                message.what = 1
                handler.sendMessage(message)
            }
        }
        viewModel.getSms(App.phone, "6")
        viewModel.smsCodeData.observe(this) {
            when (it) {
                is VmState.Loading -> {
                }
                is VmState.Success -> {
                    showToast("发送成功")
                    // The countdown starts only after the code has been sent, with the first tick
                    // after 1000 ms and then one every 1000 ms.
                    timer.schedule(task, 1000, 1000)
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                }
            }
        }
        viewModel.checkSmsData.observe(this) {
            when (it) {
                is VmState.Loading -> {
                    showLoadingDialog()
                }
                is VmState.Success -> {
                    val intent =
                        Intent(this, LoginSetPayPasswordActivity::class.java).putExtras(
                            "smscode" to smscode
                        )
                    startActivity(intent)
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
        findViewById<VerifyCodeEditText>(R.id.vcet_1).setOnInputListener(this)
    }

    override fun onChange(input: String?) {

    }

    override fun onComplete(input: String) {
        smscode = input
        viewModel.checkSms(App.phone, input, "6")
    }

    override fun onClear() {

    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[UserViewModel::class.java]
    }

    // The countdown ends with the screen.
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }
}
