/*
 * Shows a non-cancellable, full-width consent dialog whose body text holds two tappable links,
 * each opening WebViewActivity with a link and a title. Agreeing stores a privacy_check flag in
 * SPUtils and reports true to onAgree, while declining reports false and stores nothing. Within
 * this dialog the flag is therefore only ever written as true. Both buttons close the dialog after
 * their callback.
 */
package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.zensatra.base.ext.putExtras
import com.cyvera.R
import com.cyvera.activity.WebViewActivity

class UserPrivacyDialog(context: Context, onAgree: (isAgree: Boolean) -> Unit) : Dialog(context, R.style.bottom_dialog_style) {
    /**
     * Kept for the link handlers, which cast it to AppCompatActivity. The dialog must therefore be
     * built with such an activity, or a link tap throws ClassCastException.
     */
    private val mContext: Context

    init {
        setContentView(R.layout.dialog_user_privacy)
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


        val tv_agree = findViewById<TextView>(R.id.tv_agree)
        tv_agree.setOnClickListener {
            // The flag is written before the callback, so code run by onAgree already sees the
            // stored consent.
            SPUtils.getInstance().put("privacy_check", true)
            onAgree.invoke(true)
            dismiss()
        }

        //不同意
        val tv_not_agree = findViewById<TextView>(R.id.tv_not_agree)
        tv_not_agree.setOnClickListener {
            onAgree.invoke(false)
            dismiss()
        }

        // Runs after setContentView because it looks up tv_content.
        setText()


    }

    /**
     * Builds the body in order from intro text, a colon, the user agreement link, a joining word,
     * the privacy link and closing text, then binds the result to tv_content.
     */
    private fun setText() {
        val str = "    亲爱的用户，感谢您对远航运输司机端的信任！为了对您个人信息的保护，根据监管要求，我们更新了"
        val builder = SpannableStringBuilder(str)
        val xy = SpannableString(":")
        builder.append(xy)

        //指定特定位置的文字颜色
        val userClickSpan = object : TextClick() {
            override fun onClick(widget: View) {
                val activity: FragmentActivity = mContext as AppCompatActivity
                activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtras("link" to "https://www.app.example/app/static/protocol_new.html", "title" to "用户服务协议"))
            }
        }
        val userColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.darkcyan))
        val userSpan = SpannableString("《用户服务协议》")
        // SPAN_EXCLUSIVE_EXCLUSIVE stops text appended right after this piece, such as the joining
        // word, from taking on the click and color spans.
        userSpan.setSpan(userClickSpan, 0, userSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        userSpan.setSpan(userColorSpan, 0, userSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(userSpan)

        builder.append("和")
        //指定特定位置的文字颜色
        val privacyClickSpan = object : TextClick() {
            override fun onClick(widget: View) {
                val activity: FragmentActivity = mContext as AppCompatActivity
                activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtras("link" to "https://www.app.example/app/static/yinsi_new.html", "title" to "隐私政策"))
            }
        }
        val privacyColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.darkcyan))
        val privacySpan = SpannableString("《隐私政策》")
        privacySpan.setSpan(privacyClickSpan, 0, privacySpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacySpan.setSpan(privacyColorSpan, 0, privacySpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(privacySpan)

        builder.append("以向您说明我们在收集和使用您相关个人信息时的处理规则。\n    请您仔细阅读并确认，如您同意前述协议，点击同意并开始我们的产品和服务，我们会尽全力的保护您的个人信息安全。")

        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_content).text = builder
        //解决点击后背景变灰色的问题
        findViewById<TextView>(R.id.tv_content).highlightColor = ContextCompat.getColor(context, R.color.transparent)
    }


    /**
     * Base class for the link spans. updateDrawState sets a fixed text color and removes the
     * underline, and each anonymous subclass replaces the empty onClick.
     */
    private open class TextClick : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) { //修改文字颜色和样式
            ds.color = Color.parseColor("#FFF05654")
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {

        }
    }
}
