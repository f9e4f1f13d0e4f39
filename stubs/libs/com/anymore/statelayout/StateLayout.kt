// Stand-in for anymore StateLayout (not served): a FrameLayout showing its content, or a plain text when empty, loading or failed.
package com.anymore.statelayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

class StateLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val tip = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.GRAY)
    }

    fun setState(state: Int) {
        if (tip.parent == null) addView(tip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== tip) child.visibility = if (state == CONTENT) View.VISIBLE else View.GONE
        }
        tip.visibility = if (state == CONTENT) View.GONE else View.VISIBLE
        tip.text = when (state) {
            EMPTY -> "暂无数据"
            LOADING -> "加载中..."
            ERROR -> "加载失败"
            else -> ""
        }
    }

    companion object {
        const val CONTENT = 0
        const val EMPTY = 1
        const val LOADING = 2
        const val ERROR = 3
    }
}
