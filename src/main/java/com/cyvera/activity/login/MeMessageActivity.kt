/*
 * Shows the user's messages in a pull-to-refresh list with load-more disabled, so one request
 * supplies the whole list. initView binds the adapter and observes getMessageListData, while
 * initData and pull-to-refresh both call getMessageList. Each successful result replaces the
 * contents of mList, the list shared with the adapter.
 */
package com.cyvera.activity.login

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.adapter.MyMessageListAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.MessageResponseModel
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_me_message.*

/**
 *
 * @ Description 消息
 */
class MeMessageActivity : MyBaseActivity(), OnRefreshListener {

    private lateinit var viewModel: UserViewModel
    private var hasMore = true

    var mList: MutableList<MessageResponseModel> = mutableListOf()
    // Created on first use around mList, so both refer to the same list.
    private val listAdapter: MyMessageListAdapter by lazy {
        MyMessageListAdapter(
            mList
        )
    }

    override fun getLayoutID(): Int = R.layout.activity_me_message
    override fun initView() {
        setWhiteTitle("消息")

        srl_content.setEnableLoadMore(false)
        srl_content.setOnRefreshListener(this)
        rv_list.adapter = listAdapter
        // viewModel is used here, so initViewModel must already have run.
        viewModel.getMessageListData.observe(this, object : Observer<VmState<List<MessageResponseModel>>> {

            override fun onChanged(it: VmState<List<MessageResponseModel>>) {
                when (it) {
                    is VmState.Loading -> {
                        showLoadingDialog()
                        // Returning early skips stopLoad, leaving the list and refresh state
                        // untouched until a result arrives.
                        return
                    }
                    is VmState.Success -> {
                        val list = it.data
                        // Null data leaves the previous list in place, though the dialog is still
                        // dismissed.
                        list?.let { _ ->
                            mList.clear()
                            mList.addAll(list)

                            listAdapter.setList(mList)
                        }
                        dismissLoadingDialog()
                    }
                    is VmState.Error -> {
                        showToast(it.error.errorMsg)
                        dismissLoadingDialog()
                    }
                }
                // Called for both success and error, with mList still holding the old items after
                // an error.
                stopLoad(mList, listAdapter, stateLayout, srl_content)
            }
        })
    }

    override fun initData() {
        viewModel.getMessageList()
    }

    override fun initListener() {

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refresh resets page and repeats the same request that runs at startup.
        page = 1
        initData()
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }
}
