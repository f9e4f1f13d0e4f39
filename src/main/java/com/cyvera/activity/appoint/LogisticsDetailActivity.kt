/*
 * Shows the logistics details of one order, identified by the "orderId" extra. initData asks
 * UserViewModel for the details and observes the result. A successful response fills the carrier
 * icon, the transit list, the service phone and the waybill number. It also splits the receipt
 * picture string into picList, which the "see picture" click handler later opens in ImagePreview
 * starting at the first image.
 */
package com.cyvera.activity.appoint

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import com.zensatra.base.ext.click
import com.zensatra.base.ext.loadImg
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState
import com.xuexiang.xui.widget.imageview.RadiusImageView
import com.cyvera.R
import com.cyvera.adapter.appointOrder.LogisticsDataAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.appoint.LogisticsDetailResponseModel
import com.cyvera.viewModel.UserViewModel
import androidx.lifecycle.ViewModelProvider

class LogisticsDetailActivity : MyBaseActivity() {

    private lateinit var viewModel: UserViewModel
    private var orderId = ""
    private var oNumber = ""


    private var logisticsDataList: MutableList<LogisticsDetailResponseModel.LogisticsTransResponseModel> = mutableListOf()
    /**
     * Built on first use around logisticsDataList; later data comes in through setList rather than
     * through changes to this list.
     */
    private val listAdapter: LogisticsDataAdapter by lazy { LogisticsDataAdapter(logisticsDataList) }

    /**
     * Empty until a successful response with a non-blank receiptPic; for example "a.jpg,b.jpg"
     * becomes two entries.
     */
    var picList = mutableListOf<String>()

    private var mOrderType = ""

    override fun initView() {
        setWhiteTitle("物流详情")
        findViewById<RecyclerView>(R.id.rv_list).adapter = listAdapter
    }

    override fun getBundleExtras(extras: Bundle) {
        // A missing key leaves orderId as "", and that empty id is still sent by initData.
        orderId = extras?.getString("orderId") ?: ""
    }

    override fun initData() {
        // viewModel is lateinit, so initViewModel must have assigned it before this runs, or the
        // access throws.
        viewModel.getLogisticsDetail(orderId)
        viewModel.getLogisticsDetailData.observe(this, object : Observer<VmState<LogisticsDetailResponseModel>> {
            override fun onChanged(viewState: VmState<LogisticsDetailResponseModel>?) {
                when (viewState) {
                    is VmState.Loading -> showLoadingDialog()
                    is VmState.Success -> {
                        viewState.data?.let { it ->
                            if (it.headImg != null && it.headImg != "") {
                                findViewById<RadiusImageView>(R.id.logistics_icon).loadImg(it.headImg)
                            }
                            listAdapter.setList(it.transList)
                            findViewById<TextView>(R.id.tv_phone).text = it.servicePhone
                            // A null waybill number shows as blank text instead of "null".
                            findViewById<TextView>(R.id.tv_order_no).text = it.waybillNumber ?: ""

                            // Only a status of exactly 12 shows tv_arriveed; nothing here hides it
                            // again.
                            if (it.orderStatus == 12) {
                                findViewById<TextView>(R.id.tv_arriveed).visible()
                            }

                            // The adapter receives the status as text, so 12 arrives as "12".
                            listAdapter.setStatus(it.orderStatus.toString())

                            if (it.receiptPic != null && it.receiptPic != "") {
                                findViewById<TextView>(R.id.tv_see_pic).visible()
                                picList = it.receiptPic!!.split(",").toMutableList()
                            }

                        }
                        // Runs even when data is null, so the loading dialog closes on every
                        // Success.
                        dismissLoadingDialog()
                    }
                    is VmState.Error -> {
                        showToast(viewState.error.errorMsg)
                        dismissLoadingDialog()
                    }
                }
            }
        })
    }

    override fun initListener() {
        // tv_see_pic is made visible only when receipt pictures exist, so picList is normally
        // non-empty when this fires.
        findViewById<TextView>(R.id.tv_see_pic).click {
            ImagePreview.getInstance()
                .setContext(mContext)
                .setIndex(0)
                .setImageList(picList)
                .start()
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_logistics_detail
    }


}
