/*
 * Shows a bonus wallet screen with a balance, a paged list of wallet records and a prompt to set a
 * pay password. onResume, onRefresh and onLoadMore send requests through the UserViewModel.
 * Observers registered in initListener and initData write the replies into fields, text views and
 * the adapter. Paging state is shared between those callbacks and the list observer: it lives in
 * the reused request model's pageNum and in hasMore. viewModel is lateinit, so initViewModel must
 * assign it before initListener or initData touch it.
 */
package com.cyvera.activity

import androidx.lifecycle.ViewModelProvider
import android.content.Intent
import android.os.Bundle
import com.google.gson.internal.LinkedTreeMap
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zensatra.base.ext.click
import com.zensatra.base.ext.hideSoftInput
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.adapter.ShareWalletAdapter
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.ShareWalletInfoModel
import com.cyvera.model.requestBean.QueryOrderModel
import com.cyvera.view.SetPayPasswordDialog
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_share_wallets.*

class RewardWalletActivity : MyBaseActivity(), OnRefreshListener, OnLoadMoreListener {
    //viewmodel
    private lateinit var viewModel: UserViewModel
    // Stays null until the pay-password prompt is shown; the success observers in initListener
    // reach it through safe calls.
    var privacyDialog: SetPayPasswordDialog? = null
    // Filled from the balance reply's "zdAmount" entry and sent on to the withdrawal screen.
    var zdAmount: Float = 0.0f
    //消息集合
    private var walletList: MutableList<ShareWalletInfoModel> = arrayListOf()
    //消息列表数据源
    private val listAdapter: ShareWalletAdapter by lazy {
        ShareWalletAdapter(walletList)
    }
    // Holds a copy of the balance text; it stays empty until the first balance reply arrives.
    var cashMoney: String = ""
    var totalMoney: String = ""
    // Checked by onLoadMore and recomputed on each successful page reply.
    var hasMore = true
    // One request object is reused for every page, and its pageNum is changed in place by
    // onResume, onRefresh, onLoadMore and the error branch.
    private val model: QueryOrderModel by lazy {
        QueryOrderModel()
    }


    override fun getLayoutID(): Int {
        return R.layout.activity_share_wallets
    }

    override fun getBundleExtras(extras: Bundle) {

    }

    override fun initListener() {
        // After the password is set, the dialog is dismissed and the keyboard is hidden; Loading
        // does nothing.
        viewModel.setPayPasswordData.observe(this) { state ->
            when (state) {
                is VmState.Loading -> {

                }
                is VmState.Success -> {

                    showToast("设置支付密码成功")
                    privacyDialog?.dismiss()
                    hideSoftInput(this)
                }
                is VmState.Error ->showToast(state.error.errorMsg)
            }
        }
        viewModel.smsCodeData.observe(this) { state ->
            when (state) {
                is VmState.Loading -> {

                }
                is VmState.Success -> {

                    showToast("发送成功")
                    // Once the SMS is sent, the open dialog is told through UpdateSmsCode.
                    privacyDialog?.UpdateSmsCode()
                }
                is VmState.Error ->showToast(state.error.errorMsg)
            }
        }

        //去提现
        tv_get_money.click {
            // Extras are read when the button is clicked, so they carry whatever the latest
            // balance reply set.
            startActivity(
                Intent(
                    this,
                    RewardWithDrawalActivity::class.java
                ).putExtras(
                    "cashMoney" to cashMoney
                    ,"zdAmount" to zdAmount
                )
            )
        }
    }

    override fun initView() {
        setWhiteTitle("奖金钱包")
       srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
        rv_list.adapter = listAdapter
    }

    override fun initData() {
        tv_name.text = "奖金资产（元）"
        //标题
        tv_wallet_title.text = "奖金明细"
        // The amount goes through BigDecimal so that toPlainString avoids exponent form, for
        // example "1E+3" becomes "1000". A missing key turns into the text "null", which fails to
        // parse and is caught. Fields set before the failing step keep their new values.
        viewModel.selectusetsharemoneyData.observe(this) { state ->
            when (state) {
                is VmState.Loading -> {

                }
                is VmState.Success -> {
                    try {
                        val data = state.data
                        if (data is LinkedTreeMap<*, *>) {
                            totalMoney = data["amount"].toString().toBigDecimal().toPlainString()
                            tv_money.text = totalMoney
                            cashMoney = totalMoney

                            zdAmount = data["zdAmount"].toString().toFloat()

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                is VmState.Error ->showToast(state.error.errorMsg)
            }
        }

        viewModel.selectusetsharemessageData.observe(this) { state ->
            when (state) {
                is VmState.Loading -> {
                    showLoadingDialog()
                    // Returning here skips stopLoad while the request is still pending.
                    return@observe
                }
                is VmState.Success -> {
                    val data = state.data
                    if (data != null) {
                        // Page 1 replaces the list and any later page appends to it. With pageSize
                        // 10, a page of 10 rows keeps hasMore true, and a page of 7 rows or a null
                        // page sets it to false.
                        if (model.pageNum != 1) {
                            //加载
                            walletList.addAll(
                                data
                            )
                            listAdapter.setList(walletList)
                        } else {
                            //刷新
                            walletList.clear()
                            walletList.addAll(
                                data
                            )
                            listAdapter.setList(walletList)
                        }
                        //是否还有更多数据
                        hasMore = data.size >= model.pageSize
                    } else
                        hasMore = false
                    dismissLoadingDialog()
                }
                is VmState.Error ->{
                    showToast(state.error.errorMsg)
                    dismissLoadingDialog()
                    // A failed page is asked for again by the next load-more.
                    if (model.pageNum > 1) model.pageNum--
                }
                else -> return@observe
            }
            // Reached after both Success and Error, so the list and refresh views are handed back
            // either way.
            stopLoad(
                walletList,
                listAdapter, stateLayout, srl_content
            )
        }

        // A payState of "0" opens the set-password dialog.
        viewModel.isSetPwd()
        //是否设置支付密码
        viewModel.isSetPwdData.observe(this) { state ->
            when (state) {
                is VmState.Loading -> {

                }
                is VmState.Success -> {
                    state.data?.let {
                        if (it.payState == "0")
                            showSetPayPasswordDialog()
                    }
                }
                is VmState.Error ->showToast(state.error.errorMsg)
            }
        }
    }


    // Every return to the screen reloads the balance and resets to page 1, so the list is replaced
    // rather than appended.
    override fun onResume() {
        super.onResume()
        viewModel.selectusetsharemoney()
        model.pageNum = 1
        viewModel.selectusetsharemessage(model)
    }
    /**
     * 设置支付密码dialog
     */
    private fun showSetPayPasswordDialog() {
        // The first callback submits the code and both passwords for App.phone, and the second
        // asks for an SMS with type "6". Results come back through the observers in initListener.
        privacyDialog = SetPayPasswordDialog(this, { code: String, password: String, checkPassword: String ->
            viewModel.setPayPassword(App.phone, code, password, checkPassword)
        },
            {
                viewModel.getSms(App.phone, "6")
            }
        )
        privacyDialog!!.show()
    }
    // A pull-to-refresh reloads from page 1, which makes the observer clear the list.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        model.pageNum = 1
        viewModel.selectusetsharemessage(model)
    }

    // For example, with pageNum 2 and hasMore true, page 3 is requested; if that fails, the error
    // branch puts pageNum back to 2.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (hasMore) {
            model.pageNum++
            viewModel.selectusetsharemessage(model)
        } else {
            //数据全部加载完毕
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    override fun initViewModel() {
        // The model is scoped to this activity through ViewModelProvider.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }
}
