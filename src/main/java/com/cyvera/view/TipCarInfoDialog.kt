/*
 * Shows a centered, content-width confirmation dialog that back and outside taps cannot close. The
 * agree button runs onSave and then closes the dialog, while the other button only closes it.
 */
package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.cyvera.R

class TipCarInfoDialog(context: Context, onSave: () -> Unit) : Dialog(context, R.style.bottom_dialog_style) {

    init {
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.WRAP_CONTENT
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        lp?.gravity = Gravity.CENTER
        window?.attributes = lp
        setContentView(LayoutInflater.from(context).inflate(R.layout.tip_car_info_dialog,null))

        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // onSave runs before dismiss, so the dialog is still showing while the callback
            // executes.
            onSave.invoke()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_not_agree).setOnClickListener {
            dismiss()
        }
    }
}
