/*
 * Centred, content-sized confirmation dialog that can be left only through its two buttons: agree
 * runs onSave and then closes, not-agree just closes.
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

class CheckGetOrderDialog constructor(
    context: Context,
    onSave: () -> Unit
) : Dialog(context, R.style.bottom_dialog_style) {
    init {
        window?.let {
            it.decorView?.setPadding(0, 0, 0, 0)
        }
        // The dialog sizes to its layout.
        window?.attributes?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        setCanceledOnTouchOutside(false)//点击外部不关闭
        setCancelable(false)//点击返回键不起作用
        window?.attributes?.gravity = Gravity.CENTER//属性设置
        // Reassigning attributes goes through Window.setAttributes, which applies the width and
        // gravity changes made to the params object above.
        window?.attributes = window?.attributes
        // Inflated with a null parent, so the root layout params in the XML are dropped and the
        // window width set above governs sizing instead.
        val inflate = LayoutInflater.from(context).inflate(R.layout.home_check_get_order_dialog, null)
        setContentView(inflate)
        inflate.findViewById<TextView>(R.id.tv_agree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onSave()
                dismiss()
            }
        })
        inflate.findViewById<TextView>(R.id.tv_not_agree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }
}
