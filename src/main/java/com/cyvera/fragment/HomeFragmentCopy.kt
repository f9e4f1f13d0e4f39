/*
 * Shows a paged, sortable list of cargo orders, filtered by a start region and a destination
 * region. Location setup in initData fills the shared App location fields. initStartEndPosition
 * then picks the start region and, from a pushed notification, the destination, and getOrderQuery
 * writes them into the one reused QueryOrderModel before asking UserViewModel. The orderQueryData
 * observer either replaces goodList or appends to it, depending on model.pageNum. The viewModel
 * field must be set by initViewModel before initData observes it, and a PositionService is started
 * from location setup and stopped in onDestroy.
 */
package com.cyvera.fragment

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.rxLifeScope

import cody.bus.ElegantBus
import cody.bus.ObserverWrapper

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.quadaRix.umenglibrary.UmengShareManager
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.OnTitleBarListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.kongzueupdatesdk.UpdateInfo
import com.kongzue.kongzueupdatesdk.UpdateUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zensatra.base.ext.click
import com.zensatra.base.ext.color
import com.zensatra.base.ext.drawable
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.sp2px
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.activity.DetailActivity
import com.cyvera.activity.PermissionManagerActivity
import com.cyvera.activity.PositionService
import com.cyvera.activity.UserCenterActivity
import com.cyvera.activity.UserLoginActivity
import com.cyvera.adapter.HomeRecordAdapter
import com.cyvera.app.App
import com.cyvera.base.MyBaseFragment
import com.cyvera.model.NotificationModel
import com.cyvera.model.OrderModel
import com.cyvera.model.requestBean.QueryOrderModel
import com.cyvera.utils.CommonUtils
import com.cyvera.utils.RxLocationUtils
import com.cyvera.utils.cityUtils
import com.cyvera.view.BackLocationDialog
import com.cyvera.viewModel.UserViewModel

import kotlinx.android.synthetic.main.home_fragment_copy.*

import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

/**
 * Implements the refresh and load-more listeners so that srl_content, wired in initView, calls
 * onRefresh and onLoadMore on this fragment.
 */
class HomeFragmentCopy : MyBaseFragment(), OnRefreshListener, OnLoadMoreListener {

    /**
     * viewModel
     */
    private lateinit var viewModel: UserViewModel

    /**
     * 数据
     */
    private var goodList = mutableListOf<OrderModel>()

    /**
     * 适配器
     */
    private val listAdapter: HomeRecordAdapter by lazy {
        // Built lazily over goodList itself, so the adapter and the observer work on the same list
        // instance.
        HomeRecordAdapter(
            this.goodList
        )
    }

    /**
     * 是否有更多数据
     */
    private var hasMore = true

    /**
     * 选择的省份
     */
    private var mEndProvince: String = ""

    /**
     * 选择的城市
     */
    private var mEndCity: String = ""

    /**
     * 选择的区，县
     */
    private var mEndArea: String = ""

    /**
     * 是否拼车
     */
    private var spell = "0"

    /**
     * 顶部title
     */
    private var mStartProvince: String = ""
    /**
     * Start region, written into model.car_order_hair_* by getOrderQuery; it comes from a
     * notification, from the App location, or from the picker in backClick.
     */
    private var mStartCity: String = ""
    private var mStartArea: String = ""
    /**
     * Text shown as the left title by getOrderQuery: the start city, the province when the city is
     * "全部", or "全国" when every level is "全部".
     */
    private var mShowTitle: String = ""

    /**
     * 当前经度
     */
    private var mCurrentJingdu: String = "0,0"

    /**
     * 当前省份
     */
    private var mCurrentProvinceName = ""
    /**
     * Kept so that onDestroy can stop the service; each insertdriverside call replaces it.
     */
    private var positionService: Intent? = null
    /**
     * 升序 true 降序 false
     */
    private var mSort = false

    /**
     * 0 距离排序  1时间排序  2金额排序
     */
    private var mSortType = 0

    /**
     * 参数模型
     */
    private val model: QueryOrderModel by lazy {
        // One query object is reused by every request, so filters, sort and page number persist
        // between calls; pageNum acts as the paging cursor.
        QueryOrderModel()
    }

    /**
     * 标题文字颜色
     */
    fun setLeftTitleColor(@ColorRes color: Int) {
        // Unit 0 matches TypedValue.COMPLEX_UNIT_PX, so the size is passed already converted from
        // 12sp to pixels.
        title_bar.leftView.setTextColor(this@HomeFragmentCopy.color(color))
        title_bar.setLeftSize(0, sp2px(12f).toFloat())
    }

    /**
     * 标题文字左边图标
     */
    fun setLeftDrawable(@DrawableRes resource: Int) {
        title_bar.setLeftIcon(drawable(resource))
    }

    /**
     * 标题文字
     */
    fun setLeftTitle(leftTitle: String) {
        // The leading space separates the text from the location icon set by setLeftDrawable.
        title_bar.setLeftTitle(" $leftTitle")
        title_bar.setLeftSize(0, (mContext.resources.getDimensionPixelSize(R.dimen.dimen_12).toFloat()))
    }

    /**
     * 标题右边图片
     */
    fun setRightImg(@DrawableRes resource: Int) {
        title_bar.setRightIcon(drawable(resource))
    }

    /**
     * 设置首页标题
     */
    fun setHomeTitle(title: String = "") {
        // Colour 0 is fully transparent, so the rounded shape set on base_head at the end shows
        // through the bar.
        title_bar.setBackgroundColor(0)
        title_bar.titleView.setTextColor(color(R.color.white))
        setLeftTitleColor(R.color.white)
        setLeftDrawable(R.mipmap.my_location_icon)
        setLeftTitle("...")
        setRightImg(R.mipmap.user_center_icon)
        setTitle(title)
        // ImmersionBar pads base_head below the status bar; its calls are null-safe chained, so a
        // null step skips the rest.
        ImmersionBar.with(this)
            .titleBar(base_head)
            ?.statusBarDarkFont(true)
            ?.keyboardEnable(true)
            ?.navigationBarDarkIcon(true)
            ?.autoDarkModeEnable(true)
            ?.init()
        base_head.setBackgroundResource(R.drawable.shape_title)
    }

    override fun initView() {
        // The title passed in is "today's cargo"; the left text then reads "locating" until
        // getOrderQuery replaces it with mShowTitle.
        setHomeTitle("当天货源")
        setLeftTitle("定位中")
        title_bar.setLineVisible(false)
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
        rv_list.adapter = listAdapter
    }

    /**
     * 更新目的地位
     */
    fun pushUpdatePosition(notificationModel: NotificationModel) {
        // Stores the notification and queries at once, while pushUpdatePositionData only stores it
        // for the next initStartEndPosition call.
        this.mNotificationModel = notificationModel
        initStartEndPosition()
    }

    /**
     * 更新目的地位
     */
    fun pushUpdatePositionData(notificationModel: NotificationModel) {
        this.mNotificationModel = notificationModel
    }

    /**
     * 初始化目的地位置
     */
    private var mNotificationModel: NotificationModel? = null
    /**
     * With a stored notification, the start and destination both come from it, and the destination
     * is also pushed into the model. Without one, only the start is taken from the App location,
     * and any earlier destination filter stays in the model. getOrderQuery then resets the query
     * to page 1. Any exception is logged, and no query is sent.
     */
    private fun initStartEndPosition() {
        try {
            if (mNotificationModel != null) {
                mStartProvince = mNotificationModel!!.car_order_hair_province
                mStartCity = mNotificationModel!!.car_order_hair_city
                mStartArea = mNotificationModel!!.car_order_hair_area
                mEndProvince = mNotificationModel!!.car_order_harvest_province
                mEndCity = mNotificationModel!!.car_order_harvest_city
                mEndArea = mNotificationModel!!.car_order_harvest_area
                model.car_order_harvest_province = mEndProvince
                model.car_order_harvest_city = mEndCity
                model.car_order_harvest_area = mEndArea
                address.text = "收货地址：" + mEndCity
            } else {
                mStartProvince = App.provinceName
                mStartCity = App.cityName
                mStartArea = App.districtName
            }
            mShowTitle = mStartCity
            getOrderQuery()
        } catch (e: java.lang.Exception) {
            Log.e("syy", "syy===initStartEndPosition" + e.message)
            e.printStackTrace()
        }
    }

    override fun initData() {
        // A process-wide flag, so the push, TTS and analytics setup runs once even if the fragment
        // is created again.
        if (!App.isInitSetting) {
            App.app.initPush()
            App.app.initTts()
            App.app.initUmeng()
            App.isInitSetting = true
        }

        // Chooses between prompting through XXPermissions and silently checking the current grant.
        // Both paths end the same way: with permission, a location fix is requested and
        // backLocationCheck starts the service; without it, the list is queried from the stored
        // App location and the service starts with false.
        var isRequestPermission = CommonUtils.isRequestPermission(CommonUtils.permission_main_location)
        if (isRequestPermission) {
            XXPermissions.with(this)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        if (all) {
                            // On success the fix is copied into App before initStartEndPosition
                            // runs, so the query uses the new region. driverAddress is
                            // "longitude,latitude", for example "116.4,39.9". mCurrentJingdu is
                            // set after the query, so the query does not read it.
                            RxLocationUtils.getLocationData(activity as Activity, true, { data ->
                                App.driverAddress = data.longitude.toString() + "," + data.latitude.toString()
                                App.provinceName = data.province
                                App.cityName = data.city
                                App.districtName = data.district
                                App.longitude = data.longitude
                                App.latitude = data.latitude
                                initStartEndPosition()
                                mCurrentJingdu = App.driverAddress
                                mCurrentProvinceName = App.provinceName
                            }, {
                                // Without a fix the list is queried from the App location fields.
                                initStartEndPosition()
                                mCurrentJingdu = App.driverAddress
                                mCurrentProvinceName = App.provinceName
                            })
                            // Runs right after the location request, without waiting for either
                            // callback.
                            backLocationCheck()
                        } else {
                            // all is false when only part of the request was granted; this is
                            // handled like a denial.
                            initStartEndPosition()
                            mCurrentJingdu = App.driverAddress
                            mCurrentProvinceName = App.provinceName
                            // The service start is posted to the UI thread of the host activity
                            // and is skipped if the fragment is detached.
                            activity?.runOnUiThread {
                                insertdriverside(false)
                            }
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        initStartEndPosition()
                        mCurrentJingdu = App.driverAddress
                        mCurrentProvinceName = App.provinceName
                        activity?.runOnUiThread {
                            insertdriverside(false)
                        }
                    }
                })

        } else {
            // No prompt on this path: the grant is checked directly.
            if (XXPermissions.isGranted(activity as Activity, Permission.ACCESS_FINE_LOCATION)) {
                RxLocationUtils.getLocationData(activity as Activity, true, { data ->
                    App.driverAddress = data.longitude.toString() + "," + data.latitude.toString()
                    App.provinceName = data.province
                    App.cityName = data.city
                    App.districtName = data.district
                    App.longitude = data.longitude
                    App.latitude = data.latitude
                    initStartEndPosition()
                    mCurrentJingdu = App.driverAddress
                    mCurrentProvinceName = App.provinceName
                }, {
                    initStartEndPosition()
                    mCurrentJingdu = App.driverAddress
                    mCurrentProvinceName = App.provinceName
                })
                backLocationCheck()
            } else {
                initStartEndPosition()
                mCurrentJingdu = App.driverAddress
                mCurrentProvinceName = App.provinceName
                activity?.runOnUiThread {
                    insertdriverside(false)
                }
            }
        }

        //货源查询回调
        viewModel.orderQueryData.observe(this, Observer {
            when (it) {
                is VmState.Loading -> {
                    // The Loading state only opens the dialog; Success and Error both close it.
                    showLoadingDialog()
                }
                is VmState.Success -> {
                    val resp = it.data
                    // Page 1 replaces the list and scrolls to the top; later pages append. More
                    // data is assumed only when a full page came back: with a pageSize of 10, 10
                    // rows gives true and 7 gives false. A null body gives false.
                    hasMore = if (resp != null) {
                        if (model.pageNum != 1) {
                            goodList.addAll(resp)
                            listAdapter.setList(goodList)
                        } else {
                            goodList.clear()
                            goodList.addAll(resp)
                            listAdapter.setList(goodList)
                            rv_list.scrollToPosition(0)
                        }
                        resp.size >= model.pageSize
                    } else {
                        false
                    }
                    dismissLoadingDialog()
                    // Hands the list, adapter, state layout and refresh layout to stopLoad, so the
                    // refresh and load-more indicators are ended after every result.
                    goodList.stopLoad(listAdapter, stateLayout, srl_content)
                }
                is VmState.Error -> {
                    // Shows the server's error message.
                    showToast(it.error.errorMsg)
                    dismissLoadingDialog()
                    // A failed page is asked for again by the next load-more.
                    if (model.pageNum > 1) model.pageNum--
                    goodList.stopLoad(listAdapter, stateLayout, srl_content)
                }
            }
        })
        // Runs after the observer is registered, so it is independent of the list query.
        checkUpdate()
    }

    /**
     * Starts PositionService with a flag telling it whether background location is granted. It
     * then shows the background-location dialog only once per install. The preference is cleared
     * before the dialog is shown, so dismissing it never brings it back. Accepting opens
     * PermissionManagerActivity, and declining does nothing.
     */
    private fun backLocationCheck() {
        // 如果当前没有授予后台定位权限
        val isBackLocation = XXPermissions.isGranted(
            activity as Activity,
            Permission.ACCESS_BACKGROUND_LOCATION
        )
        if (isBackLocation) {
            activity?.runOnUiThread {
                insertdriverside(true)
            }
        } else {
            activity?.runOnUiThread {
                insertdriverside(false)
            }
        }
        val isFirst = SPUtils.getInstance().getBoolean("isFirstLocationDialog", true)
        if (isFirst) {
            SPUtils.getInstance().put("isFirstLocationDialog", false)
            BackLocationDialog(activity as Activity, {
                activity?.startActivity(
                    Intent(
                        activity,
                        PermissionManagerActivity::class.java
                    ).putExtras()
                )
            }, {

            }).show()
        }
    }

    /**
     * 检查版本更新，版本号逐段按整数比较
     */
    private fun checkUpdate() {
        // rxLifeScope ties the coroutine to this fragment's lifecycle. tryAwait yields null on a
        // network or parse failure, which skips the check.
        rxLifeScope.launch {
            RxHttp.get("version/queryAppVersion/wl")
                .toClass<String>()
                .tryAwait()?.let {
                    try {
                        // An empty body or the literal text "null" is treated as no published
                        // version.
                        if (it.toString() != "" && it.toString() != "null") {
                            // Versions are compared part by part. A non-numeric version string
                            // throws here and is caught below, so no dialog appears.
                            if (CommonUtils.isNewerVersion(it.toString(), AppUtils.getAppVersionName())) {
                                // Shows an update dialog with the server version, a fixed
                                // description and a fixed download link; the last argument is
                                // passed as true.
                                UpdateUtil(mContext).showNormalUpdateDialog(
                                    UpdateInfo(
                                        it.toString(),
                                        "更新了一些内容",
                                        "https://download.example/driver.apk"
                                    ), "新版本", "", "立即更新", "取消", true
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
        }
    }

    /**
     * 右上角点击事件
     */
    fun rightClick() {
        // A logged-in user goes to the user center. Otherwise the login screen opens and the host
        // activity finishes, so Back does not return here.
        if (App.isLogin()) {
            activity?.startActivity(
                Intent(
                    activity,
                    UserCenterActivity::class.java
                ).putExtras()
            )
        } else {
            activity?.startActivity(
                Intent(
                    activity,
                    UserLoginActivity::class.java
                ).putExtras()
            )
            activity?.finish()
        }
    }

    override fun initListener() {
        // The left title opens the start-region picker, the right icon opens the account screens,
        // and a title tap does nothing.
        title_bar.setOnTitleBarListener(object : OnTitleBarListener {
            /**
             * 左边点击事件
             */
            override fun onLeftClick(v: View?) {
                backClick()
            }

            /**
             * 右边点击事件
             */
            override fun onRightClick(v: View?) {
                rightClick()
            }

            override fun onTitleClick(v: View?) {
            }
        })

        // A String on the "login" channel means the session ended. Login data is cleared, the
        // message is shown, and the login screen starts in a fresh task while this activity
        // finishes. Values of any other type are ignored.
        ElegantBus.getDefault("login")
            .observe(this, object : ObserverWrapper<Any>() {
                override fun onChanged(value: Any?) {
                    if (value is String) {
                        App.clearLoginData()
                        showToast(value)
                        startActivity(
                            Intent(
                                activity as Activity,
                                UserLoginActivity::class.java
                            ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        )
                        activity?.finish()
                    }
                }
            });

        // An Int on "updateHomeData" is a row index to remove. getItemOrNull guards an
        // out-of-range index, and stopLoad runs even when nothing was removed, so the list's load
        // state is updated either way.
        ElegantBus.getDefault("updateHomeData")
            .observe(this, object : ObserverWrapper<Any>() {
                override fun onChanged(value: Any?) {
                    if (value is Int) {
                        if (listAdapter.getItemOrNull(value) != null) {
                            val item = listAdapter.getItem(value)
                            listAdapter.remove(item)
                        }
                        goodList.stopLoad(listAdapter, stateLayout, srl_content)
                    }
                }
            });

        //选择目的地
        click(rr_select_end_address) {
            // Destination picker. When all three levels are "全部", the label reads nationwide. With
            // a province such as Guangdong and city "全部", it shows the province; otherwise it
            // shows the city. Unlike getOrderQuery, this sends the model directly: the page is
            // reset here, and the start fields keep the values from the last query.
            cityUtils.showCityPop(mContext, true, mEndProvince, mEndCity, mEndArea) { provinces, citys, areas ->
                if (provinces == "全部" && citys == "全部" && areas == "全部") {
                    address.text = "收货地址：全国"
                } else {
                    if (citys == "全部") {
                        address.text = "收货地址：" + provinces
                    } else {
                        address.text = "收货地址：" + citys
                    }
                }
                model.pageNum = 1
                model.car_order_harvest_province = provinces.orEmpty()
                model.car_order_harvest_city = citys.orEmpty()
                model.car_order_harvest_area = areas.orEmpty()

                mEndProvince = provinces.orEmpty()
                mEndCity = citys.orEmpty()
                mEndArea = areas.orEmpty()
                viewModel.orderQuery(model)
            }
        }

        //货源详情
        listAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as OrderModel
            // Opens the detail screen with the order id and the row position.
            activity?.startActivity(
                Intent(
                    activity, DetailActivity::class.java
                ).putExtras(
                    Pair("carOrderId", entity.carOrderId),
                    Pair("position", position),
                )
            )
        }


        //分享点击事件
        listAdapter.addChildClickViewIds(R.id.tv_share)
        // Only tv_share is registered as a child click. A successful share shows a toast and
        // reports to the server through presentshareback(2); errors and cancels only show a toast.
        listAdapter.setOnItemChildClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as OrderModel
            when (view.id) {
                R.id.tv_share -> {
                    UmengShareManager.getInstance().getShareMenu(
                        activity as Activity,
                        "示例物流司机端",
                        "我正在使用示例物流司机端，赶紧跟我一起来来体验！",
                        "https://images.example/share.jpg",
                        "https://share.example/fx/html/userorder?carOrderId=${entity.carOrderId}",
                        object : UMShareListener {
                            override fun onStart(share_media: SHARE_MEDIA?) {}
                            override fun onResult(share_media: SHARE_MEDIA?) { // 成功
                                showToast("分享成功")
                                viewModel.presentshareback(
                                    2
                                )
                            }

                            override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) { // 失败
                                showToast("分享失败")
                            }

                            override fun onCancel(share_media: SHARE_MEDIA?) { // 取消
                                showToast("分享取消")
                            }
                        })
                }
            }
        }

        click(tv_time) {
            // Tapping the active column flips the direction, and tapping another column switches
            // to it with mSort false. For example, tapping time twice first sets type 1 with
            // false, then true. distanceSort carries the direction for whichever column is active,
            // and getOrderQuery restarts at page 1.
            if (mSortType == 1) {//已经是该规则
                mSort = !mSort
            } else {//切换新规则 默认降序
                mSortType = 1
                mSort = false
            }
            updateSortImg()
            model.distanceSort = mSort
            model.sortType = mSortType
            getOrderQuery()
        }
        click(tv_money) {
            if (mSortType == 2) {//已经是该规则
                mSort = !mSort
            } else {//切换新规则 默认降序
                mSortType = 2
                mSort = false
            }
            updateSortImg()
            model.distanceSort = mSort
            model.sortType = mSortType
            getOrderQuery()
        }
        click(tv_distance) {
            if (mSortType == 0) {//已经是该规则
                mSort = !mSort
            } else {//切换新规则 默认降序
                mSortType = 0
                mSort = false
            }
            updateSortImg()
            model.distanceSort = mSort
            model.sortType = mSortType
            getOrderQuery()
        }
    }

    /**
     * 更新排序图标
     */
    private fun updateSortImg() {
        // setCompoundDrawables draws with each drawable's existing bounds, so bounds are set to
        // the minimum size first. The active column shows the down arrow when mSort is true and
        // the up arrow otherwise, while the other two share one neutral drawable instance. A value
        // of mSortType outside 0 to 2 changes no icon.
        try {
            val drawable = activity?.getDrawable(R.mipmap.arrow_normal)
            val up_drawable = activity?.getDrawable(R.mipmap.arrow_up)
            val down_drawable = activity?.getDrawable(R.mipmap.arrow_down)
            drawable?.setBounds(
                0, 0, drawable.minimumWidth,
                drawable.minimumHeight
            )
            up_drawable?.setBounds(
                0, 0, up_drawable.minimumWidth,
                up_drawable.minimumHeight
            )
            down_drawable?.setBounds(
                0, 0, down_drawable.minimumWidth,
                down_drawable.minimumHeight
            )
            when (mSortType) {
                0 -> {
                    if (mSort) {//降序
                        tv_distance.setCompoundDrawables(null, null, down_drawable, null)
                    } else {//升序
                        tv_distance.setCompoundDrawables(null, null, up_drawable, null)
                    }
                    tv_time.setCompoundDrawables(null, null, drawable, null)
                    tv_money.setCompoundDrawables(null, null, drawable, null)
                }
                1 -> {
                    if (mSort) {//降序
                        tv_time.setCompoundDrawables(null, null, down_drawable, null)
                    } else {//升序
                        tv_time.setCompoundDrawables(null, null, up_drawable, null)
                    }
                    tv_money.setCompoundDrawables(null, null, drawable, null)
                    tv_distance.setCompoundDrawables(null, null, drawable, null)
                }
                2 -> {
                    if (mSort) {//降序
                        tv_money.setCompoundDrawables(null, null, down_drawable, null)
                    } else {//升序
                        tv_money.setCompoundDrawables(null, null, up_drawable, null)
                    }
                    tv_time.setCompoundDrawables(null, null, drawable, null)
                    tv_distance.setCompoundDrawables(null, null, drawable, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 筛选拼车
     */
    private fun selectPinCar() {
        // Swaps which filter buttons are visible, stores spell and re-queries from page 1.
        pin_car.gone()
        all_car.gone()
        select_all_car.visible()
        select_pin_car.visible()
        spell = "1"
        getOrderQuery()
    }

    /**
     * 筛选全部
     */
    private fun selectAllCar() {
        // The reverse swap of selectPinCar, setting spell back to "0".
        pin_car.visible()
        all_car.visible()
        select_all_car.gone()
        select_pin_car.gone()
        spell = "0"
        getOrderQuery()
    }

    /**
     * 左边点击事件
     */
    fun backClick() {
        // Start-region picker. A null level keeps the previous value, and the title follows the
        // same "全部" rules as the destination label. getOrderQuery then shows the title and
        // restarts paging.
        cityUtils.showCityPop(
            mContext, true, mStartProvince, mStartCity, mStartArea
        ) { provinces, citys, areas ->
            if (provinces != null) {
                mStartProvince = provinces
            }
            if (citys != null) {
                mStartCity = citys
            }
            if (areas != null) {
                mStartArea = areas
            }
            if (provinces == "全部" && citys == "全部" && areas == "全部") {
                mShowTitle = "全国"
            } else {
                if (citys == "全部") {
                    mShowTitle = provinces.toString()
                } else {
                    mShowTitle = citys.toString()
                }
            }
            getOrderQuery()
        }
    }

    /**
     * 查询更新
     */
    private fun updatePositionQuery() {
        // Used by pull-to-refresh; getOrderQuery resets to page 1, so the observer replaces the
        // list.
        getOrderQuery()
    }

    /**
     * 刷新订单
     */
    private fun getOrderQuery() {
        // Every fresh query passes through here. It shows mShowTitle, copies the start region, and
        // builds the GPS text by joining the App province, city and district with no separator.
        // The page is reset to 1.
        setLeftTitle(mShowTitle)
        model.car_order_hair_province = mStartProvince
        model.car_order_hair_city = mStartCity
        model.car_order_hair_area = mStartArea
        model.sgGPSAddress = App.provinceName + App.cityName + App.districtName
        model.pageNum = 1
        model.spell = "3"
        viewModel.orderQuery(model)
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        updatePositionQuery()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request. If the request fails, the Error branch lowers it
        // again.
        if (hasMore) {
            model.pageNum++
            viewModel.orderQuery(model)
        } else {
            // Ends the footer and marks that no more data exists.
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    private fun insertdriverside(hasBackPermission: Boolean) {
        // Each call builds a new Intent. Starting an already running service delivers the new
        // extra to its onStartCommand instead of creating a second instance.
        positionService = Intent(activity as Activity, PositionService::class.java)
        positionService!!.putExtra("hasBackPermission", hasBackPermission)
        activity?.startService(positionService)
    }

    override fun onDestroy() {
        // Stops the service through the last intent built by insertdriverside, if any.
        if (positionService != null) {
            activity?.stopService(positionService)
        }
        super.onDestroy()
    }

    override fun initViewModel() {
        // The ViewModel is scoped to this fragment, so orderQueryData survives configuration
        // changes with it.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun getLayoutID(): Int = R.layout.home_fragment_copy
}
