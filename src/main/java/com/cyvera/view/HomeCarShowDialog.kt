package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.cyvera.R
import com.cyvera.app.App
import com.zensatra.base.ext.click

/**
 * Shown when the freight page opens: which vehicle the driver takes orders with.
 */
class HomeCarShowDialog(context: Context) : Dialog(context, R.style.bottom_dialog_style) {

    init {
        setContentView(R.layout.home_car_show_dialog)
        findViewById<TextView>(R.id.tv_content).text =
            if (App.zcCarTypeId == -1) "您还没有设置车型，设置车型后可接到更合适的货源" else "已按您的车型推荐货源"
        findViewById<TextView>(R.id.tv_agree).click { dismiss() }
    }
}
