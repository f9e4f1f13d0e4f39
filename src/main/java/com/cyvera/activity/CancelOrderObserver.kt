/*
 * Handles the result of cancelling an order from the detail screen. On success it posts to the
 * updateOrderCenter bus channel so order-list listeners can refresh, closes the cancel dialog and
 * finishes the activity. Errors are toasted, and the loading dialog is paired across Loading and
 * both results.
 */
package com.cyvera.activity

import androidx.lifecycle.Observer
import cody.bus.ElegantBus
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState

class CancelOrderObserver<T>(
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
                state.data
                // The event is posted before finish, so listeners are told even though this screen
                // is closing.
                ElegantBus.getDefault("updateOrderCenter").post("更新订单中心数据")
                // cancerDialog is nullable, so a cancel made while no dialog is showing does not
                // crash here.
                orderActivity.cancerDialog?.dismiss()
                orderActivity.finish()
                baseActivity.dismissLoadingDialog()
            }
            is VmState.Error -> {
                showToast(state.error.errorMsg)
                baseActivity.dismissLoadingDialog()
            }
        }
    }
}
