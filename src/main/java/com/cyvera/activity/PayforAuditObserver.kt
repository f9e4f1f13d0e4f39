/*
 * Binds an order detail while its payment audit is under way. On success it reveals the
 * freight-collect row for pay-on-arrival orders, binds the data and shows rr_all, then adjusts
 * commit_order or tv_reason by carOrderAuditState. Loading opens the host's loading dialog, and
 * both Success and Error close it. An exception during binding is printed and skipped.
 */
package com.cyvera.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.model.CenterQueryOrderDetail

class PayforAuditObserver<T>(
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
                        // A carOrderPayfor of 1 marks a pay-on-arrival order. Any other value
                        // leaves rr_freight_collext untouched rather than hiding it.
                        if (data.carOrderPayfor == 1) {//是否到付
                            orderActivity.findViewById<View>(R.id.rr_freight_collext).visible()
                        }
                        orderActivity.setOrderData(data)
                        orderActivity.findViewById<LinearLayout>(R.id.rr_all).visible()
                        // State 1 turns commit_order into an inactive label. State 3 shows
                        // tv_reason with the refusal text, so a carOrderAuditWhy of "blurry" gives
                        // 审核失败，拒绝理由：blurry. Any other state, such as 2, changes neither view.
                        if (data.carOrderAuditState == 1) {//审核中
                            orderActivity.findViewById<TextView>(R.id.commit_order).text = "审核中"
                            // Both flags are cleared so the button neither takes clicks nor looks
                            // active.
                            orderActivity.findViewById<TextView>(R.id.commit_order).isClickable = false
                            orderActivity.findViewById<TextView>(R.id.commit_order).isEnabled = false
                        } else if (data.carOrderAuditState == 3) {//审核失败
                            orderActivity.findViewById<TextView>(R.id.tv_reason).visible()
                            orderActivity.findViewById<TextView>(R.id.tv_reason).text =
                                "审核失败，拒绝理由：${data.carOrderAuditWhy}"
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
