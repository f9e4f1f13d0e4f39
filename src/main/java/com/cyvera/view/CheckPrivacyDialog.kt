/*
 * Asks the user to accept a service agreement and a privacy policy before using the app, in a
 * full-width dialog that neither the back key nor outside touches can close. Agreeing stores a
 * "privacy_check" flag through SPUtils, reports true and closes. Declining reports false and
 * leaves the dialog up, so the caller must close it or exit. setText builds the body with two
 * clickable titles, each opening WebViewActivity on a page link, which requires the dialog's
 * context to be an AppCompatActivity.
 */
package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SPUtils
import com.zensatra.base.ext.putExtras
import com.cyvera.R
import com.cyvera.activity.WebViewActivity

class CheckPrivacyDialog constructor(
    context: Context,
    onAgree: (agree: Boolean) -> Unit
) : Dialog(context, R.style.bottom_dialog_style) {
    private val mContext: Context

    init {
        setContentView(R.layout.dialog_check_privacy)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = this.window!!
        mContext = context
        window.decorView.setPadding(0, 0, 0, 0)
        val windowManager = window.windowManager //获取屏幕宽，高
        val defaultDisplay = windowManager.defaultDisplay
        val width = defaultDisplay.width
        val attributes = window.attributes
        attributes.width = width //设置dialog的宽度为当前手机屏幕的宽度
        attributes.gravity = Gravity.CENTER
        window.setAttributes(attributes)
        findViewById<TextView>(R.id.tv_agree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The flag is stored before onAgree runs, so the callback already sees it set.
                SPUtils.getInstance().put("privacy_check", true)
                onAgree(true)
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_not_agree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               onAgree(false)
            }
        })
        setText()
    }

    private fun setText() {
        // Four leading spaces indent the first line; the spans and plain pieces are appended after
        // it in reading order.
        val spannableStringBuilder = SpannableStringBuilder("    您需同意")

        val color: Int = ContextCompat.getColor(context,R.color.darkcyan)

        val sbUser = SpannableString("《用户服务协议》")
        // Spans cover the title from 0 to its length, and SPAN_EXCLUSIVE_EXCLUSIVE keeps them from
        // growing over text appended later.
        sbUser.setSpan(object : TextClick() {
            override fun onClick(widget: View) {
                // A context that is not an AppCompatActivity makes this cast throw when the link
                // is tapped.
                val activity = mContext as AppCompatActivity
                // The link and title travel to WebViewActivity as intent extras through the
                // putExtras extension.
                val pairs = arrayOf(
                    "link" to "https://www.app-host.example/static/protocol_new.html",
                    "title" to "用户服务协议"
                )
                activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtras(*pairs))
            }
        }, 0, sbUser.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sbUser.setSpan(ForegroundColorSpan(color), 0, sbUser.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(sbUser)

        spannableStringBuilder.append("和")

        val sbYinsi = SpannableString("《隐私政策》")
        sbYinsi.setSpan(object : TextClick() {
            override fun onClick(widget: View) {
                val activity = mContext as AppCompatActivity
                val pairs = arrayOf(
                    "link" to "https://www.app-host.example/static/yinsi_new.html",
                    "title" to "隐私政策")
                activity.startActivity(Intent(activity, WebViewActivity::class.java).putExtras(*pairs))
            }
        }, 0, sbYinsi.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        sbYinsi.setSpan(ForegroundColorSpan(color), 0, sbYinsi.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(sbYinsi)


        spannableStringBuilder.append("，方可使用本软件")


        val tvAgreement = findViewById<TextView>(R.id.tv_content)
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan, so
        // the titles would not open.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        tvAgreement.text = spannableStringBuilder
        // A transparent highlight hides the background a tapped link would otherwise get.
        tvAgreement.setHighlightColor(ContextCompat.getColor(context, R.color.transparent))
    }

    /**
     * Base for both links: it draws with a fixed colour and no underline, and its empty onClick is
     * overridden by each anonymous subclass.
     */
    private open class TextClick : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#FFF05654")
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {}
    }
}
