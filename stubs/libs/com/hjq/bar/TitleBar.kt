// Stand-in for TitleBar 8.x (not served): a bar with left, title and right texts and a bottom line.
package com.hjq.bar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val leftView = TextView(context)
    val titleView = TextView(context)
    val rightView = TextView(context)
    private val lineView = View(context)
    private var listener: OnTitleBarListener? = null

    init {
        val pad = (12 * resources.displayMetrics.density).toInt()
        // The back mark is the text "<" here, where the library's default left item is a
        // back-arrow icon; setLeftIcon with a non-null icon clears this text.
        leftView.text = "<"
        listOf(leftView, titleView, rightView).forEach {
            it.setTextColor(Color.parseColor("#333333"))
            it.gravity = Gravity.CENTER_VERTICAL
            it.setPadding(pad, 0, pad, 0)
        }
        titleView.textSize = 17f
        addView(leftView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(rightView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
        lineView.setBackgroundColor(Color.parseColor("#EEEEEE"))
        addView(lineView, LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM))
        leftView.setOnClickListener { listener?.onLeftClick(it) }
        titleView.setOnClickListener { listener?.onTitleClick(it) }
        rightView.setOnClickListener { listener?.onRightClick(it) }
    }

    fun setOnTitleBarListener(l: OnTitleBarListener) = apply { listener = l }

    fun setTitle(title: CharSequence?) = apply { titleView.text = title }

    fun setTitleSize(unit: Int, size: Float) = apply { titleView.setTextSize(unit, size) }

    fun setLeftTitle(title: CharSequence?) = apply { leftView.text = title }

    fun setLeftSize(unit: Int, size: Float) = apply { leftView.setTextSize(unit, size) }

    fun setLeftIcon(icon: Drawable?) = apply {
        leftView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        if (icon != null && leftView.text == "<") leftView.text = ""
    }

    fun setLeftTint(color: Int) = apply {
        leftView.setTextColor(color)
        leftView.compoundDrawables[0]?.setTint(color)
    }

    fun setRightTitle(title: CharSequence?) = apply { rightView.text = title }

    fun setRightSize(unit: Int, size: Float) = apply { rightView.setTextSize(unit, size) }

    fun setRightIcon(icon: Drawable?) = apply { rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null) }

    fun setLineVisible(visible: Boolean) = apply { lineView.visibility = if (visible) View.VISIBLE else View.GONE }
}
