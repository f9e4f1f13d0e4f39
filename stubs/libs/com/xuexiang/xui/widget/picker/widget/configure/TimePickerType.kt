// Stand-in for XUI pickers (not served): which fields the time picker offers (DEFAULT = year, month, day).
package com.xuexiang.xui.widget.picker.widget.configure

enum class TimePickerType { DEFAULT }
