/*
 * Handles the evaluation submission state. Success broadcasts a refresh message, toasts, and
 * finishes the evaluation screen with a "type" of "1". Errors toast the server message, and both
 * outcomes dismiss the dialog.
 */
package com.cyvera.activity

import androidx.lifecycle.Observer
import cody.bus.ElegantBus
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.finish
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState

class ComplaintObserver(private val activity: BaseActivity,private val owner:goEvaluationActivity) :
    Observer<VmState<Any>> {
    override fun onChanged(it: VmState<Any>?) {
        when (it) {
            is VmState.Loading -> {
                activity.showLoadingDialog()
            }
            is VmState.Success -> {
                // Any listener on the updateOrderCenter channel receives this string.
                ElegantBus.getDefault("updateOrderCenter").post("更新订单中心数据")
                showToast("评价成功")
                owner.finish("type" to "1")
                activity.dismissLoadingDialog()
            }
            is VmState.Error -> {
                showToast(it.error.errorMsg)
                activity.dismissLoadingDialog()
            }
        }
    }
}
