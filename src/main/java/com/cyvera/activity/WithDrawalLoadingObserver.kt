/*
 * Reacts to the withdrawal submission state. It shows a loading dialog while waiting. On success
 * it shows a toast and closes the form; on error it shows the server message and leaves the form
 * open for another try.
 */
package com.cyvera.activity

import androidx.lifecycle.Observer

import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState

/** 提现提交审核 */
class WithDrawalLoadingObserver<T>(private val activity:BaseActivity,private val withDrawal: WithDrawalActivity) :Observer<T>{
    override fun onChanged(t: T) {
        // States other than these three are ignored.
        when(t){
            is VmState.Loading ->{
                activity.showLoadingDialog()
            }

            is VmState.Success<*>->{
                t.data

                showToast("已成功提交审核")
                withDrawal.finish()
                activity.dismissLoadingDialog()
            }

            is VmState.Error->{
                showToast(t.error.errorMsg)
                activity.dismissLoadingDialog()
            }
        }
    }

}
