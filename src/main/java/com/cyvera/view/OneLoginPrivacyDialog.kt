/*
 * Shows a centered dialog that lets the user go on with phone login only after ticking a protocol
 * checkbox. Tapping the checkbox image flips isSelectProtocol and swaps its icon. The phone-login
 * button calls onSuccess and then closes the dialog, but only when the box is ticked; otherwise it
 * shows a toast. The other-login button just closes the dialog. Two text links open
 * WebViewActivity through the given activity, passing a link and a title as extras.
 */
package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.cyvera.R
import com.cyvera.activity.UserLoginActivity
import com.cyvera.activity.WebViewActivity

/**
 * 一键登录隐私协议弹窗
 */
class OneLoginPrivacyDialog(context: Context, activity: UserLoginActivity, onSuccess: () -> Unit) :
    Dialog(context, R.style.bottom_dialog_style) {

    private val mContext: Context

    /**
     * Starts false, so every new dialog requires the user to tick the box again.
     */
    private var isSelectProtocol = false


    init {

        // The content must be set before the findViewById calls below; otherwise they find no
        // views.
        setContentView(R.layout.dialog_one_login_privacy)
        this.setCanceledOnTouchOutside(true)
        val window = window
        this.mContext = context
        // The non-null assertion throws if the dialog has no window.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val windowManager = window.windowManager
        val display = windowManager.defaultDisplay
        // The width comes from the default display in pixels, so the dialog spans the full screen
        // width.
        val width = display.width
        val lp = window.attributes
        lp.width = width
        lp.gravity = Gravity.CENTER
        window.attributes = lp

        findViewById<TextView>(R.id.tv_phone_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isSelectProtocol) {
                    // The callback runs before the dialog is dismissed.
                    onSuccess()
                    dismiss()
                }else{
                    showToast("请勾选协议")
                }
            }
        })

        findViewById<TextView>(R.id.tv_other_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        //是否选择协议;
        findViewById<ImageView>(R.id.img_protocol_select).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isSelectProtocol) {
                    // The branch tests the value from before the flip below. For example, when the
                    // flag is false, the checked icon is shown and the flag becomes true.
                    findViewById<ImageView>(R.id.img_protocol_select).setImageResource(R.mipmap.select_check_icon)
                } else {
                    findViewById<ImageView>(R.id.img_protocol_select).setImageResource(R.mipmap.select_checked_icon)
                }
                isSelectProtocol = !isSelectProtocol
            }
        })

        //跳转到服务协议;
        findViewById<TextView>(R.id.tv_service_protocol).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The activity is launched through the login activity passed in, not through the
                // dialog's context, with the extras given as key-value pairs.
                activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtras("link" to "https://www.freight-app.example/static/protocol_new.html" , "title" to "用户服务协议"))
            }
        })

        //跳转到隐私协议;
        findViewById<TextView>(R.id.tv_pricicy_protocol).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtras("link" to "https://www.freight-app.example/static/yinsi_new.html" , "title" to "隐私协议"))
            }
        })
    }
}
