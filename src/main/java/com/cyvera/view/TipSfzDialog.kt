/*
 * Shows a centered dialog with one example image chosen by type. The agree button runs onSave and
 * then closes the dialog, while the second button only closes it. Unlike TipCarInfoDialog, this
 * dialog can be cancelled with back or an outside tap, and that path closes it without calling
 * onSave.
 */
package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.cyvera.R

class TipSfzDialog(context: Context, type: Int, onSave: () -> Unit) : Dialog(context, R.style.bottom_dialog_style) {

    init {
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.WRAP_CONTENT
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        lp?.gravity = Gravity.CENTER
        window?.attributes = lp
        setContentView(LayoutInflater.from(context).inflate(R.layout.me_tip_zm_dialog,null))

        // Only types 1 to 5 replace the image, so any other value keeps whatever image the layout
        // defines.
        if (type == 1){
            findViewById<ImageView>(R.id.img_tip).setImageResource(R.mipmap.me_tip_zm)
        }else if(type == 2){
            findViewById<ImageView>(R.id.img_tip).setImageResource(R.mipmap.me_tip_fm)
        }else if(type == 3){
            findViewById<ImageView>(R.id.img_tip).setImageResource(R.mipmap.me_tip_xsz_zm)
        }else if(type == 4){
            findViewById<ImageView>(R.id.img_tip).setImageResource(R.mipmap.me_tip_xsz_fm)
        }else if(type == 5){
            findViewById<ImageView>(R.id.img_tip).setImageResource(R.mipmap.me_tip_driver)
        }

        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            onSave.invoke()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_not_agree).setOnClickListener {
            dismiss()
        }

    }
}
