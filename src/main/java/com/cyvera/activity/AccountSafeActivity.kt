/*
 * Shows the account security screen, whose rows open the phone, password, pay-password and
 * account-cancellation screens, and handles logout. The exit button asks for confirmation and only
 * then calls userOutLogin on the UserViewModel. initData observes userLogoutData: on success it
 * clears the stored login data and restarts the app at the login screen, and on error it shows the
 * message as a toast. The viewModel field is lateinit, so initViewModel must run before initData
 * reads it.
 */
package com.cyvera.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.zensatra.base.ext.click
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_account_safe.*

class AccountSafeActivity : MyBaseActivity() {

    private lateinit var viewModel: UserViewModel


    override fun initView() {
        setWhiteTitle("账户安全")

    }

    override fun initData() {

        // Only the Success and Error states are handled here; any other VmState is ignored.
        viewModel.userLogoutData.observe(this, Observer { resultState ->
            when (resultState) {
                is VmState.Success -> {
                    showToast("退出成功")
                    App.clearLoginData()

                    // FLAG_ACTIVITY_CLEAR_TASK together with FLAG_ACTIVITY_NEW_TASK removes every
                    // activity in the current task, so Back cannot return to a logged-in screen
                    // after logout.
                    val loginIntent = Intent(this@AccountSafeActivity, UserLoginActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(loginIntent)
                    finish()
                }
                is VmState.Error -> {
                    showToast(resultState.error.errorMsg)
                }
                else -> {
                }
            }
        })


    }

    override fun getLayoutID(): Int {
        return R.layout.activity_account_safe
    }

    override fun getBundleExtras(extras: Bundle) {

    }


    override fun initViewModel() {
        // The ViewModel is scoped to this activity, so it outlives configuration changes along
        // with its userLogoutData observer source.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)

    }
    override fun initListener() {
        modify_phone.click {
            startActivity(Intent(this, ModifyPhoneActivity::class.java).putExtras())

        }
        modify_password.click {
            startActivity(Intent(this, ModifyPasswordActivity::class.java).putExtras())
        }
        modify_pay_password.click {
            startActivity(Intent(this, ModifyPayPasswordActivity::class.java).putExtras())
        }
        logout_account.click {
            startActivity(Intent(this, CancelAccountActivity::class.java).putExtras())
        }

        exit_login.click {

            // Logout is only requested after the user confirms; the cancel button just closes the
            // dialog.
            MessageDialog.build()
                .setTitle("确认退出")
                .setMessage("是否确认退出？")
                .setOkButton("确认", object : OnDialogButtonClickListener<MessageDialog> {
                    override fun onClick(dialog: MessageDialog, v: View?): Boolean {
                        // The dialog is dismissed explicitly before the logout request starts.
                        dialog.dismiss()
                        viewModel.userOutLogin()
                        return false
                    }

                })
                .setCancelButton("取消")
                .show()

        }
    }

}
