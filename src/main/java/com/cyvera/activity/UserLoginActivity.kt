/*
 * One screen serves three entry modes. changeMode swaps the title, button text and visible fields,
 * and the login button dispatches on mode to the matching UserViewModel call. All four login-type
 * results share loginSuccess, which stores the returned map in App and opens HomeActivity. The
 * one-tap path runs through a privacy dialog, then getPhone, then phoneLogin with the number the
 * server returns.
 */
package com.cyvera.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cyvera.R
import com.cyvera.activity.login.LoginForgerPasswordActivity
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.requestBean.requestUserModel
import com.cyvera.utils.SmsTimeUtils
import com.cyvera.utils.cityUtils
import com.cyvera.view.OneLoginPrivacyDialog
import com.cyvera.viewModel.UserViewModel
import com.zensatra.base.ext.ActivityMessenger
import com.zensatra.base.ext.click
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.startActivity
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState

/**
 * Log in with the password or an SMS code, register with a region, or log in with this phone's
 * number. Mode "1" is password login, "2" SMS login, "3" register.
 */
class UserLoginActivity : MyBaseActivity() {

    private lateinit var viewModel: UserViewModel

    /**
     * Starts at "1", and changeMode is its only writer, so the title, button and fields always
     * match it.
     */
    private var mode = "1"

    /**
     * Kept between taps, so the region picked with tv_area stays until register is pressed.
     */
    private val registerModel = requestUserModel()

    private lateinit var smsTime: SmsTimeUtils

    override fun getLayoutID(): Int = R.layout.activity_user_login

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun initView() {
        setHeadVisibility(View.GONE)
        // The countdown starts only after smsCodeData reports success, not when the send button is
        // tapped.
        smsTime = SmsTimeUtils(findViewById(R.id.tv_send_code), "login", 60)
        changeMode("1")
    }

    override fun initData() {
        // Registration shares loginSuccess with the logins, so a registration reply that carries a
        // map signs the driver in directly.
        listOf(viewModel.userLoginData, viewModel.userQuickLoginData, viewModel.userRegisterData, viewModel.phoneLoginData)
            .forEach { data -> data.observe(this) { state -> parseState(state, { loginSuccess(it) }, { showToast(it.error.errorMsg) }) } }
        viewModel.smsCodeData.observe(this) { state ->
            parseState(state, {
                showToast("验证码已发送")
                smsTime.startTimer()
            }, { showToast(it.error.errorMsg) })
        }
        viewModel.getPhoneData.observe(this) { state ->
            if (state is VmState.Success) {
                // The number is read from the "result" key; null or empty stops with a toast,
                // otherwise it is used to log in.
                val phone = state.data?.get("result")?.toString()
                if (phone.isNullOrEmpty()) showToast("本机号码获取失败") else viewModel.phoneLogin(phone)
            }
        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_password_login).click { changeMode("1") }
        findViewById<TextView>(R.id.tv_sms_login).click { changeMode("2") }
        findViewById<TextView>(R.id.tv_register).click { changeMode("3") }
        findViewById<TextView>(R.id.tv_send_code).click {
            // The SMS type is "1" in register mode and "2" in both login modes.
            viewModel.getSms(text(R.id.et_phone), if (mode == "3") "1" else "2")
        }
        findViewById<TextView>(R.id.tv_area).click {
            // The current names preselect the picker, and a null returned for any level is stored
            // as an empty string.
            cityUtils.showCityPop(this, false, registerModel.provinceName, registerModel.cityName, registerModel.districtName) { p, c, a ->
                registerModel.provinceName = p ?: ""
                registerModel.cityName = c ?: ""
                registerModel.districtName = a ?: ""
                findViewById<TextView>(R.id.tv_area).text = "${registerModel.provinceName}${registerModel.cityName}${registerModel.districtName}"
            }
        }
        findViewById<TextView>(R.id.tv_login).click {
            when (mode) {
                "1" -> viewModel.userLogin(text(R.id.et_phone), text(R.id.et_password))
                "2" -> viewModel.userQuickLogin(text(R.id.et_phone), text(R.id.et_code))
                else -> viewModel.userRegister(registerModel.apply {
                    // The phone, passwords and code are written into registerModel itself, the
                    // same object the region picker filled, and only at this press.
                    sgUserPhone = text(R.id.et_phone)
                    sgUserPassword = text(R.id.et_password)
                    sgUserPasswordCheck = text(R.id.et_password_check)
                    smsCode = text(R.id.et_code)
                })
            }
        }
        findViewById<TextView>(R.id.tv_forget).click {
            // A returned type switches the mode, for example "1" back to password login; a null
            // result intent leaves the mode as it is.
            ActivityMessenger.startActivityForResult<ForgerPasswordActivity>(this) { intent ->
                intent?.getStringExtra("type")?.let { changeMode(it) }
            }
        }
        findViewById<TextView>(R.id.tv_reset_password).click { startActivity<LoginForgerPasswordActivity>() }
        findViewById<TextView>(R.id.tv_one_login).click {
            OneLoginPrivacyDialog(this, this) { viewModel.getPhone(App.oaid) }.show()
        }
    }

    /**
     * Trimmed, so spaces typed at either end are not sent.
     */
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    private fun changeMode(newMode: String) {
        mode = newMode
        findViewById<TextView>(R.id.tv_title).text = when (mode) {
            "1" -> "密码登录"
            "2" -> "验证码登录"
            else -> "注册"
        }
        findViewById<TextView>(R.id.tv_login).text = if (mode == "3") "注册" else "登录"
        val password = findViewById<View>(R.id.et_password)
        val code = findViewById<View>(R.id.ll_code)
        val register = findViewById<View>(R.id.ll_register)
        // For example, mode "3" shows the password, code and register rows, while mode "2" hides
        // the password and shows the code.
        if (mode == "2") password.gone() else password.visible()
        if (mode == "1") code.gone() else code.visible()
        if (mode == "3") register.visible() else register.gone()
    }

    private fun loginSuccess(result: Any?) {
        // A result that is not a map is ignored and the screen stays open.
        if (result is Map<*, *>) {
            App.setLoginData(result)
            startActivity<HomeActivity>()
            finish()
        }
    }
}
