// Stand-in for XUI pickers (not served): a dialog with one wheel per list that reports the confirmed indexes.
package com.xuexiang.xui.widget.picker.widget

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder

/** Columns missing from the picker report index 0. The dialog stays open when the listener returns true. */
class OptionsPickerView<T>(private val builder: OptionsPickerBuilder) {

    private var columns: List<List<T>> = emptyList()

    fun setPicker(options: List<T>) {
        columns = listOf(options)
    }

    fun setNPicker(options1: List<T>, options2: List<T>, options3: List<T>) {
        columns = listOf(options1, options2, options3)
    }

    fun show() {
        val context = builder.context!!
        val row = LinearLayout(context)
        val wheels = columns.mapIndexed { i, items ->
            NumberPicker(context).apply {
                minValue = 0
                maxValue = items.size - 1
                displayedValues = items.map { it.toString() }.toTypedArray()
                wrapSelectorWheel = false
                value = builder.selectOptions.getOrElse(i) { 0 }.coerceIn(0, maxValue)
                row.addView(this, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle(builder.title)
            .setView(row)
            .setPositiveButton("确定", null)
            .setNegativeButton("取消", null)
            .show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { v ->
            val picked = IntArray(3) { wheels.getOrNull(it)?.value ?: 0 }
            if (!builder.listener.onOptionsSelect(v, picked[0], picked[1], picked[2])) dialog.dismiss()
        }
    }
}
