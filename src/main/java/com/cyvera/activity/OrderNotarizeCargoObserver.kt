/*
 * Handles the result of viewModel.orderNotarizeCargo. On success it tells the order center to
 * refresh over the bus, reopens OrderDetailActivity for the same order with orderType "2", and
 * finishes the current instance. Errors are toasted, and the loading dialog spans the request.
 */
package com.cyvera.activity

import android.content.Intent
import androidx.lifecycle.Observer
import cody.bus.ElegantBus
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState

class OrderNotarizeCargoObserver<T>(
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
                // The refresh event goes out before the page is replaced, so the order list
                // updates no matter what the new page does.
                ElegantBus.getDefault("updateOrderCenter").post("更新订单中心数据")
                // reopen the detail page as an order of type "2"
                orderActivity.startActivity(
                    Intent(orderActivity, OrderDetailActivity::class.java)
                        .putExtras("orderType" to "2", "carOrderId" to orderActivity.orderId)
                )
                // finish comes after startActivity, so the user lands on the new instance and
                // pressing back does not return to the outdated page.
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
