/*
 * A bottom sheet, 133 dp tall and full width, with camera, gallery and cancel rows. Camera and
 * gallery both close the sheet and then call onSuccess, with true for camera and false for
 * gallery. Cancel only closes the sheet, and the callback is not called. The window is set up
 * before the layout is inflated and the row listeners are attached.
 */
package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ConvertUtils
import com.cyvera.R

class PictureDialog(
    context: Context,
    themeResId: Int = R.style.bottom_dialog_style,onSuccess: (Boolean) -> Unit
): Dialog(context, themeResId){
    private var camera:RelativeLayout?=null
    private var gallery:RelativeLayout?=null
    private var cancel:RelativeLayout?=null
init {
    val window = this .window//设置窗体
    window?.decorView?.setPadding(0, 0, 0, 0)
    val attributes = window?.attributes
    attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
    // The height is fixed in dp and converted to pixels for the current screen density.
    attributes?.height = ConvertUtils.dp2px(133f)
    setCanceledOnTouchOutside(true)
    attributes?.gravity = Gravity.BOTTOM
    window?.attributes = attributes
    val view = LayoutInflater.from(context).inflate(R.layout.picture_dialog,null)
    setContentView(view)

    camera=view?.findViewById(R.id.camera)
    gallery=view?.findViewById(R.id.gallery)
    cancel=view?.findViewById(R.id.cancel)

    camera?.setOnClickListener(object : View.OnClickListener{
        override fun onClick(v: View?) {
            // The sheet is dismissed first, and then the caller's callback runs.
            dismiss()
            onSuccess(true)
        }
    })

    gallery?.setOnClickListener(object : View.OnClickListener{
        override fun onClick(v: View?) {
            dismiss()
            onSuccess(false)
        }
    })

    cancel?.setOnClickListener(object : View.OnClickListener{
        override fun onClick(v: View?) {
            // No callback here, so the caller cannot tell a cancel apart from any other dismissal.
            dismiss()
        }
    })
}

    /**
     * 关闭dialog
     */
    fun dismissDialog() {
        dismiss()
    }
}
