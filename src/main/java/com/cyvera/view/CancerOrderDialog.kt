/*
 * Asks the user for an order-cancellation reason and hands it to the view model. The confirm
 * button trims the reason text, shows a toast if it is empty, and otherwise hides the keyboard and
 * calls cancelOrder with the order id. On that path the dialog stays open, because this code does
 * not dismiss it. The other button hides the keyboard and closes the dialog without calling the
 * view model.
 */
package com.cyvera.view

import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.xuexiang.xui.widget.edittext.MultiLineEditText
import com.cyvera.R
import com.cyvera.viewModel.UserViewModel

class CancerOrderDialog(
    context: Context,
    viewModel : UserViewModel,
    carOrderId : String
) : Dialog(context, R.style.bottom_dialog_style) {

    private val mContext = context

    init {

        setContentView(R.layout.dialog_cancer_order)

        // Outside touches are ignored so a half-typed reason is not lost by accident.
        setCanceledOnTouchOutside(false)

        val window: Window = window!!
        window.decorView.setPadding(0, 0, 0, 0)
        val windowManager: WindowManager = window.windowManager
        val defaultDisplay: Display = windowManager.defaultDisplay
        val width: Int = defaultDisplay.width
        val attributes: WindowManager.LayoutParams = window.attributes
        attributes.width = width
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes


        val tv_agree = findViewById<TextView>(R.id.tv_agree)

        tv_agree.click {
            val reason = findViewById<MultiLineEditText>(R.id.et_reason).getEditText().text.toString().trim()
            // Trimming first means whitespace-only input, such as "   ", counts as empty and is
            // rejected.
            if (reason == ""){
                showToast("请输入取消理由")
            }else{
                hideSoftInput()
                viewModel.cancelOrder(carOrderId,reason)
            }
        }


        val tv_not_agree = findViewById<TextView>(R.id.tv_not_agree)

        tv_not_agree.click {
            hideSoftInput()
            dismiss()
        }
    }

    /**
     * Uses the reason field's window token, so it works only after setContentView has run and the
     * field exists.
     */
    fun hideSoftInput() {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val editText = findViewById<MultiLineEditText>(R.id.et_reason)
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0)
    }

}
