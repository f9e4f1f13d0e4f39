/*
 * Runs the splash screen that gates start-up on privacy consent. It then stores fixed location
 * values in App and reports a first-launch statistic once. After that it either validates the
 * stored token and opens the home screen, or runs a timer countdown before opening home or login.
 * The canJump flag ties login() to onResume and onPause, so navigation goes ahead only after the
 * activity has resumed and the start-up chain has reached login(). The TimerTask created in
 * initView is scheduled in login(), and each tick is passed to the main-thread handler.
 */
package com.cyvera.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.blankj.utilcode.util.SPUtils
import com.google.gson.internal.LinkedTreeMap
import com.umeng.commonsdk.UMConfigure
import com.zensatra.base.application.BaseApplication
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.startActivity
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.view.CheckPrivacyDialog
import com.cyvera.view.UserPrivacyDialog
import com.cyvera.viewModel.UserViewModel
import java.util.Timer
import java.util.TimerTask

@SuppressLint("Registered")
class LaunchActivity : MyBaseActivity() {

    private lateinit var viewModel: UserViewModel

    /**
     * When false, login() only sets it to true; the next login() call, direct or from onResume,
     * proceeds.
     */
    var canJump = false

    override fun getLayoutID(): Int {
        return R.layout.launch_activity
    }

    override fun initView() {
        setHeadVisibility(View.GONE)
        task = object : TimerTask() {

            override fun run() {
                // This runs on the Timer's thread, so the view update is posted to the handler
                // instead of done here.
                time--
                val message = Message()
                message.what = 1
                handler.sendMessage(message)
            }
        }
    }

    override fun initData() {
        // If the first dialog is declined, a second dialog asks again, and declining that one
        // closes the screen.
        if (!SPUtils.getInstance().getBoolean("privacy_check", false)) {
            UserPrivacyDialog(this) { check ->
                if (check) {
                    privacyLogin()
                } else {
                    CheckPrivacyDialog(this) {
                        if (it) {
                            privacyLogin()
                        } else
                            finish()
                    }.show()
                }
            }.show()
        } else {
            privacyLogin()
        }
    }

    /**
     * The OAID arrives through a callback, and noPermissionLogin runs without waiting for it.
     */
    fun privacyLogin() {
        //获取设备OAID
        UMConfigure.getOaid(mContext) { oaid ->
            App.setOaid(oaid ?: "")
        }
        noPermissionLogin()
    }

    fun noPermissionLogin() {
        App.setProvinceName("浙江省")
        App.setCityName("嘉兴市")
        App.setDistrictName("南湖区")
        App.setLongitude(120.828825)
        App.setLatitude(30.742682)
        App.setDriverAddress("120.828825,30.742682")
        // The flag defaults to true and is cleared only after the statistic call succeeds, so a
        // failed call is retried on a later launch.
        if (SPUtils.getInstance().getBoolean("isFirst", true)) {
            viewModel.modifystatisticscount()
            viewModel.modifystatisticscountData.observe(this, { resultState ->
                parseState(resultState, {
                    SPUtils.getInstance().put("isFirst", false)
                    login()
                }, { msg ->
                    showToast(msg.error.errorMsg)
                })
            })
        } else {
            login()
        }
    }

    /**
     * Starting at 1, the first tick after 1000ms brings time to 0 and navigates at once, so the
     * text update branch runs only if the start value is higher.
     */
    private var time = 1

    private val timer = Timer()

    /**
     * The Handler is bound to the looper of the thread that builds the activity, so handleMessage
     * can touch views.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (time == 0) {
                if (App.isLogin()) {
                    startActivity<HomeActivity>()
                } else {
                    startActivity<UserLoginActivity>()
                }
                // Cancelling stops further ticks after navigation.
                timer.cancel()
                BaseApplication.finishAct(LaunchActivity::class.java)
            } else {
                findViewById<TextView>(R.id.time_hint).text = "${time}"
            }
        }
    }

    private lateinit var task: TimerTask

    private fun login() {
        if (canJump) {
            if (App.isLogin()) {
                viewModel.userTokenAUth(SPUtils.getInstance().getString("token"))
                viewModel.userTokenData.observe(this, { resultState ->
                    parseState(resultState, {
                        // Only a LinkedTreeMap payload (Gson's untyped object) is stored as login
                        // data; any other shape leaves the user on this screen.
                        if (it is LinkedTreeMap<*, *>) {
                            App.setLoginData(it)
                            startActivity<HomeActivity>()
                            finish()
                        }
                    }, { msg ->
                        showToast(msg.error.errorMsg)
                    })
                })
            } else {
                timer.schedule(task, 1000, 1000)
            }
        } else {
            canJump = true
        }
    }

    override fun onResume() {
        super.onResume()
        // This resumes a login() call that arrived while the flag was false, either before the
        // first resume or while paused.
        if (canJump) {
            login()
        }
        canJump = true
    }

    override fun onPause() {
        super.onPause()
        canJump = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // No countdown outlives the splash screen.
        timer.cancel()
    }

    override fun initListener() {
        // Any "login" bus event clears the stored session and sends the user to the login screen.
        ElegantBus.getDefault("login").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(result: Any?) {
                App.clearLoginData()
                startActivity<UserLoginActivity>()
                finish()
            }
        })
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }
}
