/*
 * Reports the outcome of submitting a bk order for the current order. A success with a payload
 * toasts a confirmation and reveals tv_bk_status, errors toast the server message, and the loading
 * dialog wraps the request.
 */
package com.cyvera.activity

import android.widget.TextView
import androidx.lifecycle.Observer
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState
import com.cyvera.R

class InsertBkObserver<T>(
    private val baseActivity: BaseActivity,
    private val orderActivity: OrderDetailActivity,
       ):Observer<T>{

    override fun onChanged(o: T) {
        val state = o as VmState<*>
        when(state){
            is VmState.Loading ->{
               baseActivity.showLoadingDialog()
            }
            is VmState.Success ->{
                // The payload's content is never read; only whether it exists matters. A success
                // with null data just closes the dialog without any confirmation.
                if (state.data != null) {
                    showToast("已提交补款订单")
                    orderActivity.findViewById<TextView>(R.id.tv_bk_status).visible()
                }
                baseActivity.dismissLoadingDialog()
            }
            is VmState.Error ->{
                showToast(state.error.errorMsg)
                baseActivity.dismissLoadingDialog()
            }

        }


    }

}
