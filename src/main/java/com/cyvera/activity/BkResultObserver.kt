/*
 * Shows the result of a BKResultModel request on the order detail screen. Loading opens the host's
 * loading dialog. Success writes the amount into tv_bk_money and may reveal tv_check_price. Error
 * toasts the server message. Both Success and Error close the dialog that Loading opened, so the
 * dialog lasts exactly one request.
 */
package com.cyvera.activity

import android.widget.TextView
import androidx.lifecycle.Observer
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.model.BKResultModel

class BkResultObserver<T>(
    private val baseActivity: BaseActivity,
    private val orderActivity: OrderDetailActivity,
) : Observer<T> {
    override fun onChanged(o: T) {
        // The value is treated as a VmState whatever T is, so T exists only to satisfy the
        // Observer signature.
        val state = o as VmState<*>
        when (state) {
            is VmState.Loading -> {
                baseActivity.showLoadingDialog()
            }
            is VmState.Success -> {
                val data = state.data as BKResultModel?
                if (data != null) {
                    // A true bkState reveals tv_check_price, but a false one does not hide it, so
                    // the view keeps whatever visibility it already had.
                    if (data.bkState) {
                        orderActivity.findViewById<TextView>(R.id.tv_check_price).visible()
                    }
                    // The amount is joined in as it stands, so a bkDifference of 12.5 shows as
                    // 补款金额:12.5元. Null data skips this and only closes the dialog.
                    orderActivity.findViewById<TextView>(R.id.tv_bk_money).text =
                        "补款金额:" + data.bkDifference + "元"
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
