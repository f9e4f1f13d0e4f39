/*
 * Shows the user's own invite code and lets them bind a parent invite code once. initData hides
 * the panel, asks the view model for the current binding and picks the layout from the returned
 * state. The bind button sends the typed code, and a successful bind re-queries the binding so the
 * same observer redraws the panel. viewModel is lateinit, so initViewModel must run before
 * initData and initListener touch it.
 */
package com.cyvera.activity

import android.content.ClipboardManager
import android.os.Bundle
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.zensatra.base.ext.click
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.viewModel.UserViewModel

class BoundInviteActivity : MyBaseActivity() {
    /**
     * Assigned only in initViewModel; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: UserViewModel
    override fun initView() {
        setWhiteTitle("绑定邀请码")
    }

    override fun initData() {
        // The panel stays hidden until a successful result has filled it, so empty views never
        // show.
        findViewById<RelativeLayout>(R.id.rr_bound_invite).gone()
        viewModel.selectsharebinding()
        viewModel.selectsharebindingData.observe(this) { data ->
            when (data) {
                is VmState.Success -> {
                    // Any exception while updating views is printed and swallowed; if it happens
                    // before the panel is made visible, the panel stays hidden.
                    try{
                        data.data?.apply {
                            // State 0 shows the input and bind button; state 1 shows the bound
                            // parent code read-only. Any other value leaves those views untouched
                            // but still fills the user's own code and reveals the panel.
                            if (state == 0) {
                                findViewById<EditText>(R.id.et_bound_invite).visible()
                                findViewById<TextView>(R.id.tv_invite).gone()
                                findViewById<TextView>(R.id.bound_invite).visible()
                            } else if (state == 1) {
                                findViewById<EditText>(R.id.et_bound_invite).gone()
                                findViewById<TextView>(R.id.tv_invite).visible()
                                findViewById<TextView>(R.id.bound_invite).gone()
                                findViewById<TextView>(R.id.tv_invite).text = ("绑定邀请码：" + inviteCodeFather);
                            }
                            // The click handler in initListener strips this label prefix, so
                            // changing its length breaks copying.
                            findViewById<TextView>(R.id.tv_my_invite_code).text = ("我的邀请码：" + inviteCode);
                            findViewById<RelativeLayout>(R.id.rr_bound_invite).visible()
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
                is VmState.Error -> {
                    showToast(data.error.errorMsg)
                }
                else ->{}
            }
        }

        viewModel.presentshareinvitecodeData.observe(this) { data ->
            when (data) {
                is VmState.Success -> {
                    data.data
                    showToast("绑定邀请码成功");
                    // Re-querying makes the observer above switch to the state-1 layout with the
                    // newly bound parent code.
                    viewModel.selectsharebinding()
                }
                is VmState.Error -> {
                    showToast(data.error.errorMsg)
                }
                else -> {}
            }
        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.bound_invite).click {
            var v =findViewById<EditText>(R.id.et_bound_invite)
            // Only an empty string is rejected; a code of spaces is sent as typed.
            if (v.getText().toString().equals("")) {
                showToast("请填写邀请码");
            } else {
                viewModel.presentshareinvitecode(findViewById<EditText>(R.id.et_bound_invite).text.toString())
            }
        }
        findViewById<TextView>(R.id.tv_my_invite_code).click {
            // skip the 6-character label in front of the code
            CopyToClipboard(findViewById<TextView>(R.id.tv_my_invite_code).text.toString().substring(6))
        }
    }
    /**
     * Puts the stripped code on the system clipboard and confirms it with a toast.
     */
    fun CopyToClipboard(text: String) {
    val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
    cm.setText(text)
    showToast("邀请码复制成功");
}
    override fun initViewModel() {
    viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
}

    override fun getBundleExtras(extras: Bundle) {

}

    override fun getLayoutID() = R.layout.activity_bound_invite
}
