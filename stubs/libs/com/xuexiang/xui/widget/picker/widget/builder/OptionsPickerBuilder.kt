// Stand-in for XUI pickers (not served): collects the settings of an options picker.
package com.xuexiang.xui.widget.picker.widget.builder

import android.content.Context
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener

class OptionsPickerBuilder(internal val context: Context?, internal val listener: OnOptionsSelectListener) {
    internal var title: String? = null
    internal var selectOptions = IntArray(0)

    fun setTitleText(title: String) = apply { this.title = title }

    fun setSelectOptions(vararg options: Int) = apply { selectOptions = options }

    fun <T> build() = OptionsPickerView<T>(this)
}
