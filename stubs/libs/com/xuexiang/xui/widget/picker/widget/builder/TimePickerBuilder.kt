// Stand-in for XUI pickers (not served): collects the settings of a date picker.
package com.xuexiang.xui.widget.picker.widget.builder

import android.content.Context
import com.xuexiang.xui.widget.picker.widget.TimePickerView
import com.xuexiang.xui.widget.picker.widget.configure.TimePickerType
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectChangeListener
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerBuilder(internal val context: Context?, internal val listener: OnTimeSelectListener) {
    internal var date: Calendar? = null
    internal var title: String? = null
    internal var rangeStart: Calendar? = null
    internal var rangeEnd: Calendar? = null
    internal var changeListener: OnTimeSelectChangeListener? = null
    internal var type = TimePickerType.DEFAULT

    fun setDate(date: Calendar) = apply { this.date = date }

    fun setTitleText(title: String) = apply { this.title = title }

    fun setRangDate(start: Calendar, end: Calendar) = apply {
        rangeStart = start
        rangeEnd = end
    }

    fun setTimeSelectChangeListener(listener: OnTimeSelectChangeListener) = apply { changeListener = listener }

    fun setType(type: TimePickerType) = apply { this.type = type }

    fun build() = TimePickerView(this)
}
