/*
 * Collects a withdrawal request. It shows the balance and the minimum amount passed in as extras,
 * then checks the name, account and amount fields before asking for the payment password in a
 * dialog. Entering the password sends all four values through UserViewModel.accountGetOutAmount.
 * WithDrawalLoadingObserver, attached in initData, reacts to accountGetOutAmountData, and the
 * right title opens the withdrawal history screen.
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
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_with_drawals.*

/**
 * 提现界面
 */
class WithDrawalActivity : MyBaseActivity() {
    private lateinit var viewModel: UserViewModel
    var cashMoney = "" //余额
    private var zdAmount = 1f
    override fun getLayoutID(): Int = R.layout.activity_with_drawals

    override fun getBundleExtras(extras: Bundle) {
        cashMoney = extras?.getString("cashMoney") ?: ""
        // Bundle.getFloat gives 0f for an absent key, and that 0f then becomes the minimum.
        zdAmount = extras?.getFloat("zdAmount") ?: 1f
    }

    override fun initView() {
        setWhiteTitle("提现")
        setRightTitle("提现明细")
        setRightTitleColor(R.color.white)
    }

    override fun initData() {
        val cashMoneyValue: TextView = findViewById(R.id.tv_drawal_money_value)
        cashMoneyValue.text = "${cashMoney}元" //设置余额

        // The activity is passed twice: once for the loading dialog, and once so the observer can
        // finish it on success.
        viewModel.accountGetOutAmountData.observe(
            this,
            WithDrawalLoadingObserver(this, this)
        )
        // The float is printed as is, so a minimum of 10f shows "最低提现金额10.0元".
        et_money.hint = "最低提现金额${zdAmount}元"
    }

    override fun initListener() {
        tv_all_money.click {
            //全部提现
            et_money.setText(cashMoney)
        }
        commit.click {
            //提交审核
            try {
                if (et_name.text.toString().trim() == "") {
                    showToast("请输入真实姓名")
                    return@click
                }

                if (et_zfb.text.toString().trim() == "") {
                    showToast("请输入支付宝号")
                    return@click
                }
                if (et_money.text.toString() == "") {
                    showToast("请输入提现金额")
                    return@click
                }
                // With zdAmount 1f, an entry of "0.5" stops here, while "1" passes because the
                // test is strictly less than.
                if (et_money.text.toString().toFloat() < zdAmount) {
                    showToast("提现金额最低${zdAmount}元")
                    return@click
                }
            } catch (e: Exception) {
                showToast("请输入正确提现金额")
                return@click
            }

            payDialog()


        }
    }

    /*
   * 输入支付密码
   * */
    private fun payDialog() {
        val dialog = PayPassDialog(this)
        dialog.getPayViewPass().setRandomNumber(false)//不启用随机数字键盘
            .setPayClickListener(object : PayPassView.OnPayClickListener {
                // The dialog stays open after the password is entered; on success the observer
                // finishes the whole activity.
                override fun onPassFinish(passContent: String) {
                    // The amount is sent untrimmed, while the name and account are trimmed.
                    viewModel.accountGetOutAmount(
                        et_money.text.toString(),
                        et_name.text.toString().trim(),
                        et_zfb.text.toString().trim(),
                        passContent
                    )
                }

                override fun onPayClose() {
                    dialog.dismiss() //关闭i
                }

                override fun onPayForget() {
                    dialog.dismiss() //修改支付密码

                    startActivity<ModifyPayPasswordActivity>()
                }
            })
    }

    override fun initViewModel() {
        // Must run before initData, which uses the lateinit viewModel.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun rightClick() {
        //提现明细
        startActivity<WithDrawalDetailActivity>()
    }
}
