/*
 * Reacts to view-model state changes from the order submission on OrderDetailActivity. Loading
 * shows a loading dialog, and Error shows the error message. Success closes the arrive-check
 * dialog, tells the order center to refresh over ElegantBus, and then either locks the commit
 * button while the audit is pending or reopens the detail screen. Both Success and Error end by
 * dismissing the loading dialog.
 */
package com.cyvera.activity

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import cody.bus.ElegantBus
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.model.OrderNotarizeCargoModel

internal class OrderDetailVmObserver<T>(
    private val baseActivity: BaseActivity,
    private val activity: OrderDetailActivity,
) : Observer<T> {
    override fun onChanged(t: T) {
        // This is an unchecked cast, so the observer must only be attached to a LiveData of
        // VmState<OrderNotarizeCargoModel>; any other T throws ClassCastException here.
        val state: VmState<OrderNotarizeCargoModel> = t as VmState<OrderNotarizeCargoModel>
        when (state) {
            is VmState.Loading -> {
                baseActivity.showLoadingDialog()
            }
            is VmState.Success -> {
                val data = state.data
                activity.checkArriveDialog?.dismiss()
                // The event is posted before the null check, so the order center refreshes even
                // when data is null.
                ElegantBus.getDefault("updateOrderCenter").post("更新订单中心数据")
                data?.apply {
                    if (!carOrderAuditState) {
                        activity.findViewById<TextView>(R.id.commit_order).text = "审核中"
                        activity.findViewById<TextView>(R.id.commit_order).isClickable = false
                        activity.findViewById<TextView>(R.id.commit_order).isEnabled = false
                        activity.findViewById<TextView>(R.id.tv_reason).gone()
                        showToast("后台审核中")
                    } else {
                        // Relaunches this screen with orderType "3" and the current orderId, then
                        // finishes this instance so it is not left in the back stack.
                        activity.startActivity(
                            Intent(activity, OrderDetailActivity::class.java).putExtras(
                                "orderType" to "3",
                                "carOrderId" to activity.orderId
                            )
                        )
                        activity.finish()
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
