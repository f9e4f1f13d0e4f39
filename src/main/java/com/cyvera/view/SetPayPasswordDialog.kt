/*
 * Shows a non-cancellable, full-width dialog for setting a six-digit payment password with an SMS
 * code. Tapping the code label only calls onSend, and the caller is expected to call UpdateSmsCode
 * to start the countdown on that same label. Tapping confirm checks the three inputs in a fixed
 * order and passes them to onCommit. The dialog stays open after that, so the caller decides when
 * to dismiss it.
 */
package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zensatra.base.ext.showToast
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.utils.SmsTimeUtils

class SetPayPasswordDialog(context: Context, onCommit: (code: String, password: String, checkPassword: String) -> Unit,onSend: () -> Unit) : Dialog(context, R.style.bottom_dialog_style) {

    /**
     * Lazy so that findViewById runs only after init has called setContentView; an eager lookup
     * here would happen before the layout exists.
     */
    private val sUtil: SmsTimeUtils by lazy { SmsTimeUtils( findViewById(R.id.tv_code), "code", 120) }
    private val mContext: Context

    //更新验证码
    fun UpdateSmsCode() {
        // Nothing inside the dialog calls this, so the countdown starts only when the owner calls
        // it, typically after onSend succeeds.
        sUtil.startTimer()
    }

    init {
        setContentView(R.layout.dialog_set_pay_password)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window
        mContext = context

        window!!.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        val windowManager = window.windowManager
        val display = windowManager.defaultDisplay // 获取屏幕宽、高用
        lp.width = display.width // 宽度为屏幕宽度
        lp.gravity = Gravity.CENTER
        window.attributes = lp

        var phone = App.phone
        if (phone != null && phone != "") {
            if (phone != "null") {
                // Masks the characters at indexes 3 through 6, so 01234567890 becomes 012****7890.
                phone = phone.replaceRange(3, 7, "****")
                findViewById<TextView>(R.id.tv_phone).text = phone
            }
        }
        val img_close = findViewById<ImageView>(R.id.img_close)
        img_close.setOnClickListener {
            dismiss()
        }

        val tv_code = findViewById<TextView>(R.id.tv_code)
        tv_code.setOnClickListener {
            onSend.invoke()
        }
        //确定
        val tv_agree = findViewById<TextView>(R.id.tv_agree)
        tv_agree.setOnClickListener {
            val code = findViewById<EditText>(R.id.et_code).text.toString()
            val password = findViewById<EditText>(R.id.et_password).text.toString()
            val checkPassword = findViewById<EditText>(R.id.et_check_password).text.toString()
            if (code == "") {
                showToast("请输入验证码")
                return@setOnClickListener
            }

            // The length check alone also rejects an empty entry, so exactly six characters are
            // required.
            if (password == "" || password.length != 6) {
                showToast("请输入6位密码")
                return@setOnClickListener
            }
            if (checkPassword == "") {
                showToast("请再次输入您的密码")
                return@setOnClickListener
            }

            if (checkPassword != password) {
                showToast("2次密码不一致")
                return@setOnClickListener
            }

            // By this point checkPassword equals password, but both are still passed on.
            onCommit.invoke(code, password, checkPassword)
        }

    }
}
