/*
 * Lets the user open a reminder page and delete their account after a confirmation dialog. The
 * logout request starts only from that dialog's OK button. On success the observer clears the
 * stored token and several App companion fields, then starts the login screen in a fresh task and
 * finishes this one. On error only a toast is shown, and the user stays logged in.
 */
package com.cyvera.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.SPUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.zensatra.base.ext.click
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.viewModel.UserViewModel

class CancelAccountActivity : MyBaseActivity() {
    lateinit var viewModel: UserViewModel
    override fun initView() {
        setWhiteTitle("注销账号")
    }

    override fun initData() {
        viewModel.userAccountLogoutData.observe(this) {
            when (it) {
                is VmState.Success -> {
                    it.data
                    // The token is overwritten with an empty string rather than removed.
                    SPUtils.getInstance().put("token", "");
                    App.Companion.vaild = 0;
                    App.Companion.sgUserHeadPortrait = "";
                    // -1 is written here as the reset value for the car type id.
                    App.Companion.zcCarTypeId = -1;
                    showToast("注销账户成功")
                    // CLEAR_TASK together with NEW_TASK drops the whole back stack, so Back cannot
                    // return to screens from the deleted session.
                    val intent = Intent(this@CancelAccountActivity, UserLoginActivity::class.java).setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    startActivity(intent)
                    finish()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                }
                else -> {}
            }

        }

    }

    override fun initListener() {
        // Opens WebViewActivity, passing the page address and title as the "link" and "title"
        // extras.
        findViewById<TextView>(R.id.tv_remind).click {
            startActivity(
                Intent(this,WebViewActivity::class.java).putExtras(
                    "link" to "https://www.app.example/static/reminder_new.html", "title" to "重要提醒"
                )
            )
        }
        findViewById<TextView>(R.id.cancel_account).click {
            // Cancel just closes the dialog; nothing is sent unless OK is pressed.
            MessageDialog.build()
                .setTitle("确认注销账户")
                .setMessage("是否要注销账户？")
                .setOkButton(
                    "确认"
                ) { dialog, v ->
                    dialog.dismiss()
                    // The dialog is dismissed before the request, so its outcome is reported only
                    // through the observer in initData.
                    viewModel.userAccountLogout()
                    false
                }
                .setCancelButton("取消")
                .show()
        }

    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[UserViewModel::class.java]

    }

    override fun getBundleExtras(extras: Bundle) {


    }

    override fun getLayoutID() = R.layout.activity_cancel_account
}
