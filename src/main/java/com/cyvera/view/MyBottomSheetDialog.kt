/*
 * Builds a full-width dialog pinned to the bottom of the screen, 320 dp tall, that shows the
 * coupon_dialog layout. The init block sets up the window before inflating the content, then looks
 * up the list, title and cancel views. The list view stays public, while the other views and the
 * model passed to set stay private.
 */
package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.cyvera.R
import com.cyvera.model.dialogItemModel

class MyBottomSheetDialog(
    context: Context,
    themeResId: Int = R.style.bottom_dialog_style,onSuccess: (dialogItemModel) -> Unit
) : Dialog(context, themeResId) {

    var recyclerView: RecyclerView? = null
    private var ok:TextView?=null
    private var cancel:TextView?=null
    private var titleText:TextView?=null
    private var data: dialogItemModel? = null

    init {
        val window = this .window//设置窗体
        // Zeroing the decor padding removes the theme's default inset, so the content reaches both
        // screen edges.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        // dp2px scales by screen density, so on a density-3 screen this height is 960 px.
        attributes?.height = ConvertUtils.dp2px(320f)
        setCanceledOnTouchOutside(true)
        attributes?.gravity = Gravity.BOTTOM
        // The attributes must be assigned back to the window for the width, height and gravity
        // changes to take effect.
        window?.attributes = attributes
        val view = LayoutInflater.from(context).inflate(R.layout.coupon_dialog, null)
        setContentView(view)
        recyclerView = view?.findViewById(R.id.coupon_rv)
        titleText = view?.findViewById(R.id.title)
        cancel=view?.findViewById(R.id.cancel)
    }

    /**
     * Each call replaces any model stored earlier.
     */
    fun set(data: dialogItemModel){
        this.data=data
    }

    /**
     * 关闭dialog
     */
    fun dismissDialog() {
        dismiss()
    }
}
