/*
 * Plain loader for the order detail screen. A successful CenterQueryOrderDetail is bound through
 * setOrderData, then the rr_all container is made visible, and errors are toasted. Unlike the
 * evaluation and audit observers, it touches no buttons, so the action views keep whatever state
 * setOrderData leaves them in.
 */
package com.cyvera.activity

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.model.CenterQueryOrderDetail

class OrderDetailLoadObserver<T>(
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
                    try {
                        // setOrderData runs before rr_all is shown, so if binding throws, the
                        // container stays hidden instead of showing half-filled fields.
                        orderActivity.setOrderData(data)
                        orderActivity.findViewById<LinearLayout>(R.id.rr_all).visible()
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
