/*
 * Shows a paged list of common routes with pull-to-refresh and load-more, and lets the user delete
 * the routes marked with state 1 or open the add screen. UserViewModel publishes a VmState
 * LiveData for each of select, update and delete, and the activity observes all three. After a
 * successful update or delete, or any "updateAroute" bus event, model.pageNum goes back to 1 and
 * the first page is requested again. routeList is shared by the adapter, the delete selection and
 * the paging handler, and model.pageNum is the paging cursor that refresh, load-more and the
 * result handler all change. viewModel is lateinit, so initViewModel has to run before initData
 * and initListener touch it.
 */
package com.cyvera.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import cody.bus.ElegantBus
import cody.bus.ObserverWrapper

import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.adapter.RouteAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.RouteModel
import com.cyvera.model.requestBean.orderBrowseModel
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_route.*

class RouteActivity: MyBaseActivity(),OnRefreshListener,OnLoadMoreListener {
    private lateinit var viewModel: UserViewModel
    private var routeList = mutableListOf<RouteModel>()
    private val listAdapter: RouteAdapter by lazy {
        RouteAdapter(routeList)
    }
    // Set from the size of the last page received; once false, onLoadMore stops asking for pages.
    var hasMore = true
    private val model: orderBrowseModel by lazy {
        orderBrowseModel()
    }
    // Rebuilt on each delete tap, then read later by the confirm button's callback.
    var selectList = mutableListOf<String>()
    override fun initView() {
        setWhiteTitle("常用路线")
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
        rv_list.adapter = listAdapter
    }
    override fun initData() {
        // Any value posted on this channel reloads from page 1; the value itself is ignored.
        ElegantBus.getDefault("updateAroute").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any) {
                model.pageNum = 1
                viewModel.selectcommonroute(model)
            }
        })


        // A successful update reloads page 1 so the list shows the server's current state of the
        // routes.
        viewModel.updatecommonrouteData.observe(this) { state ->
            when (state) {
                is VmState.Loading -> showLoadingDialog()
                is VmState.Success -> {
                    model.pageNum = 1
                    viewModel.selectcommonroute(model)
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(state.error.errorMsg)
                    dismissLoadingDialog()
                }
                else -> {}
            }
        }

        // The first request goes out before the observer is added, but LiveData hands its latest
        // value to an observer once it becomes active, so the result still arrives.
        viewModel.selectcommonroute(model)
        viewModel.selectcommonrouteData.observe(this){ state ->
            when (state) {
                is VmState.Loading -> showLoadingDialog()
                is VmState.Success -> {
                    val list = state.data
                    if (list != null) {
                        // Page 1 replaces the whole list and scrolls to the top; any later page is
                        // appended to what is already shown.
                        if (model.pageNum == 1) {
                            routeList.clear()
                            routeList.addAll(list)
                            listAdapter.setList(routeList)
                            rv_list.scrollToPosition(0)
                        }else{
                            routeList.addAll(list)
                            listAdapter.setList(routeList)
                        }
                        // a page shorter than pageSize is the last one
                        hasMore = list.size >= model.pageSize
                    }else{
                        // A null page is treated as the end of the data.
                        hasMore = false
                    }
                    dismissLoadingDialog()
                    // The layout state decides which indicator to stop: a pull-to-refresh ends
                    // with finishRefresh, while load-more and the initial load end with
                    // finishLoadMore after 300 ms.
                    if(srl_content.state == RefreshState.Refreshing){
                        srl_content.finishRefresh()
                    }else{
                        srl_content.finishLoadMore(300)
                    }
                }
                is VmState.Error -> {
                    showToast(state.error.errorMsg)
                    dismissLoadingDialog()
                    // A failed page is asked for again by the next load-more.
                    if (model.pageNum > 1) model.pageNum--
                    if(srl_content.state == RefreshState.Refreshing){
                        srl_content.finishRefresh()
                    }else{
                        srl_content.finishLoadMore(300)
                    }
                }
                else -> {}
            }

        }


    }

    override fun getBundleExtras(extras: Bundle) {

    }

    override fun initListener() {
        viewModel.deletecommonrouteData.observe(this) { state ->
            when (state) {
                is VmState.Loading -> showLoadingDialog()
                is VmState.Success -> {
                    // A successful delete reloads page 1, dropping the deleted routes from
                    // routeList.
                    model.pageNum = 1
                    viewModel.selectcommonroute(model)
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(state.error.errorMsg)
                    dismissLoadingDialog()
                }
                else -> {}
            }
        }


        tv_delete_route.click {
            selectList.clear()
            // Only items whose state is 1 are collected, by their cyId as strings; with none, the
            // toast shows and nothing is sent.
            routeList.forEach {
                if (it.state == 1) {
                    selectList.add(it.cyId.toString())
                }
            }
            if(selectList.size < 1){
                showToast("请选择删除的路线")
            }else{
                MessageDialog.build()
                    .setTitle("确认要删除常用路线？")
                    .setOkButton("确认",object : OnDialogButtonClickListener<MessageDialog>{
                        override fun onClick(dialog: MessageDialog, v: View): Boolean {
                            dialog.dismiss()
                            viewModel.deletecommonroute(selectList)
                            return false
                        }

                    })
                    .setCancelButton("取消")
                    .show()
            }

        }

        tv_add_route.click {
            startActivity(Intent(this@RouteActivity,AddRouteActivity::class.java))
        }


        // Items with state 1 or 2 send the same update request with their id; taps on any other
        // state do nothing.
        listAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as RouteModel
            if(data.state == 1) {
                viewModel.updatecommonroute(data.cyId.toString())
            } else if (data.state == 2) {
                viewModel.updatecommonroute(data.cyId.toString())
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh always restarts paging at page 1, and the result handler then replaces
        // routeList.
        model.pageNum = 1
        viewModel.selectcommonroute(model)
    }

    // With pageSize 10, a full page of 10 keeps hasMore true, so the next pull asks for pageNum 2;
    // a page of 4 sets it false, so the next pull only shows the no-more-data footer.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if(hasMore){
            model.pageNum++
            viewModel.selectcommonroute(model)
        }else{
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_route

    override fun initViewModel() {
        viewModel=ViewModelProvider(this).get(UserViewModel::class.java)
    }

}
