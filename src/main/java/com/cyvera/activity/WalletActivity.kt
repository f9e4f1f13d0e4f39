/*
 * Shows a wallet screen with the account balance and a paged list of account log entries that
 * supports pull-to-refresh and load-more. Each request goes through UserViewModel, and the
 * observers registered in initData and initListener turn its VmState results into UI updates.
 * onResume asks for the account and for page one of the log. One QueryOrderModel holds the page
 * number, which onRefresh, onLoadMore, onResume and the log error branch all change. If the
 * pay-password check reports payState "0", a dialog is shown whose SMS and set-password requests
 * are answered by observers in initListener.
 */
package com.cyvera.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.internal.LinkedTreeMap
import com.hjq.bar.OnTitleBarListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zensatra.base.ext.click
import com.zensatra.base.ext.hideSoftInput
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.startActivity
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.adapter.WalletAdapter
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.QueryLogModel
import com.cyvera.model.requestBean.QueryOrderModel
import com.cyvera.view.SetPayPasswordDialog
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_wallets.*
import java.math.BigDecimal

class WalletActivity :MyBaseActivity(), OnRefreshListener, OnLoadMoreListener {
    private lateinit var viewModel: UserViewModel
    /**
     * This list is handed to the adapter and also back through setList, so the adapter and this
     * field hold the same entries.
     */
    internal var walletList: MutableList<QueryLogModel> = mutableListOf()
    private val listAdapter: WalletAdapter by lazy {
        WalletAdapter(walletList)
    }
    /**
     * These amounts keep their initial values until an account response is parsed, so the
     * withdrawal button passes those initial values if it is tapped first.
     */
    var cashMoney = ""
    var totalMoney = ""
    var frozenMoney = ""
    var hasMore=true
    var   privacyDialog : SetPayPasswordDialog?=null
    var zdAmount=1.0f
    /**
     * The same request object is reused for every log query, and its mutable pageNum decides which
     * page is fetched.
     */
    private val model: QueryOrderModel by lazy {
        QueryOrderModel()
    }
    override fun getLayoutID()= R.layout.activity_wallets

    override fun initView() {
        // The base header is hidden because my_title_bar supplies the back action instead.
        setHeadVisibility(View.GONE)
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
        rv_list.adapter = listAdapter
        my_title_bar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                backClick()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }

        })
    }
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }
    override fun initData() {
        viewModel.accountQueryAccountData.observe(this, Observer {
            when (it) {
                is VmState.Loading -> {

                }
                is VmState.Success -> {
                    it.data?.let {
                      try {
                          // the account data arrives as a raw Gson map
                          if (it is LinkedTreeMap<*,*>) {
                              val account=it as Map<String,Any>
                              // toPlainString keeps large or small totals out of exponent
                              // notation. If "total" is missing, the string "null" makes
                              // BigDecimal throw, and the catch below leaves the earlier values in
                              // place.
                              this.totalMoney =BigDecimal(account["total"].toString()) .toPlainString();
                              // The frozen value is stored as the raw text of the map entry and is
                              // only parsed by the subtraction on the next statement.
                              this.frozenMoney= account["frozen"].toString();
                              // The withdrawal screen receives this value: the total less what is
                              // frozen is what can be withdrawn.
                              this.cashMoney = BigDecimal(this.totalMoney).subtract(BigDecimal(this.frozenMoney)).toPlainString()
                              tv_money.text = this.totalMoney
                              // This parse runs after tv_money is set, so if it fails the new
                              // total is still shown while zdAmount keeps its old value.
                              this.zdAmount=account["zdAmount"].toString().toFloat()
                          }
                      }catch (e:Exception){
                          e.printStackTrace()
                      }
                    }

                }
                is VmState.Error ->{
                    showToast(it.error.errorMsg)
                }
            }

        })
        viewModel.accountQueryLogData.observe(this, object : Observer<VmState<Any>> {
            override fun onChanged(it: VmState<Any>?) {
                when (it) {
                    is VmState.Loading -> {
                        showLoadingDialog()
                        // Returning here skips stopLoad, so the refresh and load-more indicators
                        // keep running until a result arrives.
                        return
                    }
                    is VmState.Success -> {
                        val logs = it.data as List<QueryLogModel>?
                        if (logs != null) {
                            // Any page after the first is appended, and page one replaces the
                            // list, so a refresh does not duplicate entries.
                            if (model.pageNum != 1) {
                                walletList.addAll(logs)
                                listAdapter.setList(walletList)
                            } else {
                                walletList.clear()
                                walletList.addAll(logs)
                                listAdapter.setList(walletList)
                            }
                            // A full page means more may follow. For example, with a pageSize of
                            // 10, 10 logs leave hasMore true, while 7 logs set it to false.
                            hasMore = logs.size >= model.pageSize
                        } else {
                            hasMore = false
                        }
                        dismissLoadingDialog()
                    }
                    is VmState.Error -> {
                        showToast(it.error.errorMsg)
                        dismissLoadingDialog()
                        // A failed page is asked for again by the next load-more.
                        if (model.pageNum > 1) model.pageNum--
                    }
                    else -> return
                }
                // This is reached only after a success or an error, because the Loading branch and
                // any other state return early.
                stopLoad(walletList,listAdapter,stateLayout,srl_content)

            }
        })
        // The check is requested before the observer is attached, but LiveData still gives the
        // latest value to an observer once the activity is active.
        viewModel.isSetPwd()
        viewModel.isSetPwdData.observe(this, Observer {
            when(it){
                is VmState.Loading -> {
                }
                is VmState.Success ->{
                   it.data?.let {  pwdState->
                        if(pwdState.payState.equals("0")){
                            showSetPayPasswordDialog()
                        }
                   }
                }
                is VmState.Error ->{
                    showToast(it.error.errorMsg)
                }
            }

        })
    }

    private fun showSetPayPasswordDialog(){
        // The first callback sends the dialog's code and both password fields for App.phone. The
        // second callback asks for an SMS code for the same phone.
        privacyDialog = SetPayPasswordDialog(
            this, { code, password, checkPassword ->
                viewModel.setPayPassword(App.phone,code, password,checkPassword)
            },
            {   viewModel.getSms(App.phone,"6")
            }
        )
        privacyDialog?.show()
    }
    override fun onResume() {
        super.onResume()
        viewModel.accountQueryAccount()
        // Every return to the screen goes back to page one, so the log is reloaded rather than
        // added to.
        model.pageNum=1
        viewModel.accountQueryLog( model)
    }
    override fun initListener() {
        viewModel.setPayPasswordData.observe(this, Observer {
            when(it){
                is VmState.Loading -> {
                }
                is VmState.Success ->{
                    showToast("设置支付密码成功")

                    // The dialog is closed only after the server confirms the new password, so it
                    // stays open when an error occurs.
                    privacyDialog?.dismiss()
                    hideSoftInput()

                }
                is VmState.Error ->{
                    showToast(it.error.errorMsg)
                }
            }

        })
        viewModel.smsCodeData.observe(this, Observer {
            when(it){
                is VmState.Loading -> {
                }
                is VmState.Success ->{
                    showToast("发送成功")
                    privacyDialog?.UpdateSmsCode()

                }
                is VmState.Error ->{
                    showToast(it.error.errorMsg)
                }
            }

        })
        img_more.click {
            showToast("更多")
        }
        tv_problems.click {
            startActivity<CustomProblemActivity>()
        }
        tv_get_money.click {
            // The withdrawal screen receives the latest parsed available amount and zdAmount as
            // extras.
            startActivity<WithDrawalActivity>(
                "cashMoney" to cashMoney,
                "zdAmount" to   zdAmount
            )
        }
    }
    override fun getBundleExtras(extras: Bundle) {
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to page one makes the success observer clear the list before it adds the
        // results.
        model.pageNum=1
        viewModel.accountQueryLog( model)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if(hasMore){
            // The page number moves forward before the request is made, and the error observer
            // moves it back so that a failed page can be fetched again.
            model.pageNum++
            viewModel.accountQueryLog( model)
        }else{
            // When the last page was short, no request is sent and the footer shows that there is
            // no more data.
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }
}
