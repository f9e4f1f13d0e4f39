/*
 * Shows a centred, full-width two-button prompt and maps the agree and decline buttons to the
 * onSuccess and onFailed callbacks. Each button runs its callback first and then dismisses.
 */
package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.zensatra.base.ext.click
import com.cyvera.R

class BackLocationDialog(
    context: Context,
    onSuccess: () -> Unit,
    onFailed: () -> Unit
) : Dialog(context, R.style.bottom_dialog_style) {

    private val mContext = context

    init {

        setContentView(R.layout.dialog_back_location_dialog)

        // Outside touches are ignored. The back key can still close the dialog, because cancelable
        // is left at its default, and then neither callback runs.
        setCanceledOnTouchOutside(false)

        val window: Window = window!!
        window.decorView.setPadding(0, 0, 0, 0)
        val windowManager: WindowManager = window.windowManager
        val defaultDisplay: Display = windowManager.defaultDisplay
        val width: Int = defaultDisplay.width
        val attributes: WindowManager.LayoutParams = window.attributes
        // The width is set to the display width in pixels, so the dialog spans the whole screen.
        attributes.width = width
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes


        val tv_agree = findViewById<TextView>(R.id.tv_agree)

        tv_agree.click {
            onSuccess()
            dismiss()
        }


        val tv_not_agree = findViewById<TextView>(R.id.tv_not_agree)

        tv_not_agree.click {
            onFailed()
            dismiss()
        }
    }
}
