/*
 * Shows a paged, pull-to-refresh list of delivery points for one area, and lets the user choose
 * the area, book a time slot on a point, navigate to its warehouse or call it. Four LiveData
 * streams on UserViewModel drive the screen. A position lookup or the city picker sets mAreaCode
 * and resets page to 1 before getDeliveryList, whose result either replaces or extends
 * mAppointOrderList; text in et_search fills an area suggestion list; and a booking call posts a
 * bus event on success. The hosting Context must be a BaseActivity, because every observer uses it
 * as lifecycle owner and for loading dialogs. page, hasMore and mSelectIndex are state shared by
 * refresh, load-more, the item handlers and the pickers.
 */
package com.cyvera.view.appint

import android.Manifest
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.anymore.statelayout.StateLayout
import com.blankj.utilcode.util.PhoneUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.BottomMenu
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.ext.click
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView
import com.xuexiang.xui.widget.picker.widget.TimePickerView
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder
import com.xuexiang.xui.widget.picker.widget.builder.TimePickerBuilder
import com.xuexiang.xui.widget.picker.widget.configure.TimePickerType
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectChangeListener
import com.xuexiang.xui.widget.picker.widget.listener.OnTimeSelectListener
import com.cyvera.R
import com.cyvera.adapter.appointOrder.AreaAddressAdapter
import com.cyvera.adapter.appointOrder.HomeAppointOrderAdapter
import com.cyvera.app.App
import com.cyvera.model.appoint.DeliveryPointResponseModel
import com.cyvera.model.appoint.QueryAreaResponseModel
import com.cyvera.utils.CommonUtils
import com.cyvera.utils.MapNaviUtils
import com.cyvera.utils.MapUtil
import com.cyvera.utils.RxLocationUtils
import com.cyvera.utils.cityUtils
import com.cyvera.viewModel.UserViewModel
import cody.bus.ElegantBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 首页预约单
 */
class HomeAppointOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), OnRefreshListener,
    OnLoadMoreListener {

    private var listener: ((String, String) -> Unit)? = null

    /**
     * 设置城市地址监听
     */
    fun setOnSelectCityListener(listener: (String, String) -> Unit) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.listener = listener
    }

    /**
     * Constructed here rather than obtained from the activity, so each instance of this view has
     * its own request state and LiveData.
     */
    private val viewModel: UserViewModel = UserViewModel()
    /**
     * Lazy, so the adapter is created when initData first uses it, and it wraps mAppointOrderList
     * itself rather than a copy made here.
     */
    private val mAppointOrderAdapter: HomeAppointOrderAdapter by lazy { HomeAppointOrderAdapter(mAppointOrderList) }
    /**
     * The single list behind the adapter. A page-1 result replaces its contents and later pages
     * are appended. The item handlers and both pickers index into it by adapter position.
     */
    private var mAppointOrderList: MutableList<DeliveryPointResponseModel.DeliveryPointBeanResponseModel> =
        mutableListOf()

    /**
     * The province, city and district shown to the user. They preselect the city picker and are
     * overwritten by position-code results, by updateData and, for the district only, by the area
     * suggestion list.
     */
    private var mStartProvince: String = ""// 起始地址省
    private var mStartCity: String = ""// 起始地址市
    private var mStartArea: String = ""// 起始地址区
    /**
     * Area code sent with every delivery-list request, as an empty string when null. It is
     * replaced by the position lookup, the city picker and the area suggestion list.
     */
    private var mAreaCode: String? = "330402"// 地区编码
    /**
     * 1-based page index. It is set to 1 for every new query, incremented by onLoadMore, and
     * decremented again when that page fails.
     */
    private var page: Int = 1
    private var pageSize: Int = 10
    /**
     * Becomes false once a page returns fewer than pageSize items, and onLoadMore then stops
     * requesting. Example: with pageSize 10, a page of 7 items sets it to false.
     */
    private var hasMore: Boolean = true
    private var startId: String = ""
    /**
     * Set to false just before the area list writes into the search box, so that this one change
     * leaves the clear icon hidden and queries no areas. afterTextChanged sets it back to true.
     */
    private var isStartAddressChange: Boolean = true
    /**
     * Adapter for the area suggestions. Like the list adapter, it wraps the list declared on the
     * next line.
     */
    private val mStartAreaListAdapter: AreaAddressAdapter by lazy { AreaAddressAdapter(mStartAreaList) }
    private var mStartAreaList: MutableList<QueryAreaResponseModel> = mutableListOf()//起始地址区域列表
    private var mContext: Context = context
    private var pvFirstTime: TimePickerView? = null// 起始时间
    /**
     * Time-of-day labels for the slot picker, rebuilt by selectTime. The picker's second and third
     * wheels both index into this list.
     */
    private var mTimeOption: List<String> = mutableListOf()// 起始时间时间段
    /**
     * Adapter position of the item last touched by a child click. Both pickers write their result
     * to that item.
     */
    private var mSelectIndex = 0


    /**
     * The layout must be inflated first, because initData looks up its views by id and those
     * lookups return null before inflation.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.home_appoint_view, this)
        initData()
    }

    /**
     * Wires both adapters and the refresh callbacks, then the pickers, the click listeners and the
     * observers, and finally issues the first delivery request with the default area code at page
     * 1.
     */
    private fun initData() {
        findViewById<RecyclerView>(R.id.rv_home_list).adapter = mAppointOrderAdapter
        findViewById<SmartRefreshLayout>(R.id.srl_home_content).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.srl_home_content).setOnLoadMoreListener(this)
        // Inflated without a parent and added as a footer, so it sits below the items whatever
        // their count, including zero.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.home_appoint_data_view, null)
        mAppointOrderAdapter.addFooterView(emptyView)

        findViewById<RecyclerView>(R.id.rv_list_start).adapter = mStartAreaListAdapter
        initTimePicker()
        initListener()
        initMonitor()
        Log.e("syy","syy===默认数据请求")
        getDeliveryList()
    }

    /**
     * Registers the four observers with the hosting activity as lifecycle owner, so their
     * callbacks arrive only while that activity is active and stop when it is destroyed.
     */
    private fun initMonitor() {
        viewModel.getPositionCodeData.observe(
            mContext as BaseActivity
        ) {
            when (it) {
                is VmState.Loading -> {}
                is VmState.Success -> {
                    // A resolved position becomes the new area: the three names and the code are
                    // stored, the label shows the district, and the list restarts at page 1.
                    it.data?.let {
                        mStartProvince = it.province ?: ""
                        mStartCity = it.city ?: ""
                        mStartArea = it.district ?: ""
                        findViewById<TextView>(R.id.tv_send_area).text =
                            it.district.toString()
                        mAreaCode = it.code ?: ""
                        Log.e("syy","syy===经纬度查询位置")
                        page = 1
                        getDeliveryList()
                    }
                }

                is VmState.Error -> showToast(it.error.errorMsg)
            }
        }

        // Delivery-list results. Loading shows the activity's dialog, and Success and Error both
        // hide it. Every state other than Loading also ends the refresh or load-more animation
        // through stopLoad.
        viewModel.getDeliveryPointListData.observe(
            mContext as BaseActivity
        ) {
            when (it) {
                is VmState.Loading -> {
                    (mContext as BaseActivity).showLoadingDialog()
                }

                is VmState.Success -> {
                    it.data?.let {
                        if (it != null) {
                            // page decides between appending and replacing. Example: after
                            // onLoadMore moved page to 2, the new items go after the existing ten.
                            // A page-1 result instead clears the list, scrolls to the top and
                            // turns load-more back on after an earlier
                            // finishLoadMoreWithNoMoreData.
                            if (page != 1) {
                                mAppointOrderList.addAll(it.list)
                                mAppointOrderAdapter.setList(mAppointOrderList)
                            } else {
                                mAppointOrderList.clear()
                                mAppointOrderList.addAll(it.list)
                                mAppointOrderAdapter.setList(mAppointOrderList)
                                findViewById<RecyclerView>(R.id.rv_home_list).scrollToPosition(0)
                                findViewById<SmartRefreshLayout>(R.id.srl_home_content).setNoMoreData(
                                    false
                                )
                            }
                            // Example: with pageSize 10, a full page of 10 keeps hasMore true, so
                            // one more request is made even if it then returns 0 items.
                            hasMore = it.list.size >= pageSize
                        } else {
                            hasMore = false
                        }
                    }
                    (mContext as BaseActivity).dismissLoadingDialog()
                }

                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                    (mContext as BaseActivity).dismissLoadingDialog()
                    // A failed page is asked for again by the next load-more.
                    if (page > 1) page--
                }
            }
            if (it !is VmState.Loading) {
                stopLoad(
                    mAppointOrderList,
                    mAppointOrderAdapter,
                    findViewById<StateLayout>(R.id.homeStateLayout),
                    findViewById<SmartRefreshLayout>(R.id.srl_home_content)
                )
            }
        }

        // Booking result. On success it posts on the appointSuccess channel of ElegantBus for any
        // subscriber; this view does not reload its own list here.
        viewModel.carAppointData.observe(
            mContext as BaseActivity
        ) {
            when (it) {
                is VmState.Loading -> {
                }

                is VmState.Success -> {
                    showToast("预约成功")
                    ElegantBus.getDefault("appointSuccess").post("预约成功")
                }

                is VmState.Error -> showToast(it.error.errorMsg)
            }
        }

        // Area-search suggestions. Each success replaces the whole list and shows it, and a click
        // on an item hides it again.
        viewModel.queryAreaStartData.observe(
            mContext as BaseActivity
        ) {
            when (it) {
                is VmState.Loading -> {
                }

                is VmState.Success -> {
                    it.data?.let {
                        if (it != null) {
                            mStartAreaList.clear()
                            mStartAreaList.addAll(it)
                            mStartAreaListAdapter.setList(mStartAreaList)
                            findViewById<RecyclerView>(R.id.rv_list_start).visible()
                        }
                    }
                }

                is VmState.Error -> showToast(it.error.errorMsg)
            }
        }
    }

    /**
     * Ends whichever animation is running: finishRefresh while the layout is refreshing, otherwise
     * finishLoadMore with a 300 ms delay. finishLoadMore is also called after requests that did
     * not start a load-more, such as the search button. With a null srl nothing happens.
     */
    fun stopLoad(
        mList: List<*>,
        adapter: BaseQuickAdapter<*, *>,
        stateLayout: StateLayout,
        srl: SmartRefreshLayout?
    ) {
        if (srl != null) {
            if (srl!!.getState() == RefreshState.Refreshing) srl!!.finishRefresh() else srl!!.finishLoadMore(
                300
            )
        }
    }

    private fun initListener() {
        // Only these four child ids reach the child-click listener below.
        mAppointOrderAdapter.addChildClickViewIds(
            R.id.ll_select_time,
            R.id.tv_go_appoint,
            R.id.ll_warehouse_address,
            R.id.tv_call_phone
        )
        mAppointOrderAdapter.setOnItemChildClickListener { adapter, view, position ->
            mSelectIndex = position
            val item = mAppointOrderList[position]
            when (view.id) {
                R.id.ll_select_time -> {
                    selectTime()

                }

                R.id.ll_warehouse_address -> {
                    item?.let {
                        goMap(
                            it.warehouseAddressLngLgt ?: "",
                            it.warehouseAddress ?: ""
                        )
                    }
                }

                R.id.tv_call_phone -> {
                    item?.let {
                        callPhone(it.warehousePhone ?: "")
                    }

                }

                R.id.tv_go_appoint -> {
                    // A start time is required, and both null and empty count as missing. In this
                    // class only selectTime writes it, but a value already present on the item
                    // also passes.
                    if (item.appointStartTime != "" && item.appointStartTime != null) {
                        MessageDialog.build()
                            .setTitle("立即预约")
                            .setMessage("是否要预约")
                            .setOkButton(
                                "确认",
                                object : OnDialogButtonClickListener<MessageDialog> {
                                    override fun onClick(dialog: MessageDialog, v: View?): Boolean {
                                        dialog.dismiss()
                                        // Sends the chosen slot and the item's ids; the result
                                        // arrives through carAppointData.
                                        viewModel.carAppoint(
                                            item.appointStartTime ?: "",
                                            item.appointEndTime ?: "",
                                            item.facilitatorId ?: "",
                                            item.quoteNo ?: ""
                                        )
                                        return false
                                    }
                                })
                            .setCancelButton("取消")
                            .show()
                    } else {
                        showToast("请选择预约时间")
                    }
                }
            }
        }
        mAppointOrderAdapter.setOnItemClickListener { adapter, view, position ->


        }

        // The picked area becomes the searched area, and its name goes into the search box. The flag
        // below is cleared first so that this programmatic text does not show the clear icon.
        mStartAreaListAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mStartAreaList[position]
            mAreaCode = item.code ?: ""
            mStartArea = item.name ?: ""
            findViewById<TextView>(R.id.tv_send_area).text = mStartArea
            var itemName = item.name ?: ""
            isStartAddressChange = false
            findViewById<EditText>(R.id.et_search).setText(item.name)
            findViewById<EditText>(R.id.et_search).setSelection(itemName.length)
            findViewById<RecyclerView>(R.id.rv_list_start).gone()
        }

        // Each edit that leaves text shows the clear icon and queries areas, so every keystroke
        // sends a request. Emptying the box, or the single programmatic write from the area list,
        // hides the icon instead.
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                try {
                    val content: String = s.toString()
                    if (s.isNotEmpty() && isStartAddressChange) {
                        findViewById<ImageView>(R.id.img_clear).visible()
                        viewModel.queryAreaStart(content)
                    } else {
                        findViewById<ImageView>(R.id.img_clear).gone()
                    }
                    isStartAddressChange = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        // The empty text triggers afterTextChanged, which hides the icon and sends no query.
        findViewById<ImageView>(R.id.img_clear).click {
            findViewById<EditText>(R.id.et_search).setText("")
        }
        // If fine location is already granted, the city picker opens at once. Otherwise, when
        // CommonUtils allows asking, a dialog explains why. Every path, whether grant, denial or
        // cancel, ends in selectCity, so the picker opens with or without the permission.
        findViewById<TextView>(R.id.tv_send_area).click {
            if (XXPermissions.isGranted(
                    mContext, listOf(Manifest.permission.ACCESS_FINE_LOCATION),
                )
            ) {
                selectCity()
            } else {
                if (CommonUtils.isRequestPermission(CommonUtils.permission_main_location)) {
                    MessageDialog.build()
                        .setTitle("定位权限")
                        .setMessage("是否开启定位能力，关闭此项后，无法正常获取当前位置信息，请点击开始授权定位权限功能")
                        .setOkButton("确定", object : OnDialogButtonClickListener<MessageDialog> {
                            override fun onClick(
                                baseDialog: MessageDialog,
                                v: View?
                            ): Boolean {
                                XXPermissions
                                    .with(mContext)
                                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                                    .request(object : OnPermissionCallback {
                                        override fun onGranted(
                                            permissions: MutableList<String>,
                                            all: Boolean
                                        ) {
                                            if (all) {
                                                // With a full grant, the location is fetched once
                                                // and stored in App's shared fields before the
                                                // position-code lookup. That lookup's observer later
                                                // replaces the area and reloads. selectCity runs
                                                // straight after without waiting, so the picker and
                                                // the lookup can both change the area.
                                                RxLocationUtils.getLocationData(
                                                    mContext as Activity,
                                                    true,
                                                    { location -> // 定位成功回调
                                                        App.driverAddress =
                                                            location.longitude.toString() + "," + location.latitude.toString()
                                                        App.provinceName =
                                                            location.province
                                                        App.cityName = location.city
                                                        App.districtName =
                                                            location.district
                                                        App.longitude = location.longitude
                                                        App.latitude = location.latitude
                                                        // Latitude first, then longitude, matching
                                                        // updateData.
                                                        viewModel.getPositionCode(
                                                            App.latitude.toString(),
                                                            App.longitude.toString()
                                                        )
                                                    }) { // 定位失败回调
                                                }
                                            }
                                            selectCity()
                                        }

                                        override fun onDenied(
                                            permissions: MutableList<String>,
                                            never: Boolean
                                        ) {
                                            selectCity()
                                        }
                                    })
                                return false
                            }
                        })
                        .setCancelButton("取消", object : OnDialogButtonClickListener<MessageDialog> {
                            override fun onClick(
                                baseDialog: MessageDialog,
                                v: View?
                            ): Boolean {
                                selectCity()
                                return false
                            }
                        })
                        .show()
                } else {
                    selectCity()
                }
            }
        }
        // Restarts at page 1 with the current search text and area code.
        findViewById<TextView>(R.id.tv_go_search).click {
            page = 1
            getDeliveryList()
        }
    }

     /**
      * Opens a picker with three wheels: a day offset (0 today, 1 tomorrow, 2 the day after), a
      * start slot and an end slot, over hourly labels from 00:00 to 23:00. setSelectOptions(0, 8,
      * 8) preselects today, 08:00 to 08:00.
      */
     fun selectTime() {
        mTimeOption = getTimePeriod(60)
        val date: MutableList<String> = mutableListOf<String>("今天", "明天", "后天")

        val picker: OptionsPickerView<String> =
            OptionsPickerBuilder(context, object : OnOptionsSelectListener {
                override fun onOptionsSelect(v: View, day: Int, startPos: Int, endPos: Int): Boolean {
                    // Equal indices pass, so a zero-length slot such as 08:00–08:00 can be chosen.
                    // An end slot before the start is rejected with a toast and leaves the item
                    // unchanged.
                    if (startPos > endPos) {
                        showToast("结束时间不能早于开始时间")
                        return true
                    }
                    // Example: day 1 with slots 9 and 11 gives a start of "yyyy-MM-dd 09:00" and
                    // an end of "yyyy-MM-dd 11:00", both on tomorrow's date taken from getTime.
                    val calendar = Calendar.getInstance()
                    calendar.add(Calendar.DATE, day)
                    val time = calendar.time
                    val startStr = getTime(time)

                    // Writes into the item at mSelectIndex and redraws only that row. The change
                    // stays local until tv_go_appoint sends it.
                    mAppointOrderList[mSelectIndex].appointStartTime =
                        "$startStr ${mTimeOption[startPos]}"
                    mAppointOrderList[mSelectIndex].appointEndTime =
                        "$startStr ${mTimeOption[endPos]}"
                    mAppointOrderAdapter.notifyItemChanged(mSelectIndex)
                    return false

                }
            })
                .setTitleText("预约时间段选择")
                .setSelectOptions(0, 8, 8)
                .build()
        picker.setNPicker(date, mTimeOption, mTimeOption)
        picker.show()
    }

    /***
     * @param interval       时间间隔，以分钟为单位
     * @return List<String>
     */
     fun getTimePeriod(interval: Int): List<String> {
        val totalHour = 24
        return getTimePeriod(totalHour, interval)
    }

    /***
     * @param totalHour      显示最近的totalHour小时的选项
     * @param interval       时间间隔，以分钟为单位
     * @return List<String>
     */
     fun getTimePeriod(
        totalHour: Int,
        interval: Int
    ): List<String> {
        // Integer division drops a partial last slot. Example: interval 45 gives 1440 / 45 = 32
        // labels, the last at 23:15, and interval 60 gives 24. interval must be positive; 0 throws
        // ArithmeticException.
        val count = totalHour * 60 / interval
        var time0: String
        var time1: String
        var hour: Int
        var minute: Int
        var time: Int
        val list: MutableList<String> = ArrayList()
        var i = 0
        while (i < count) {
            // Example: i = 5 with interval 45 gives 225 minutes, so hour 3 and minute 45, giving
            // "03:45". Single digits get a leading zero.
            time = i * interval
            hour = time / 60
            minute = time - hour * 60
            time0 = (if (hour < 10) "0" else "") + hour
            time1 = (if (minute < 10) "0" else "") + minute
            // i always equals the list size here, so this appends.
            list.add(i, "$time0:$time1")
            i++
        }
        return list
    }

     /**
      * Copies the location names cached in App into the fields and the label, then asks for the
      * area code. mAreaCode keeps its old value until that result arrives, and the
      * getPositionCodeData observer then overwrites the names with the server's and reloads page
      * 1.
      */
     fun updateData() {
        findViewById<TextView>(R.id.tv_send_area).text = App.districtName
        mStartProvince = App.provinceName
        mStartCity = App.cityName
        mStartArea = App.districtName
        viewModel.getPositionCode(
            App.latitude.toString(),
            App.longitude.toString()
        )

    }


    /**
     * Builds a date picker bounded from today to a fixed end date. Its selection writes the item's
     * appointTime as a yyyy-MM-dd date, not the start and end fields that booking checks.
     */
    private fun initTimePicker() {
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate[2024, 2] = 28
        //时间选择器
        pvFirstTime = TimePickerBuilder(
            mContext,
            OnTimeSelectListener { date, v ->
                // 选中事件回调
                mAppointOrderList[mSelectIndex].appointTime =
                    getTime(date)
                mAppointOrderAdapter.notifyItemChanged(mSelectIndex)
            })
            .setDate(startDate)
            .setTitleText("请选择预约时间")
            .setRangDate(startDate, endDate)
            .setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
                override fun onTimeSelectChanged(date: Date) {
                }
            })
            .setType(TimePickerType.DEFAULT)
            .build()


    }

    /**
     * Date only, using the default locale and time zone. selectTime appends the time-of-day labels
     * separately.
     */
    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    /**
     * Opens the city popup preselected with the current names. A null part keeps the old value
     * while the code is taken as given, and the list then reloads from page 1.
     */
    fun selectCity() {
        cityUtils.showCityPopCode(
            mContext, false, mStartProvince, mStartCity, mStartArea
        ) { province, city, area, code ->
            province?.let {
                mStartProvince = it
            }
            city?.let {
                mStartCity = it
            }
            area?.let {
                mStartArea = it
            }
            findViewById<TextView>(R.id.tv_send_area).text = mStartArea
            mAreaCode = code
            page = 1
            getDeliveryList()

        }
    }

    /**
     * The single entry point for list requests. It reads page, pageSize, mAreaCode, the search
     * text and App's coordinates at call time, so callers set page first. Results arrive through
     * getDeliveryPointListData.
     */
    private fun getDeliveryList() {
        viewModel.getDeliveryPointList(
            mAreaCode ?: "", page, pageSize,
            findViewById<EditText>(R.id.et_search).text.toString(),
            "${App.longitude},${App.latitude}"
        )

    }


    /**
     * Page 1, so the result replaces the list and turns load-more back on.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        getDeliveryList()
    }

    /**
     * hasMore from the last result gates the increment. When it is false, the footer shows
     * no-more-data and no request is sent.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (hasMore) {
            page = page + 1
            getDeliveryList()
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * 跳转地图
     */
    private fun goMap(endGDGPS: String, addressEnd: String) {
        // A value without a comma is rejected before the menu opens. Later the second comma part
        // is passed before the first in every navigation call.
        if (endGDGPS.split(",").size <= 1) {
            showToast("经纬度错误")
            return
        }
        // The menu index selects a branch in hints order: 0 and 1 for the first two entries, and
        // any other index for the third. The start is always passed as 0.0, 0.0 with a fixed
        // label.
        BottomMenu.show(hints)
            .setOnMenuItemClickListener(OnMenuItemClickListener { dialog, text, which ->
                try {
                    val lngAndLat: Array<String?> = endGDGPS.split(",").toTypedArray()

                    when (which) {
                        0 -> {
                            if (!MapNaviUtils.isInstallGdMap(mContext)) {
                                showToast("尚未安装高德地图")
                            } else {
                                MapNaviUtils.openGaoDeNavi(
                                    mContext,
                                    0.0,
                                    0.0,
                                    "我的位置",
                                    lngAndLat[1]!!.toDouble(),
                                    lngAndLat[0]!!.toDouble(),
                                    addressEnd
                                )
                            }
                        }

                        1 -> {
                            if (!MapNaviUtils.isInstallBaiduMap(mContext)) {
                                showToast("尚未安装百度地图")
                            } else {
                                MapUtil.openBaiDuNavi(
                                    mContext,
                                    0.0,
                                    0.0,
                                    "我的位置",
                                    lngAndLat[1]!!.toDouble(),
                                    lngAndLat[0]!!.toDouble(),
                                    addressEnd
                                )
                            }
                        }

                        else -> {
                            if (!MapNaviUtils.isInstallTecentMap(mContext)) {
                                showToast("尚未安装腾讯地图")
                            } else {
                                MapNaviUtils.openTencentMap(
                                    mContext,
                                    0.0,
                                    0.0,
                                    "我的位置",
                                    lngAndLat[1]!!.toDouble(),
                                    lngAndLat[0]!!.toDouble(),
                                    addressEnd
                                )
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                false
            })

    }

    /**
     * Menu labels whose order must match the which branches in goMap. They are read only when a
     * warehouse is tapped, after construction has finished.
     */
    private val hints = arrayOf<String>("高德地图", "百度地图", "腾讯地图")


    /**
     * With CALL_PHONE granted, a confirm dialog leads to PhoneUtils.call. Otherwise an explanation
     * dialog requests the permission: a full grant shows the same confirm dialog, a denial shows a
     * toast, and cancel does nothing. An empty number from the item is passed through unchanged.
     */
    fun callPhone(phone: String) {
        if (XXPermissions.isGranted(
                mContext,
                listOf(Manifest.permission.CALL_PHONE),
            )
        ) {
            MessageDialog.build()
                .setTitle("是否拨打电话？")
                .setOkButton("确认", object : OnDialogButtonClickListener<MessageDialog> {
                    override fun onClick(dialog: MessageDialog, v: View?): Boolean {
                        dialog.dismiss()
                        PhoneUtils.call(phone)
                        return false
                    }
                })
                .setCancelButton("取消")
                .show()
        } else {
            MessageDialog.build()
                .setTitle("电话权限")
                .setMessage("是否开启电话权限，关闭此项后，无法拨打电话，请点击开始授权电话权限功能")
                .setOkButton("确定", object : OnDialogButtonClickListener<MessageDialog> {
                    override fun onClick(baseDialog: MessageDialog, v: View?): Boolean {

                        XXPermissions
                            .with(mContext)
                            .permission(Manifest.permission.CALL_PHONE)
                            .request(object : OnPermissionCallback {
                                override fun onGranted(
                                    permissions: MutableList<String>,
                                    all: Boolean
                                ) {
                                    if (all) {
                                        MessageDialog.build()
                                            .setTitle("是否拨打电话？")
                                            .setOkButton(
                                                "确认",
                                                object : OnDialogButtonClickListener<MessageDialog> {
                                                    override fun onClick(
                                                        dialog: MessageDialog,
                                                        v: View?
                                                    ): Boolean {
                                                        dialog.dismiss()
                                                        PhoneUtils.call(phone)
                                                        return false
                                                    }
                                                })
                                            .setCancelButton("取消")
                                            .show()
                                    }
                                }

                                override fun onDenied(
                                    permissions: MutableList<String>,
                                    never: Boolean
                                ) {
                                    showToast("请打开电话权限")
                                }
                            })
                        return false
                    }
                })
                .setCancelButton("取消", object : OnDialogButtonClickListener<MessageDialog> {
                    override fun onClick(baseDialog: MessageDialog, v: View?): Boolean {

                        return false
                    }
                })
                .show()
        }


    }
}
