/*
 * Screen that changes the login password: the commit button passes the current, new and confirm
 * fields to UserViewModel.updatePassword, and the updatePasswordData observer shows a loading
 * dialog and closes the screen on success. viewModel is lateinit, so initViewModel must run before
 * initData or initListener use it.
 */
package com.cyvera.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_modify_password.*

class ModifyPasswordActivity : MyBaseActivity() {

    private lateinit var viewModel: UserViewModel

    override fun getLayoutID(): Int = R.layout.activity_modify_password

    override fun initView() {
        setWhiteTitle("修改密码")
    }

    override fun getBundleExtras(extras: Bundle) {
    }

    override fun initData() {
        // Loading shows the dialog and both Success and Error dismiss it, so every request closes
        // its own dialog. Error leaves the screen open for another try.
        viewModel.updatePasswordData.observe(this, Observer {
            when (it) {
                is VmState.Loading -> {
                    showLoadingDialog()
                }
                is VmState.Success -> {
                    it.data
                    showToast("修改密码成功")
                    finish()
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                    dismissLoadingDialog()
                }
            }
        })
    }

    override fun initListener() {
        // Nothing is checked here, so empty or mismatched fields go straight to the view model.
        commit.click() {
            viewModel.updatePassword(
                password.text.toString(),
                new_password.text.toString(),
                check_password.text.toString()
            )
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

}
