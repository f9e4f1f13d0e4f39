/*
 * A centered permission prompt that the user cannot close by touching outside it or pressing back.
 * It can close only through its two buttons, or through dismissDialog. Agree reports true and then
 * dismisses; not-agree dismisses and then reports false.
 */
package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cyvera.R

/**
 * 位置权限弹窗
 *
 */
class PositionPermissionDialog(
        context: Context,
        themeResId: Int = R.style.bottom_dialog_style, onAgree: (Boolean) -> Unit
) : Dialog(context, themeResId) {

    init {
        val window = this.window//设置窗体
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        // Wrap-content width lets the inflated layout decide how wide the prompt is.
        attributes?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // Together with setCancelable(false), this leaves the two buttons as the user's only way
        // to close the prompt.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        attributes?.gravity = Gravity.CENTER
        window?.attributes = attributes
        val view = LayoutInflater.from(context).inflate(R.layout.home_position_permission_dialog, null)
        setContentView(view)
        view?.findViewById<TextView>(R.id.tv_agree)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Here the callback runs before the dismiss, the reverse of the not-agree button.
                onAgree(true)
                dismissDialog()
            }
        })
        view?.findViewById<TextView>(R.id.tv_not_agree)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissDialog()
                onAgree(false)
            }
        })
    }

    /**
     * 关闭dialog
     */
    fun dismissDialog() {
        dismiss()
    }
}
