/*
 * Shows the user's appointment orders in a paged list with two tabs, asking UserViewModel for
 * pages and redrawing the list from the LiveData states it posts back. pageNum, orderStatus and
 * hasMore are shared state. Refresh, a tab switch, the "appointSuccess" bus event and a successful
 * cancel all set pageNum to 1 before calling getOrderList, while load-more increments it. The list
 * observer then uses pageNum to decide whether to replace or append. Row buttons lead to
 * cancelling, map navigation, a phone call, a logistics screen, copying the waybill number and
 * booking a new time slot through a three-column picker. viewModel is lateinit, so initViewModel
 * has to run before initView and initData touch it.
 */
package com.cyvera.fragment

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.blankj.utilcode.util.PhoneUtils
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.BottomMenu
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.click
import com.zensatra.base.ext.color
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.xuexiang.xui.widget.picker.widget.TimePickerView
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder
import com.xuexiang.xui.widget.picker.widget.configure.TimePickerType
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectChangeListener
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener
import com.cyvera.R
import com.cyvera.activity.appoint.LogisticsDetailActivity
import com.cyvera.adapter.appointOrder.MyAppointOrderAdapter
import com.cyvera.app.App
import com.cyvera.base.MyBaseFragment
import com.cyvera.model.appoint.MyOrderPointResponseModel
import com.cyvera.utils.MapNaviUtils
import com.cyvera.utils.MapUtil
import com.cyvera.viewModel.UserViewModel
import android.content.Intent
import kotlinx.android.synthetic.main.fragment_my_appoint.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Acts as its own refresh and load-more listener for srl_content, which initView wires up.
 */
class MyAppointFragment : MyBaseFragment(), OnRefreshListener, OnLoadMoreListener {

    private lateinit var viewModel: UserViewModel
    /**
     * The same list instance is given to the adapter and passed to setList again after every
     * change. Child clicks index into it by adapter position, so it must stay in step with what
     * the adapter shows.
     */
    private var appointList = mutableListOf<MyOrderPointResponseModel.MyOrderPointBeanResponseModel>()
    private val listAdapter by lazy { MyAppointOrderAdapter(appointList) }
    /**
     * Set from the size of the last page received; onLoadMore checks it before asking for another
     * page.
     */
    private var hasMore = true //默认是true
    /**
     * Every path that wants a fresh list sets this to 1 first, because the list observer replaces
     * the list, rather than appending to it, only when it is 1.
     */
    var pageNum = 1 //页码，默认是从1开始
    private var pageSize = 10 //页显示数
    private var orderStatus = "1" //1预约中 2历史

    /**
     * Row position of the last child click; the callback in selectTime reads it later to find the
     * order being booked again.
     */
    var mSelectIndex = 0

    override fun initViewModel() {
        viewModel = ViewModelProvider(this)[UserViewModel::class.java]
    }

    override fun getLayoutID(): Int = R.layout.fragment_my_appoint


    override fun initView() {
        ImmersionBar.with(this)
            .titleBar(base_head)
            ?.statusBarDarkFont(true)
            ?.keyboardEnable(false)
            ?.navigationBarDarkIcon(true)
            ?.autoDarkModeEnable(true)
            ?.init()

        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)

        rv_list.adapter = listAdapter

        initMonitor()
    }

    private fun initMonitor() {
        mContext.let {
            // mContext must be a BaseActivity or this cast throws. The observers are registered
            // with the activity as lifecycle owner and use its loading dialog.
            viewModel.getAppointOrderListData.observe(it as BaseActivity) { state ->
                when (state) {
                    is VmState.Loading -> it.showLoadingDialog()

                    is VmState.Success -> {
                        state.data?.let {
                            // Any page after the first is appended. Page 1 replaces the list,
                            // jumps back to the top and clears the no-more-data flag that an
                            // earlier tab or page may have set.
                            if (pageNum != 1) {
                                appointList.addAll(it.list)
                                listAdapter.setList(appointList)
                            } else {
                                appointList.clear()
                                appointList.addAll(it.list)
                                listAdapter.setList(appointList)
                                rv_list.scrollToPosition(0)
                                srl_content.setNoMoreData(false)
                            }
                            // A full page means more may follow. With pageSize 10, a page of 10
                            // leaves hasMore true, while a page of 7 sets it false, so the next
                            // load-more stops without a request.
                            hasMore = it.list.size >= pageSize
                        }
                        // Runs even when data is null, so the dialog is dismissed and stopLoad
                        // still runs on every success.
                        it.dismissLoadingDialog()
                        stopLoad(appointList, listAdapter, stateLayout, srl_content)
                    }

                    is VmState.Error -> {
                        showToast(state.error.errorMsg)
                        it.dismissLoadingDialog()
                        // A failed page is asked for again by the next load-more.
                        if (pageNum > 1) pageNum--
                        stopLoad(appointList, listAdapter, stateLayout, srl_content)
                    }
                }
            }

            // A booking made from the re-appoint picker lands here. On success the fragment
            // switches to the in-progress tab, which resets to page 1 and reloads.
            viewModel.carAppointData.observe(it) { state ->
                when (state) {
                    is VmState.Loading -> {
                    }

                    is VmState.Success -> {
                        showToast("预约成功")
                        changeTopSelect(0)
                    }

                    is VmState.Error -> {
                        showToast(state.error.errorMsg)
                    }
                }
            }
            viewModel.cancelAppointmentOrderData.observe(it) { state ->
                when (state) {
                    is VmState.Loading -> it.showLoadingDialog()

                    is VmState.Success -> {
                        showToast("取消成功")
                        // Reloads page 1 of whichever tab is current, so the cancelled order's new
                        // status shows.
                        pageNum = 1
                        getOrderList()
                        it.dismissLoadingDialog()
                    }

                    is VmState.Error -> {
                        showToast(state.error.errorMsg)
                        it.dismissLoadingDialog()
                    }
                }
            }
        }
    }

    override fun initData() {
        getOrderList()
    }

    override fun initListener() {
        // Any value posted on the "appointSuccess" key, whatever its payload, reloads page 1 of
        // the current tab. The fragment is the lifecycle owner of this subscription.
        ElegantBus.getDefault("appointSuccess")
            .observe(this, object : ObserverWrapper<Any?>() {
                override fun onChanged(value: Any?) {
                    pageNum = 1
                    getOrderList()
                }
            })

        click(ll_top_ing) {
            changeTopSelect(0)
        }
        click(ll_top_history) {
            changeTopSelect(1)
        }

        // Only the views registered here trigger the child-click listener below.
        listAdapter.addChildClickViewIds(
            R.id.tv_cancel_appoint,
            R.id.ll_warehouse_address,
            R.id.tv_call_phone,
            R.id.tv_re_appoint,
            R.id.tv_wlgj,
            R.id.tv_copy
        )

        listAdapter.setOnItemChildClickListener { adapter, view, i ->

            mSelectIndex = i
            // Captured now, so the dialog callbacks below act on this row's data when they run
            // later.
            val model = appointList[i]


            when (view.id) {
                R.id.tv_cancel_appoint -> {
                    MessageDialog.build()
                        .setTitle("取消预约")
                        .setMessage("是否要取消预约？")
                        .setOkButton("确认", object : OnDialogButtonClickListener<MessageDialog> {
                            override fun onClick(dialog: MessageDialog?, v: View?): Boolean {
                                dialog?.dismiss()
                                // A null appointment number is sent as an empty string rather than
                                // skipped.
                                viewModel.cancelAppointmentOrder(model.appointmentNo ?: "")
                                return false
                            }
                        })
                        .setCancelButton("取消")
                        .show()
                }

                R.id.ll_warehouse_address -> {
                    // Missing coordinates become an empty string, which splits into one part, so
                    // goMap refuses it with a toast.
                    goMap(model.warehouseAddressLngLgt ?: "", model.warehouseAddress ?: "")
                }

                R.id.tv_call_phone -> {
                    callPhoneUser(model.warehousePhone ?: "")
                }

                R.id.tv_re_appoint -> {
                    selectTime()
                }

                R.id.tv_wlgj -> {
                    // Does nothing if the fragment is no longer attached to an activity. The order
                    // number travels under the "orderId" key and is empty when null.
                    activity?.let {
                        it.startActivity(
                            Intent(it, LogisticsDetailActivity::class.java)
                                .putExtras("orderId" to (model.orderNo ?: ""))
                        )
                    }
                }

                R.id.tv_copy -> {
                    CopyToClipboard(model.waybillNumberNo)
                }
            }
        }

        listAdapter.setOnItemClickListener { adapter, view, i ->
        }
    }

    //顶部切换
    fun changeTopSelect(index: Int) {
        // Both tabs are first set to a hidden indicator and dimmed text, then the chosen one is
        // highlighted. An index other than 0 or 1 leaves both dimmed and orderStatus unchanged,
        // but still reloads page 1.
        view_top0.visibility = View.INVISIBLE
        view_top1.visibility = View.INVISIBLE
        tv_top_ing.setTextColor(color(R.color.whitedim))
        tv_top_history.setTextColor(color(R.color.whitedim))
        pageNum = 1
        when (index) {
            0 -> {
                view_top0.visibility = View.VISIBLE
                tv_top_ing.setTextColor(color(R.color.white))
                orderStatus = "1"

            }

            1 -> {
                view_top1.visibility = View.VISIBLE
                tv_top_history.setTextColor(color(R.color.white))
                orderStatus = "2"
            }
        }

        getOrderList()
    }


    private fun getOrderList() {
        // Location is sent as one "longitude,latitude" string built from App's current values.
        // orderStatus and pageNum are read at call time, so callers must set them first.
        viewModel.getAppointOrderList(
            orderStatus,
            pageNum,
            pageSize,
            sgUserId = App.sgUserId,
            userLntLgt = "${App.longitude},${App.latitude}"
        )

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) { //刷新
        pageNum = 1
        getOrderList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) { //加载
        // When the last page was short, no request is made and pageNum stays put; a later refresh
        // or tab switch starts again at 1.
        if (hasMore) {
            pageNum++
            getOrderList()
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Puts the text on the system clipboard through ClipboardManager's text property and shows the
     * confirmation toast in every case.
     */
    fun CopyToClipboard(text: String?) {
        val clipboardManager =
            mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.text = text
        showToast("复制成功")
    }

    // -----------------------------------跳转三方地图-----------------------------------
    private val hints = arrayOf("高德地图", "百度地图", "腾讯地图")

    private fun goMap(endGDGPS: String, addressEnd: String) {

        // A value without a comma splits into a single part and is refused here, for example
        // "120.15" or an empty string.
        if (endGDGPS.split(",").size <= 1) {
            showToast("经纬度错误")
            return
        }
        BottomMenu.show(hints)
            .setOnMenuItemClickListener(OnMenuItemClickListener<BottomMenu?> { dialog, s, which ->
                try {
                    // Every navigator gets index 1 before index 0, so the stored pair is handed
                    // over in reverse order. For "120.15,30.28", 30.28 goes first, then 120.15.
                    // The start point is 0.0, 0.0 with a fixed label.
                    val lngAndLat = endGDGPS.split(",")
                    if (which == 0) {
                        if (!MapNaviUtils.isInstallGdMap(mContext)) showToast("尚未安装高德地图") else MapNaviUtils.openGaoDeNavi(
                            mContext, 0.0, 0.0, "我的位置",
                            lngAndLat[1].toDouble(), lngAndLat[0].toDouble(), addressEnd
                        )
                    } else if (which == 1) {
                        if (!MapNaviUtils.isInstallBaiduMap(mContext)) showToast("尚未安装百度地图") else MapUtil.openBaiDuNavi(
                            mContext,
                            0.0,
                            0.0,
                            "我的位置",
                            lngAndLat[1].toDouble(),
                            lngAndLat[0].toDouble(),
                            addressEnd
                        )
                    } else {
                        if (!MapNaviUtils.isInstallTecentMap(mContext)) showToast("尚未安装腾讯地图") else MapNaviUtils.openTencentMap(
                            mContext, 0.0, 0.0, "我的位置",
                            lngAndLat[1].toDouble(), lngAndLat[0].toDouble(), addressEnd
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                false
            })
    }


    //--------------------------时间选择器------------------------------
    private var pvFirstTime: TimePickerView? = null //选择时间

    private var mAppointTime = ""

    //初始化时间选择器
    private fun initTimePicker() {
        /*系统当前时间*/
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate[2024, 2] = 28

        pvFirstTime = TimePickerBuilder(mContext, object : OnTimeSelectListener {
            //选择后赋值
            override fun onTimeSelected(date: Date, v: View?) {
                mAppointTime = getTime(date)
            }
        })
            .setDate(startDate)
            .setTitleText("请选择预约时间")
            .setRangDate(startDate, endDate) //设置可选范围
            .setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
                override fun onTimeSelectChanged(date: Date?) {
                }
            })
            .setType(TimePickerType.DEFAULT)
            .build()
    }

    private fun getTime(date: Date): String { //可根据需要自行截取数据显示
        // Builds a new formatter on each call, using the default locale. Only the date is kept, so
        // the time-of-day part of the Date is dropped.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        return simpleDateFormat.format(date)
    }

    //拨打电话
    fun callPhoneUser(phone: String) {
        val permissions = listOf(Permission.CALL_PHONE)
        // If CALL_PHONE is already granted, the user only has to confirm. Otherwise an explanation
        // dialog leads to a permission request, and the same confirm dialog appears only after the
        // grant.
        if (XXPermissions.isGranted(mContext, permissions)) { //具有权限
            MessageDialog.build()
                .setTitle("是否拨打电话？")
                .setOkButton(
                    "确认",
                    object : OnDialogButtonClickListener<MessageDialog> { //引入框架导入的包
                        override fun onClick(dialog: MessageDialog?, v: View?): Boolean {
                            dialog?.dismiss()
                            PhoneUtils.call(phone)
                            //调用手机拨打
                            return false
                        }
                    })
                .setCancelButton("取消")
                .show()
        } else {
            MessageDialog.build()
                .setTitle("电话权限")
                .setMessage("是否开启电话权限，关闭此项后，无法拨打电话，请点击开始授权电话权限功能")
                .setOkButton(
                    "确定",
                    object : OnDialogButtonClickListener<MessageDialog> { //引入框架导入的包
                        override fun onClick(dialog: MessageDialog?, v: View?): Boolean {
                            XXPermissions.with(mContext)
                                .permission(Permission.CALL_PHONE) //类常量
                                .request(object : OnPermissionCallback {
                                    override fun onGranted(permissions: List<String?>, all: Boolean) {
                                        // Only a grant of every requested permission goes on to
                                        // the confirm dialog. A partial grant shows nothing, and a
                                        // denial only shows a toast.
                                        if (all) {
                                            MessageDialog.build()
                                                .setTitle("是否拨打电话？")
                                                .setOkButton(
                                                    "确认",
                                                    object :
                                                        OnDialogButtonClickListener<MessageDialog> { //引入框架导入的包
                                                        override fun onClick(
                                                            dialog: MessageDialog?,
                                                            v: View?
                                                        ): Boolean {
                                                            dialog?.dismiss()

                                                            PhoneUtils.call(phone)

                                                            //调用手机拨打
                                                            return false
                                                        }
                                                    })
                                                .setCancelButton("取消")
                                                .show()
                                        }
                                    }

                                    override fun onDenied(
                                        permissions: List<String?>,
                                        never: Boolean
                                    ) {
                                        showToast("请打开电话权限")
                                    }
                                })

                            return false
                        }
                    }).setCancelButton("取消",
                    object : OnDialogButtonClickListener<MessageDialog> {
                        override fun onClick(dialog: MessageDialog?, v: View?): Boolean {
                            return false
                        }
                    })
                .show()
        }
    }

    /**
     * 预约时间段
     */
    private fun selectTime() {
        // Hourly slots from "00:00" to "23:00" fill both the start and the end columns.
        mTimeOption = getTimePeriod(60)
        val sureOptionPicker = OptionsPickerBuilder(context
        ) { v, options1, option2, options3 ->

            if (option2 > options3) {
                showToast("结束时间不能早于开始时间")
                return@OptionsPickerBuilder true
            }
            val date = Calendar.getInstance()
            // The first column's index is the day offset: 0 today, 1 tomorrow, 2 the day after.
            // For example, options 1, 9 and 11 book tomorrow's date from 09:00 to 11:00.
            date.add(Calendar.DATE, options1)
            val time = date.time
            val startTime = getTime(time) + " " + mTimeOption.get(option2)
            val endTime = getTime(time) + " " + mTimeOption.get(options3)

            // Reads the row stored in mSelectIndex at click time, sending null ids as empty
            // strings. The result arrives in the carAppointData observer.
            viewModel.carAppoint(
                startTime,
                endTime,
                facilitatorId = appointList[mSelectIndex].facilitatorId ?: "",
                quoteNo = appointList[mSelectIndex].quoteNo ?: "",
            )
            return@OptionsPickerBuilder false
        }
            .setTitleText("预约时间段选择")
            .setSelectOptions(0, 8, 8)
            .build<String>()
        val data = mutableListOf<String>("今天", "明天", "后天")
        sureOptionPicker.setNPicker(data, mTimeOption, mTimeOption)
        sureOptionPicker.show()
    }

    //00:00开始  每隔间隔时间 创建一个数组
    private var mTimeOption: List<String> = ArrayList()
    fun getTimePeriod(interval: Int): List<String> {
        // Always covers a full day: 24 hours split into slots of the given number of minutes.
        return getTimePeriod(24, interval)
    }

    /**
     * @param totalHour：总小时数
     * @param interval：间隔
     * 时间数据选择生成
     */
    fun getTimePeriod(totalHour: Int, interval: Int): List<String> {
        // Uses integer division. 24 hours at 30 minutes gives 48 slots and at 60 gives 24. An
        // interval that does not divide 1440 drops the remainder, and an interval of 0 throws
        // ArithmeticException.
        val count = totalHour * 60 / interval
        val data: MutableList<String> = ArrayList()
        var i = 0
        while (i < count) {
            // Slot i starts at i times interval minutes. For example, i 3 at 30 minutes is 90
            // minutes, which gives h 1 and ms 30, written "01:30" with both parts padded to two
            // digits.
            val m = i.times(interval)
            val h = m / 60
            val ms = m - h * 60
            // Inserting at index i is the same as appending, since i always equals the current
            // size.
            data.add(
                i, StringBuilder().append(if (h < 10) '0' else "").append(h)
                    .append(":").append(if (ms < 10) '0' else "").append(ms).toString()
            )
            i++
        }
        return data
    }
}
