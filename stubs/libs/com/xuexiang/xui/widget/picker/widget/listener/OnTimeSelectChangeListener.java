// Stand-in for XUI pickers (not served): receives each date the wheel moves to.
package com.xuexiang.xui.widget.picker.widget.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
