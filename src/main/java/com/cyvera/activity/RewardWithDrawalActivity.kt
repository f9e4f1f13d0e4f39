/*
 * Takes a reward withdrawal request: the screen shows the withdrawable amount and lower limit read
 * from the intent extras, checks name, account and amount when commit is tapped, then opens a
 * payment-password dialog. Finishing the password sends all fields plus the password through
 * UserViewModel.presentapplywithdrawal. The observer of presentapplywithdrawalData shows a loading
 * dialog, closes the screen on success or toasts the error message. viewModel is lateinit, so
 * initViewModel has to have run before initData or the dialog touch it.
 */
package com.cyvera.activity

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.lzj.pass.dialog.PayPassDialog
import com.lzj.pass.dialog.PayPassView
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.startActivity
import com.zensatra.base.state.VmState
import com.zensatra.base.ui.clearableEditText
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.viewModel.UserViewModel

class RewardWithDrawalActivity : MyBaseActivity() {

    private lateinit var viewModel: UserViewModel
    /**
     * Lower bound for the entered amount and the amount field's hint. It is read from the
     * "zdAmount" extra and falls back to 0f, in which case any parsable non-negative amount passes
     * the commit check.
     */
    private var zdAmount = 0f
    /**
     * Kept as text and never parsed. It is only shown and copied into the amount field, so the
     * entered amount is not checked against it here.
     */
    private var cashMoney: String = ""
    override fun getBundleExtras(extras: Bundle) {
        cashMoney = extras?.getString("cashMoney") ?: ""
        zdAmount = extras?.getFloat("zdAmount") ?: 0f
    }
    override fun getLayoutID(): Int {
        return R.layout.activity_with_drawals
    }

    override fun initView() {
        setWhiteTitle("奖金提现")
        setRightTitle("提现明细")
        setRightTitleColor(R.color.white)
    }

    override fun initData() {
        try {
            findViewById<TextView>(R.id.tv_drawal_money).text = "可提现金额：${cashMoney}元"
            // On success the screen finishes. On error it stays open with the fields as typed, so
            // the user can submit again.
            viewModel.presentapplywithdrawalData.observe(this) {
                when (it) {
                    is VmState.Loading -> {
                        showLoadingDialog()
                    }

                    is VmState.Success -> {
                        it.data
                        "已成功提交审核".showToast()
                        finish()
                        dismissLoadingDialog()

                    }

                    is VmState.Error -> {
                        it.error.errorMsg.showToast()
                        dismissLoadingDialog()
                    }
                }
            }
            findViewById<clearableEditText>(R.id.et_money).hint = "最低提现金额${zdAmount}元"
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun initListener() {
        // Copies cashMoney into the amount field unchanged, so it still goes through the same
        // parsing and minimum checks on commit.
        findViewById<TextView>(R.id.tv_all_money).click {
            findViewById<clearableEditText>(R.id.et_money).setText(cashMoney)
        }

        findViewById<TextView>(R.id.commit).click {
            try {
                if (findViewById<clearableEditText>(R.id.et_name).text.toString().trim() == "") {
                    "请输入真实姓名".showToast()
                    return@click
                }

                if (findViewById<clearableEditText>(R.id.et_zfb).text.toString().trim() == "") {
                    "请输入支付宝号".showToast()
                    return@click
                }

                // Unlike the name and account checks, this one does not trim. A spaces-only amount
                // passes here, then toFloat throws and the catch block shows its toast.
                if (findViewById<clearableEditText>(R.id.et_money).text.toString() == "") {
                    "请输入提现金额".showToast()
                    return@click
                }

                // toFloat throws on non-numeric text, which lands in the catch below. For example,
                // with zdAmount 10f the input "9.5" is rejected and "10" passes.
                if (findViewById<clearableEditText>(R.id.et_money).text.toString()
                        .toFloat() < zdAmount
                ) {
                    "提现金额最低${zdAmount}元".showToast()
                    return@click
                }
            } catch (e: Exception) {
                "请输入正确提现金额".showToast()
                return@click
            }

            // Reached only when all four checks pass without an exception.
            payDialog()
        }
    }

    private fun payDialog() {
        val dialog = PayPassDialog(this)
        dialog.getPayViewPass().setRandomNumber(false).setPayClickListener(object :
            PayPassView.OnPayClickListener {
            // The fields are read again at this moment rather than taken from the validation step.
            // The amount is sent as raw untrimmed text, while the name and account are trimmed.
            override fun onPassFinish(passContent: String) {
                viewModel.presentapplywithdrawal(
                    findViewById<clearableEditText>(R.id.et_money).text.toString(), findViewById<clearableEditText>(R.id.et_name).text.toString().trim(), findViewById<clearableEditText>(R.id.et_zfb).text.toString().trim(),
                    passContent
                )

            }

            override fun onPayClose() {
                dialog.dismiss()
            }

            // Closes the dialog before opening the password change screen.
            override fun onPayForget() {
                dialog.dismiss()
                startActivity<ModifyPayPasswordActivity>()
            }
        })
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun rightClick() {
        startActivity<RewardWithDrawalDetailActivity>()
    }

}
