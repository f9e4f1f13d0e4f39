/*
 * Reacts to a car-type commit. It shows a loading dialog while the commit is pending. On success
 * it records the committed id and sets App.vaild to 1. On either outcome it shows a toast and
 * dismisses the dialog.
 */
package com.cyvera.activity

import androidx.lifecycle.Observer
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.app.App
import com.cyvera.fragment.CarTypeFragment

class SetCarTypeCommitObserver(private val activity: BaseActivity, private val currentFragment: CarTypeFragment) : Observer<VmState<Any>> {
    override fun onChanged(value: VmState<Any>?) {
        when (value) {
            is VmState.Loading -> {
                activity.showLoadingDialog()
            }
            is VmState.Success -> {
                value.data
                // Storing the id here means the next commit from SetCarTypeActivity sends "1" as
                // its first argument.
                App.zcCarTypeId = currentFragment.getCarTypeId().toInt()
                App.vaild = 1
                showToast("修改车型成功")
                activity.dismissLoadingDialog()
            }
            is VmState.Error -> {
                showToast(value.error.errorMsg)
                activity.dismissLoadingDialog()
            }
        }
    }
}
