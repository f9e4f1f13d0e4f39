/*
 * Binds a loaded order detail to the screen and decides whether the evaluation action is offered.
 * On success the order goes through setOrderData, rr_all is shown, the receipt images are loaded
 * into the MultiView, and commit_order is shown or hidden by evaluationSate. The loading dialog
 * opened on Loading is closed on both Success and Error.
 */
package com.cyvera.activity

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState
import com.zensatra.base.ui.MultiView
import com.cyvera.R
import com.cyvera.model.CenterQueryOrderDetail

class EvaluationObserver<T>(
    private val baseActivity: BaseActivity,
    private val orderActivity: OrderDetailActivity,
) : Observer<T> {
    override fun onChanged(o: T) {
        val state = o as VmState<*>
        when (state) {
            is VmState.Loading -> {
                baseActivity.showLoadingDialog()
            }
            is VmState.Success -> {
                val data = state.data as CenterQueryOrderDetail?
                if (data != null) {
                    // Any exception while binding views is printed and swallowed, so the dialog
                    // below is still dismissed even if the screen is only partly filled.
                    try {
                        orderActivity.setOrderData(data)
                        orderActivity.findViewById<LinearLayout>(R.id.rr_all).visible()
                        orderActivity.findViewById<MultiView>(R.id.mut_imageList)
                            .setImages(data.receiptsArray)
                        // Only an evaluationSate of 1 shows commit_order. A value of 0, 2 or
                        // anything else hides it, so reloading the detail can toggle the button
                        // either way.
                        if (data.evaluationSate == 1) {//评价
                            orderActivity.findViewById<TextView>(R.id.commit_order).visible()
                        } else {
                            orderActivity.findViewById<TextView>(R.id.commit_order).gone()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                baseActivity.dismissLoadingDialog()
            }
            is VmState.Error -> {
                showToast(state.error.errorMsg)
                baseActivity.dismissLoadingDialog()
            }
        }
    }
}
