/*
 * Shows a centered payment dialog. It labels the payment method from payType, shows the amount,
 * and draws a QR image decoded from a base64 string. Touching outside does not close it; the close
 * text does. The decoding runs once, during init, after the content view is set.
 */
package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cyvera.R

/**
 * 自定义扫码支付Dialog
 */
class QRCodeDialog(context: Context, baseString: String, money: String, payType: String) :
    Dialog(context, R.style.bottom_dialog_style) {

    private val mContext: Context

    init {
        setContentView(R.layout.dialog_qr_code)
        this.setCanceledOnTouchOutside(false)
        val window = window
        this.mContext = context
        window!!.decorView.setPadding(0, 0, 0, 0)
        val windowManager = window.windowManager
        val display = windowManager.defaultDisplay
        val width = display.width
        val lp = window.attributes
        lp.width = width
        lp.gravity = Gravity.CENTER
        window.attributes = lp

        //设置支付方式
        if (payType == "1") {
            // Only the value "1" selects this label; any other value, including an empty string,
            // falls to the second label.
            findViewById<TextView>(R.id.tv_qr_type).setText("支付宝扫码支付")
        } else {
            findViewById<TextView>(R.id.tv_qr_type).setText("微信扫码支付")
        }

        // For example, a money value of "12.50" gives the text "支付价格:12.50元".
        findViewById<TextView>(R.id.tv_qr_price).setText("支付价格" + ":" + money + "元")
        //设置支付二维码
        stringToBitmap(baseString)

        findViewById<TextView>(R.id.tv_qr_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

    }

    /**
     * Splits the input on commas and decodes only the second part, so the input must take the form
     * "header,payload". A string with no comma, or invalid base64, throws inside the try, and the
     * exception is caught.
     */
    fun stringToBitmap(string: String) {
        var bitmap: Bitmap? = null
        try {
            val bytes = Base64.decode(string.split(",".toRegex()).toTypedArray()[1], Base64.DEFAULT)
            // decodeByteArray returns null for bytes that are not a readable image, which also
            // leaves the QR view unchanged.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // On any failure, the image view keeps whatever its layout set.
        if (bitmap != null) {
            findViewById<ImageView>(R.id.img_qr_code).setImageBitmap(bitmap)
        }
    }
}
