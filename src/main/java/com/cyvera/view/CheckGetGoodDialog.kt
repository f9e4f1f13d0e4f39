/*
 * Full-width, centred confirmation dialog whose commit button runs the callback and then closes
 * it, while cancel only closes it.
 */
package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import com.xuexiang.xui.widget.layout.XUIRelativeLayout
import com.cyvera.R

class CheckGetGoodDialog constructor(context: Context, onCommit:() -> Unit) :
    Dialog(
        context,
        R.style.bottom_dialog_style
    ) {
    private val mContext: Context

    init {
        setContentView(R.layout.home_check_get_good_dialog)
        // Touching outside does not close it, but the back key still can, since setCancelable is
        // left at its default.
        setCanceledOnTouchOutside(false)
        val window = getWindow()!!
        mContext = context
        window.decorView.setPadding(0, 0, 0, 0)
        val windowManager = window.windowManager
        val defaultDisplay = windowManager.defaultDisplay
        // Display width in pixels, assigned below so the window fills the screen horizontally.
        val width = defaultDisplay.width
        val attributes = window.attributes
        attributes.width = width
        attributes.gravity = Gravity.CENTER
        window.setAttributes(attributes)
        val rrCommit = findViewById<XUIRelativeLayout>(R.id.rr_commit)
        rrCommit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The callback runs before dismiss, so it executes while the dialog is still
                // showing.
                onCommit()
                dismiss()
            }
        })
        val rrCancel = findViewById<XUIRelativeLayout>(R.id.rr_cancel)
        rrCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
    }
}
