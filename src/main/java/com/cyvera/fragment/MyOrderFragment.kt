/*
 * Shows the user's orders as a paged list filtered by five tabs, and runs cancel, load-confirm and
 * delivery-confirm actions on single orders. A tab click sets carOrderStatus and reloads from page
 * one through the view model. The observers in initMonitor then replace or extend goodList, which
 * the adapter shares, and update hasMore for the refresh layout's load-more. carOrderId is shared
 * state: a child click stores it, and the confirm paths use it later. Delivery confirmation is a
 * chain: pick images (onActivityResult fills mList), upload them in uploadImgCommit, join the
 * returned paths in pullOk, then call orderNotarizeDelivery.
 */
package com.cyvera.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.anymore.statelayout.StateLayout
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zensatra.base.entity.BaseData
import com.zensatra.base.ext.click
import com.zensatra.base.ext.color
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.application.BaseApplication
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.activity.OrderDetailActivity
import com.cyvera.activity.goEvaluationActivity
import com.cyvera.activity.login.MyOrderActivity
import com.cyvera.adapter.MyOrderTaskAdapter
import com.cyvera.app.App
import com.cyvera.base.MyBaseFragment
import com.cyvera.model.MyOrderModel
import com.cyvera.utils.commonParam
import com.cyvera.view.CancerOrderDialog
import com.cyvera.view.CheckArriveDialog
import com.cyvera.view.CheckGetGoodDialog
import com.cyvera.viewModel.UserViewModel
import java.io.File
import rxhttp.wrapper.param.RxHttp
import rxhttp.toClass
import rxhttp.tryAwait

class MyOrderFragment : MyBaseFragment(), OnRefreshListener, OnLoadMoreListener {

    lateinit var viewModel: UserViewModel
    /**
     * Status code sent with every list query; changeTopSelect sets it, and it does not always
     * equal the tab index.
     */
    private var carOrderStatus = 0
    var goodList = mutableListOf<MyOrderModel>()
    /**
     * Built lazily around the same goodList instance, so the observer's edits to goodList are what
     * setList hands back to the adapter.
     */
    private val listAdapter: MyOrderTaskAdapter by lazy { MyOrderTaskAdapter(goodList) }
    /**
     * Cleared when a page comes back shorter than pageSize or empty; onLoadMore reads it to decide
     * between asking for the next page and showing the no-more footer.
     */
    var hasMore = true
    var cancerDialog: CancerOrderDialog? = null
    /**
     * Id of the order whose action button was clicked last; the cancel, load and delivery requests
     * all use it.
     */
    var carOrderId = ""
    var checkArriveDialog: CheckArriveDialog? = null
    /**
     * One-based page counter; getMyOrderQuery resets it to 1 and onLoadMore advances it before
     * each next-page request.
     */
    var pageNum = 1
    var pageSize = 10
    /**
     * Server paths returned by the last successful upload; pullOk turns them into the delivery
     * request.
     */
    private var upImageList = mutableListOf<String>()
    /**
     * Media picked for the delivery receipt; onActivityResult fills it, and a successful delivery
     * confirmation clears it.
     */
    var mList = mutableListOf<LocalMedia>()

    override fun initView() {
        ImmersionBar.with(this).titleBar(requireView().findViewById<RelativeLayout>(R.id.base_head))
            ?.statusBarDarkFont(true)
            ?.keyboardEnable(false)
            ?.navigationBarDarkIcon(true)
            ?.autoDarkModeEnable(true)
            ?.init()

        requireView().findViewById<SmartRefreshLayout>(R.id.srl_content).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_content).setOnLoadMoreListener(this)
        val rvMsg: RecyclerView = requireView().findViewById(R.id.rv_list)
        rvMsg.adapter = listAdapter

        // Missing arguments fall back to the first tab, and selecting the tab already issues the
        // first query.
        val index = arguments?.getInt("index") ?: 0
        changeTopSelect(index)

        // The back arrow and the changed title appear only when the host asks for them.
        val showBack = arguments?.getBoolean("showBack", false) ?: false
        if (showBack) {
            requireView().findViewById<ImageView>(R.id.img_back).visible()
            requireView().findViewById<TextView>(R.id.tv_top_zc).text = "我的订单"
        }
        // Observers are attached after the first query from changeTopSelect has already been
        // requested.
        initMonitor()
    }

    private fun initMonitor() {
        viewModel.myOrderQueryData.observe(this, {
            when (it) {
                is VmState.Loading -> {
                    showLoadingDialog()
                    // Loading returns early so stopLoad runs only after a Success or an Error.
                    return@observe
                }
                is VmState.Success -> {
                    val data = it.data
                    if (data != null) {
                        // Pages after the first are appended. Page 1 replaces the list, scrolls to
                        // the top and clears the no-more flag, so that load-more works again after
                        // an earlier finishLoadMoreWithNoMoreData.
                        if (pageNum != 1) {
                            goodList.addAll(data)
                            listAdapter.setList(goodList)
                        } else {
                            goodList.clear()
                            goodList.addAll(data)
                            listAdapter.setList(goodList)
                            requireView().findViewById<RecyclerView>(R.id.rv_list).scrollToPosition(0)
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl_content)
                                .setNoMoreData(false)
                        }
                        // With pageSize 10, a page of 10 rows keeps hasMore true and a page of 7
                        // sets it false. A null body also ends paging.
                        hasMore = data.size >= pageSize
                    } else {
                        hasMore = false
                    }
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                    dismissLoadingDialog()
                    // A failed page is asked for again by the next load-more.
                    if (pageNum > 1) pageNum--
                }
                else -> return@observe
            }
            // Runs for both Success and Error with the current list, state layout and refresh
            // layout.
            stopLoad(
                goodList,
                listAdapter,
                requireView().findViewById<StateLayout>(R.id.stateLayout),
                requireView().findViewById(R.id.srl_content)
            )
        })
        viewModel.cancelOrderData.observe(this, { resultState ->
            when (resultState) {
                is VmState.Loading -> {
                    showLoadingDialog()
                }
                is VmState.Success -> {
                    showToast("取消成功")
                    // The dialog is dismissed only on success, so it stays open after an error.
                    cancerDialog?.dismiss()
                    // Reloads the current tab from page one, so the cancelled order's new state
                    // shows.
                    getMyOrderQuery()
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(resultState.error.errorMsg)
                    dismissLoadingDialog()
                }
                else -> {

                }
            }
        })
        viewModel.orderNotarizeCargoData.observe(this, { resultState ->
            when (resultState) {
                is VmState.Loading -> {
                    showLoadingDialog()
                }
                is VmState.Success -> {
                    showToast("确认装货成功")
                    // Reloads from page one after the load confirmation succeeds.
                    getMyOrderQuery()
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(resultState.error.errorMsg)
                    dismissLoadingDialog()
                }
                else -> {

                }
            }
        })
        viewModel.orderNotarizeDeliveryData.observe(this, { resultState ->
            when (resultState) {
                is VmState.Loading -> {
                    showLoadingDialog()
                }
                is VmState.Success -> {
                    val data = resultState.data
                    // Clearing the picked media and dropping the dialog reference means the next
                    // arrive click starts with a fresh dialog and an empty selection.
                    mList.clear()
                    checkArriveDialog?.dismiss()
                    checkArriveDialog = null
                    getMyOrderQuery()
                    if (data != null) {
                        // Shows the success toast when carOrderAuditState is true. Otherwise the
                        // toast says the confirmation awaits review in the back end.
                        if (data.carOrderAuditState)
                            showToast("确认送达成功")
                        else
                            showToast("后台审核中")
                    }
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(resultState.error.errorMsg)
                    dismissLoadingDialog()
                }
                else -> {

                }
            }
        })

        // Any event posted on the UpdateOrderCenter channel reloads the current tab from page one,
        // whatever its payload.
        ElegantBus.getDefault(commonParam.UpdateOrderCenter).observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(t: Any) {
                getMyOrderQuery()
            }
        })
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.img_back).click {
            // Back only closes MyOrderActivity when one is running; in any other host the click
            // does nothing.
            if (BaseApplication.findActivity(MyOrderActivity::class.java) != null) {
                BaseApplication.finishAct(MyOrderActivity::class.java)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_all).click {
            changeTopSelect(0)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_wait_transport).click {
            changeTopSelect(1)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_transport_ing).click {
            changeTopSelect(2)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_wait_pay).click {
            changeTopSelect(3)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_finish).click {
            changeTopSelect(4)
        }

        listAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MyOrderModel
            // Status "2" opens the detail screen as a waiting order, "5" and "6" as in transit,
            // and "7" and "8" as finished. Any other status ignores the click.
            when (item.carOrderStatus) {
                "2" -> {
                    activity?.let {
                        it.startActivity(Intent(it, OrderDetailActivity::class.java).putExtras(
                            commonParam.OrderType to commonParam.WaitOrder,
                            commonParam.CarOrderId to item.carOrderId
                        ))
                    }
                }
                "5", "6" -> {
                    activity?.let {
                        it.startActivity(Intent(it, OrderDetailActivity::class.java).putExtras(
                            commonParam.OrderType to commonParam.TransitOrder,
                            commonParam.CarOrderId to item.carOrderId
                        ))
                    }
                }
                "7", "8" -> {
                    activity?.let {
                        it.startActivity(Intent(it, OrderDetailActivity::class.java).putExtras(
                            commonParam.OrderType to commonParam.SuccessOrder,
                            commonParam.CarOrderId to item.carOrderId
                        ))
                    }
                }
            }
        }

        // Only these child ids reach the child click listener below.
        listAdapter.addChildClickViewIds(
            R.id.tv_cancer_order,
            R.id.tv_get_goods,
            R.id.tv_check_arrive,
            R.id.tv_go_evaluate
        )

        listAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MyOrderModel
            // Stored before the when so the dialogs' callbacks and pullOk act on the row that was
            // clicked.
            carOrderId = item.carOrderId.toString()

            when (view.id) {
                R.id.tv_cancer_order -> {
                    cancerDialog = CancerOrderDialog(mContext, viewModel, carOrderId)
                    cancerDialog?.show()
                }
                R.id.tv_check_arrive -> {
                    // The dialog gets this fragment, and its confirm callback starts the upload;
                    // the images it shows come from onActivityResult through updateData.
                    checkArriveDialog = CheckArriveDialog(mContext, this) {
                        uploadImgCommit()
                    }
                    checkArriveDialog?.show()
                }
                R.id.tv_get_goods -> {
                    CheckGetGoodDialog(mContext) {
                        // Sends the clicked order with App.driverAddress; the result arrives
                        // through the orderNotarizeCargoData observer.
                        viewModel.orderNotarizeCargo(carOrderId, App.driverAddress)
                    }.show()
                }
                R.id.tv_go_evaluate -> {
                    activity?.let {
                        it.startActivity(Intent(it, goEvaluationActivity::class.java).putExtras(
                            "id" to item.carOrderId,
                            "userImg" to "",
                            "userName" to item.userName
                        ))
                    }
                }
            }
        }
    }


    /**
     * 上传图片
     */
    fun uploadImgCommit() {
        // With no picked media, nothing is uploaded and a toast asks for the receipt images.
        if (mList.size > 0) {
            // Clears paths from any earlier upload so the request carries only this batch.
            upImageList.clear()
            showLoadingDialog("上传中")
            //上传图片
            rxLifeScope.launch {
                // One multipart form request in which each picked image is a separate "file" part,
                // read from its compressed path.
                val params = RxHttp.postForm("common/uploadFileList")
                for (media in mList){
                    params.addFile(
                        "file",
                        File(media.compressPath)
                    )
                }
                // tryAwait yields null on failure, so res?.code is then null and takes the error
                // branch below.
                val res = params.toClass<BaseData<Any>>()
                    .tryAwait()
                try {
                    if (res?.code != 200) {
                        showToast("上传错误，请重新提交")
                    } else {
                        // Only a 200 response reaches here; its result is taken as the list of
                        // stored image paths and passed to pullOk.
                        val imageArray = res?.result as ArrayList<String>
                        upImageList.addAll(imageArray)
                        pullOk()
                    }
                    dismissLoadingDialog()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            showToast("请上传回执单")
        }
    }

    /**
     * 单据提交
     */
    private fun pullOk() {
        // Joins the paths with commas and no trailing separator: ["a","b","c"] gives "a,b,c", one
        // path gives "a", and an empty list gives an empty string.
        var images = ""
        for (i in upImageList.indices) {
            images += upImageList[i] + if (i != upImageList.size - 1) "," else ""
        }
        // The result arrives through the orderNotarizeDeliveryData observer, which closes the
        // dialog and reloads the list.
        viewModel.orderNotarizeDelivery(carOrderId, App.driverAddress, images)
    }


    /**
     * Greys all five tabs and hides their indicators, then highlights the chosen one and sets its
     * status code before reloading. An index outside 0 to 4 leaves every tab grey and
     * carOrderStatus unchanged, but still queries.
     */
    fun changeTopSelect(index: Int) {
        requireView().findViewById<View>(R.id.view_top1).isInvisible = true
        requireView().findViewById<View>(R.id.view_top2).isInvisible = true
        requireView().findViewById<View>(R.id.view_top3).isInvisible = true
        requireView().findViewById<View>(R.id.view_top4).isInvisible = true
        requireView().findViewById<View>(R.id.view_top5).isInvisible = true
        requireView().findViewById<TextView>(R.id.tv_all).setTextColor(color(R.color.c777777))
        requireView().findViewById<TextView>(R.id.tv_wait_transport)
            .setTextColor(color(R.color.c777777))
        requireView().findViewById<TextView>(R.id.tv_transport_ing)
            .setTextColor(color(R.color.c777777))
        requireView().findViewById<TextView>(R.id.tv_wait_pay).setTextColor(color(R.color.c777777))
        requireView().findViewById<TextView>(R.id.tv_finish).setTextColor(color(R.color.c777777))
        when (index) {
            0 -> {
                requireView().findViewById<View>(R.id.view_top1).isInvisible = false
                requireView().findViewById<TextView>(R.id.tv_all).setTextColor(color(R.color.c0091FF))
                carOrderStatus = 0
            }
            1 -> {
                requireView().findViewById<View>(R.id.view_top2).isInvisible = false
                requireView().findViewById<TextView>(R.id.tv_wait_transport)
                    .setTextColor(color(R.color.c0091FF))
                carOrderStatus = 1
            }
            2 -> {
                requireView().findViewById<View>(R.id.view_top3).isInvisible = false
                requireView().findViewById<TextView>(R.id.tv_transport_ing)
                    .setTextColor(color(R.color.c0091FF))
                carOrderStatus = 2
            }
            3 -> {
                requireView().findViewById<View>(R.id.view_top4).isInvisible = false
                requireView().findViewById<TextView>(R.id.tv_wait_pay)
                    .setTextColor(color(R.color.c0091FF))
                // Index 3 queries status 4.
                carOrderStatus = 4
            }
            // The fourth tab (index 3) queries status 4 and the fifth (index 4) status 3.
            4 -> {
                requireView().findViewById<View>(R.id.view_top5).isInvisible = false
                requireView().findViewById<TextView>(R.id.tv_finish)
                    .setTextColor(color(R.color.c0091FF))
                // Index 4 queries status 3.
                carOrderStatus = 3
            }
        }
        getMyOrderQuery()
    }


    /**
     * Resetting pageNum to 1 makes the observer replace the list rather than append to it.
     */
    fun getMyOrderQuery() {
        pageNum = 1
        // The status code travels as a string, for example tab index 3 sends "4".
        viewModel.myOrderQuery(carOrderStatus.toString(), pageNum, pageSize)
    }

    override fun initData() {

    }

    override fun getLayoutID() = R.layout.fragment_my_order

    override fun initViewModel() {
        // Must run before initView, because initView selects a tab (which calls the view model)
        // and then attaches the observers.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh always restarts at page one of the current tab.
        getMyOrderQuery()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (hasMore) {
            // The page is advanced before the request; the Error branch undoes this so the same
            // page is asked for again.
            pageNum++
            viewModel.myOrderQuery(carOrderStatus.toString(), pageNum, pageSize)
        } else {
            // When the last page was short, no request is made and the footer shows that there is
            // no more data.
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful image-picker result is handled; other request codes and cancelled
        // picks change nothing.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    // A new pick replaces the earlier selection rather than adding to it, and the
                    // open arrive dialog is shown the same list.
                    mList.clear()
                    mList.addAll(selectList)
                    checkArriveDialog?.updateData(mList)
                }
            }
        }
    }




}
