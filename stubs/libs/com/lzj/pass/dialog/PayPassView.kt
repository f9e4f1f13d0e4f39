// Stand-in for AlipayPassDialog's PayPassView (not served): six password boxes over a digit pad, with close and forgot links.
package com.lzj.pass.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** The sixth digit calls onPassFinish; the digits stay until "删除" removes them. */
class PayPassView(context: Context) : LinearLayout(context) {

    interface OnPayClickListener {
        fun onPassFinish(passContent: String)
        fun onPayClose()
        fun onPayForget()
    }

    private val boxes = List(6) { label("", 0) }
    private val keys = LinearLayout(context).apply { orientation = VERTICAL }
    private val pass = StringBuilder()
    private var listener: OnPayClickListener? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        addView(LinearLayout(context).apply {
            addView(label("×", 48) { listener?.onPayClose() })
            addView(label("请输入支付密码", 48), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        })
        addView(LinearLayout(context).apply {
            boxes.forEach {
                it.background = GradientDrawable().apply { setStroke(1, Color.GRAY) }
                addView(it, LayoutParams(0, dp(44), 1f))
            }
        })
        addView(label("忘记密码？", 40) { listener?.onPayForget() })
        addView(keys)
        setRandomNumber(false)
    }

    fun setRandomNumber(random: Boolean): PayPassView {
        val digits = "1234567890".map { it.toString() }.let { if (random) it.shuffled() else it }
        keys.removeAllViews()
        (digits.take(9) + "" + digits[9] + "删除").chunked(3).forEach { row ->
            keys.addView(LinearLayout(context).apply {
                row.forEach { key -> addView(label(key, 50) { press(key) }, LayoutParams(0, dp(50), 1f)) }
            })
        }
        return this
    }

    fun setPayClickListener(listener: OnPayClickListener) {
        this.listener = listener
    }

    private fun press(key: String) {
        when {
            key == "删除" -> if (pass.isNotEmpty()) pass.deleteCharAt(pass.length - 1)
            key.isEmpty() || pass.length == 6 -> return
            else -> pass.append(key)
        }
        boxes.forEachIndexed { i, box -> box.text = if (i < pass.length) "●" else "" }
        if (key != "删除" && pass.length == 6) listener?.onPassFinish(pass.toString())
    }

    private fun label(text: String, heightDp: Int, onClick: (() -> Unit)? = null) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        minWidth = dp(48)
        if (heightDp > 0) minHeight = dp(heightDp)
        if (onClick != null) setOnClickListener { onClick() }
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
