// Stand-in for XUI pickers (not served): shows a date dialog and reports the confirmed date to the builder's listener.
package com.xuexiang.xui.widget.picker.widget

import android.app.DatePickerDialog
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder
import java.util.Calendar

/** Starts on the builder's date, or on the last confirmed one. A range whose end is before its start is ignored. */
class TimePickerView(private val builder: TimePickerBuilder) {

    fun show() {
        val start = builder.date ?: Calendar.getInstance()
        val dialog = DatePickerDialog(builder.context!!, { view, year, month, day ->
            val picked = Calendar.getInstance().apply { set(year, month, day) }
            builder.date = picked
            builder.listener.onTimeSelected(picked.time, view)
        }, start[Calendar.YEAR], start[Calendar.MONTH], start[Calendar.DAY_OF_MONTH])
        val from = builder.rangeStart
        val to = builder.rangeEnd
        if (from != null && to != null && !from.after(to)) {
            dialog.datePicker.minDate = from.timeInMillis
            dialog.datePicker.maxDate = to.timeInMillis
        }
        builder.changeListener?.let { listener ->
            dialog.datePicker.setOnDateChangedListener { _, year, month, day ->
                listener.onTimeSelectChanged(Calendar.getInstance().apply { set(year, month, day) }.time)
            }
        }
        builder.title?.let { dialog.setTitle(it) }
        dialog.show()
    }
}
