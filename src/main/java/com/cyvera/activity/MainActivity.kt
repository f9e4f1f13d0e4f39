/*
 * Shows the driver's home screen, a paged list of orders filtered by start region, end region and
 * sort order, and keeps that filter in one shared QueryOrderModel. The start region comes from a
 * tapped notification, the device location, or the location already stored on App. Every change
 * funnels through getOrderQuery or a direct viewModel.orderQuery call, and one observer on
 * orderQueryData fills the list. Load-more only raises the page number on the same model, so the
 * filter carries across pages. The screen also stores the full address tree, runs a background
 * position service, checks for app updates, and listens for logout and list-removal events on the
 * bus.
 */
package com.cyvera.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.rxLifeScope
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.quadaRix.umenglibrary.UmengShareManager
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.kongzueupdatesdk.UpdateInfo
import com.kongzue.kongzueupdatesdk.UpdateUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zensatra.base.application.BaseApplication
import com.zensatra.base.ext.click
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.startActivity
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.adapter.HomeRecordAdapter
import com.cyvera.app.App
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.NotificationModel
import com.cyvera.model.OrderModel
import com.cyvera.model.requestBean.QueryOrderModel
import com.cyvera.utils.CommonUtils
import com.cyvera.utils.RxLocationUtils
import com.cyvera.utils.cityUtils
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_home.*
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

class MainActivity : MyBaseActivity(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Set from the extra "notificationMessage" on creation and on each new intent; while non-null,
     * initStartEndPosition takes both regions from it instead of the device location.
     */
    private var mNotificationModel: NotificationModel? = null

    private var positionService: Intent? = null//定位服务

    lateinit var viewModel: UserViewModel
    val model by lazy { QueryOrderModel() }
    /**
     * The same list instance backs listAdapter, so the observer mutates it in place and hands it
     * back with setList.
     */
    var goodList: MutableList<OrderModel> = ArrayList()
    val listAdapter by lazy { HomeRecordAdapter(goodList) }
    /**
     * Recomputed on every successful page; onLoadMore reads it to decide between requesting the
     * next page and marking the list as finished.
     */
    var hasMore = true
    /**
     * The end region last picked or taken from a notification, passed back into the city picker so
     * it opens on the current choice.
     */
    var mEndProvince = ""
    var mEndCity = ""
    var mEndArea = ""
    private var spell = "0"

    var mCurrentProvinceName: String = ""//当前位置省的名字

    override fun initView() {
        setHomeTitle("当天货源")
        setLeftTitle("定位中")
        setLineVisible(false)

        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
        rv_list.adapter = listAdapter
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            mNotificationModel = intent.getParcelableExtra("notificationMessage")
            initStartEndPosition()
        }
    }

    /**
     * The start region and title that getOrderQuery copies into the query and the left title;
     * backClick and initStartEndPosition are the only writers.
     */
    private var mStartProvince = ""
    private var mStartCity = ""
    private var mStartArea = ""
    private var mShowTitle = ""
    /**
     * Sets the start region and then runs a fresh page-1 query; any exception is only logged, so
     * the query is skipped when one is thrown. With no notification the end fields stay as they
     * were, so an earlier end filter still applies.
     */
    fun initStartEndPosition() {
        try {
            when {
                mNotificationModel != null -> {
                    mStartProvince = mNotificationModel!!.car_order_hair_province
                    mStartCity = mNotificationModel!!.car_order_hair_city
                    mStartArea = mNotificationModel!!.car_order_hair_area
                    mEndProvince = mNotificationModel!!.car_order_harvest_province
                    mEndCity = mNotificationModel!!.car_order_harvest_city
                    mEndArea = mNotificationModel!!.car_order_harvest_area

                    model.car_order_harvest_province = mEndProvince
                    model.car_order_harvest_city = mEndCity
                    model.car_order_harvest_area = mEndArea
                    address.text = "收货地址：$mEndCity"
                }
                else -> {
                    mStartProvince = App.provinceName
                    mStartCity = App.cityName
                    mStartArea = App.districtName
                }
            }
            // The title shows the start city here; only backClick can switch it to a province or
            // to "全国".
            mShowTitle = mStartCity
            getOrderQuery()
        } catch (e: Exception) {
            Log.e("syy", "syy===initStartEndPosition" + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Opens the city picker on the current start region; a null name keeps the previous value for
     * that level, so a partial pick changes only the levels that were returned.
     */
    override fun backClick() {
        cityUtils.showCityPop(mContext, true, mStartProvince, mStartCity, mStartArea) { pName, cName, aName ->
            if (pName != null) {
                mStartProvince = pName
            }
            if (cName != null) {
                mStartCity = cName
            }
            if (aName != null) {
                mStartArea = aName
            }
            // "全部" marks the all choice: all three levels give "全国", an all city shows the
            // province name, otherwise the city name is shown.
            mShowTitle = if (pName == "全部" && cName == "全部" && aName == "全部") {
                "全国"
            } else if (cName == "全部") {
                pName.toString()
            } else {
                cName.toString()
            }
            getOrderQuery()
        }
    }

    /**
     * A guest goes to login and this screen is finished; a logged-in user opens the user centre on
     * top of it.
     */
    override fun rightClick() {
        if (App.isLogin) {
            startActivity<UserCenterActivity>()
        } else {
            startActivity<UserLoginActivity>()
            finish()
        }
    }

    /**
     * viewModel is lateinit and read here, so initViewModel must have assigned it before this
     * runs.
     */
    override fun initData() {
        // The App flag keeps push, TTS and share setup to one run per process, however often this
        // screen is recreated.
        if (!App.isInitSetting) {
            App.app.initPush()
            App.app.initTts()
            App.app.initUmeng()
            App.isInitSetting = true
        }

        getAllAddress()

        // Read before any location branch below, because every branch ends in
        // initStartEndPosition, which checks this field.
        mNotificationModel = intent.getParcelableExtra("notificationMessage")

        // With fine location granted the device is located first; otherwise the list is queried
        // from the location already held on App, optionally after a dialog that offers to request
        // the permission.
        when {
            XXPermissions.isGranted(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
            ) -> {
                requestLocationInfo()
            }
            else -> {
                // When this returns true the rationale dialog decides the path: confirm requests
                // the permission, cancel falls back to the stored location and starts the position
                // service.
                if (CommonUtils.isRequestPermission(CommonUtils.permission_main_location)) {
                    MessageDialog.build()
                            .setTitle("定位权限")
                            .setMessage("是否开启定位能力，关闭此项后，无法正常获取当前位置信息，请点击开始授权定位权限功能")
                            .setOkButton("确定") { _, _ ->
                                requestLocationInfo()
                                false
                            }
                            .setCancelButton("取消") { _, _ ->
                                initStartEndPosition()
                                mCurrentJingdu = App.driverAddress
                                mCurrentProvinceName = App.provinceName
                                runOnUiThread { insertdriverside(false) }
                                false
                            }
                            .show()
                } else {
                    initStartEndPosition()
                    mCurrentJingdu = App.driverAddress
                    mCurrentProvinceName = App.provinceName
                    runOnUiThread { insertdriverside(false) }
                }
            }
        }


        // The single sink for every order query on this screen, including load-more and the
        // end-address picker.
        viewModel.orderQueryData.observe(this) { result ->
            when (result) {
                is VmState.Loading -> {
                    showLoadingDialog()
                    return@observe
                }
                is VmState.Success -> {
                    result.data?.let {
                        // Page 1 replaces the list and scrolls to the top; later pages append. A
                        // null data payload only clears hasMore and leaves the list unchanged.
                        if (model.pageNum != 1) {
                            goodList.addAll(it)
                            listAdapter.setList(goodList)
                        } else {
                            goodList.clear()
                            goodList.addAll(it)
                            listAdapter.setList(goodList)
                            rv_list.scrollToPosition(0)
                        }
                        // A full page suggests more may follow: with pageSize 10, 10 rows keep
                        // hasMore true, while 7 rows set it false and the next load-more shows no
                        // more data.
                        hasMore = it.size >= model.pageSize
                    } ?: let {
                        hasMore = false
                    }
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(result.error.errorMsg)
                    dismissLoadingDialog()
                    // A failed page is asked for again by the next load-more.
                    if (model.pageNum > 1) model.pageNum--
                }
            }
            stopLoad(goodList, listAdapter, stateLayout, srl_content)
        }

        // Runs after the observer is registered and does not depend on the location outcome.
        checkUpdate()
    }

    private var mSortType = 0
    private var mSort = false
    /**
     * A "longitude,latitude" string; it stays "0,0" until one of the location paths copies
     * App.driverAddress into it.
     */
    var mCurrentJingdu: String = "0,0"

    /**
     * Requests fine location and then fills the App location fields that initStartEndPosition and
     * getOrderQuery read.
     */
    private fun requestLocationInfo() {
        XXPermissions.with(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        // Only a full grant starts a location fix; a partial grant takes the same
                        // fallback as a denial.
                        if (all) {
                            RxLocationUtils.getLocationData(this@MainActivity, true, { data: AMapLocation ->
                                App.driverAddress = data.longitude.toString() + "," + data.latitude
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
                            }
                            )
                            backLocationCheck()
                        } else {
                            initStartEndPosition()
                            mCurrentJingdu = App.driverAddress
                            mCurrentProvinceName = App.provinceName
                            runOnUiThread { insertdriverside(false) }
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        initStartEndPosition()
                        mCurrentJingdu = App.driverAddress
                        mCurrentProvinceName = App.provinceName
                        runOnUiThread { insertdriverside(false) }
                    }
                })
    }

    /**
     * Asks the server for a version string inside a coroutine tied to the activity lifecycle;
     * tryAwait gives null on a failed request, so nothing is shown.
     */
    private fun checkUpdate() {
        rxLifeScope.launch {//开启协程
            RxHttp.get("version/queryAppVersion/wl").toClass<String>()
                    .tryAwait()?.let {
                        try {
                            // An empty body or the literal text "null" means no version is
                            // published.
                            if (it != "" && it != "null") {
                                // Versions are compared part by part. A non-numeric part throws and
                                // is caught below, so no update prompt appears.
                                if (CommonUtils.isNewerVersion(it, AppUtils.getAppVersionName())) {
                                    // Installing a downloaded package needs
                                    // REQUEST_INSTALL_PACKAGES, so the update dialog opens only
                                    // once it is granted; otherwise the dialogs lead to the
                                    // permission request or its settings page.
                                    if (XXPermissions.isGranted(this@MainActivity, Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                                        updateDialog(it)
                                    } else {
                                        MessageDialog.build()
                                                .setTitle("应用更新权限")
                                                .setMessage("安装应用须要打开未知来源权限，请去设置中开启权限")
                                                .setOkButton("确认") { dialog, _ ->
                                                    dialog.dismiss()
                                                    XXPermissions.with(this@MainActivity)
                                                            .permission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                                                            .request(object : OnPermissionCallback {
                                                                override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                                                                    updateDialog(it)
                                                                }

                                                                override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                                                                    MessageDialog.build()
                                                                            .setTitle("更新应用权限")
                                                                            .setMessage("如果将更新应用权限禁止后将无法自动更新安装最新的app")
                                                                            .setCancelable(true)
                                                                            .setOkButton("去打开") { dialog, _ ->
                                                                                XXPermissions.startPermissionActivity(this@MainActivity, Manifest.permission.REQUEST_INSTALL_PACKAGES)
                                                                                false
                                                                            }
                                                                            .show()
                                                                }
                                                            })
                                                    false
                                                }
                                                .setCancelButton("取消") { dialog, _ ->
                                                    MessageDialog.build()
                                                            .setTitle("更新应用权限")
                                                            .setMessage("如果将更新应用权限禁止后将无法自动更新安装最新的app")
                                                            .setCancelable(true)
                                                            .setOkButton("去打开") { dialog, _ ->
                                                                XXPermissions.startPermissionActivity(this@MainActivity, Manifest.permission.REQUEST_INSTALL_PACKAGES)
                                                                false
                                                            }
                                                            .show()
                                                    false
                                                }
                                                .show()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
        }
    }

    /**
     * Shows the library's standard update dialog; the version string received from checkUpdate is
     * passed as the first UpdateInfo argument, and the final true argument is passed on to the
     * library unchanged.
     */
    fun updateDialog(url: String) {
        UpdateUtil(mContext).showNormalUpdateDialog(
                UpdateInfo(url, "更新了一些内容", "https://storage.example/release.apk"),
                "新版本",
                "",
                "立即更新",
                "取消",
                true
        )
    }

    /**
     * 退出登录通知、刷新首页列表
     */
    override fun initListener() {
        // A String on the "login" bus carries a logout message: login data is cleared and the
        // login screen starts in a new, cleared task.
        ElegantBus.getDefault<Any>("login").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                if (value is String) {
                    App.clearLoginData()
                    showToast(value.toString())
                    startActivity(
                            Intent(this@MainActivity, UserLoginActivity::class.java)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    )
                    finish()
                }
            }
        })
        // An Int on "updateHomeData" is taken as an adapter position; getItemOrNull returns null
        // for an index out of range, and then nothing is removed.
        ElegantBus.getDefault<Any>("updateHomeData").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                if (value is Int) {
                    listAdapter.getItemOrNull(value)?.let { listAdapter.remove(it) }
                    stopLoad(goodList, listAdapter, stateLayout, srl_content)
                }
            }
        })
        // Picks the end region with the same "全部" rules as the start picker, but only for the
        // address label.
        rr_select_end_address.click {
            cityUtils.showCityPop(mContext, true, mEndProvince, mEndCity, mEndArea) { pName, cName, aName ->
                if (pName == "全部" && cName == "全部" && aName == "全部") {
                    address.text = "收货地址：全国"
                } else if (cName == "全部") {
                    address.text = "收货地址：$pName"
                } else {
                    address.text = "收货地址：$cName"
                }
                // Unlike getOrderQuery this queries directly, so the start region and title stay
                // as they were. A null name filters nothing.
                model.pageNum = 1
                model.car_order_harvest_province = pName.orEmpty()
                model.car_order_harvest_city = cName.orEmpty()
                model.car_order_harvest_area = aName.orEmpty()
                mEndProvince = pName.orEmpty()
                mEndCity = cName.orEmpty()
                mEndArea = aName.orEmpty()
                viewModel.orderQuery(model)
            }
        }
        // Passes the order id and its list position to the detail screen.
        listAdapter.setOnItemClickListener { adapter, _, i ->
            val model = adapter.getItem(i) as OrderModel
            startActivity<DetailActivity>(
                    "carOrderId" to model.carOrderId,
                    "position" to i
            )
        }
        // Child clicks reach the listener below only for views registered here, so only the share
        // button is handled.
        listAdapter.addChildClickViewIds(R.id.tv_share)
        listAdapter.setOnItemChildClickListener { adapter, view, position ->
            val orderModel = adapter.getItem(position) as OrderModel
            when (view.id) {
                R.id.tv_share -> {
                    UmengShareManager.getInstance().getShareMenu(
                            this@MainActivity,
                            "星达货运司机端",
                            "我正在使用星达货运司机端，赶紧跟我一起来来体验！",
                            "https://storage.example/share-icon.jpg",
                            "https://share.example/html/userorder?carOrderId=${orderModel.carOrderId}",
                            object : UMShareListener {
                                override fun onStart(platform: SHARE_MEDIA?) {
                                }

                                // A successful share shows a toast and calls presentshareback on
                                // the view model with the argument 2.
                                override fun onResult(platform: SHARE_MEDIA?) {
                                    showToast("分享成功")
                                    viewModel.presentshareback(2)
                                }

                                override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                                    showToast("分享失败")
                                }

                                override fun onCancel(platform: SHARE_MEDIA?) {
                                    showToast("分享取消")
                                }
                            }
                    )
                }
            }
        }
        // Each sort header works the same way: tapping the active header flips the direction,
        // tapping another one selects it with the direction reset to false. Here time is type 1,
        // so two taps go from up arrow to down arrow.
        tv_time.click {
            // Tapping time while distance (type 0) is active sets type 1 and false; a second tap
            // on time leaves the type at 1 and flips the flag to true.
            mSort = if (mSortType == 1) !mSort else {
                mSortType = 1
                false
            }
            updateSortImg()
            // distanceSort carries the direction flag whatever the sort type, and the server reads
            // it together with sortType.
            model.distanceSort = mSort
            model.sortType = mSortType
            getOrderQuery()
        }
        tv_money.click {
            mSort = if (mSortType == 2) !mSort else {
                mSortType = 2
                false
            }
            updateSortImg()
            model.distanceSort = mSort
            model.sortType = mSortType
            getOrderQuery()
        }
        tv_distance.click {
            mSort = if (mSortType == 0) !mSort else {
                mSortType = 0
                false
            }
            updateSortImg()

            model.distanceSort = mSort
            model.sortType = mSortType

            getOrderQuery()
        }
    }

    /**
     * Redraws the three header arrows from mSortType and mSort; setCompoundDrawables needs bounds,
     * so each drawable is sized to its minimum size first.
     */
    private fun updateSortImg() {
        try {
            val drawableNormal = getDrawable(R.mipmap.arrow_normal)
            val drawableUp = getDrawable(R.mipmap.arrow_up)
            val drawableDown = getDrawable(R.mipmap.arrow_down)
            drawableNormal?.setBounds(0, 0, drawableNormal.minimumWidth, drawableNormal.minimumHeight)
            drawableUp?.setBounds(0, 0, drawableUp.minimumWidth, drawableUp.minimumHeight)
            drawableDown?.setBounds(0, 0, drawableDown.minimumWidth, drawableDown.minimumHeight)
            // Type 0 is distance, 1 is time and 2 is money; true shows the down arrow on the
            // active header, and any other type value leaves all icons as they are.
            when (mSortType) {
                0 -> {
                    if (mSort) {
                        tv_distance.setCompoundDrawables(null, null, drawableDown, null)
                    } else {
                        tv_distance.setCompoundDrawables(null, null, drawableUp, null)
                    }
                    tv_time.setCompoundDrawables(null, null, drawableNormal, null)
                    tv_money.setCompoundDrawables(null, null, drawableNormal, null)
                }
                1 -> {
                    if (mSort) {
                        tv_time.setCompoundDrawables(null, null, drawableDown, null)
                    } else {
                        tv_time.setCompoundDrawables(null, null, drawableUp, null)
                    }
                    tv_money.setCompoundDrawables(null, null, drawableNormal, null)
                    tv_distance.setCompoundDrawables(null, null, drawableNormal, null)
                }
                2 -> {
                    if (mSort) {
                        tv_money.setCompoundDrawables(null, null, drawableDown, null)
                    } else {
                        tv_money.setCompoundDrawables(null, null, drawableUp, null)
                    }
                    tv_time.setCompoundDrawables(null, null, drawableNormal, null)
                    tv_distance.setCompoundDrawables(null, null, drawableNormal, null)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Swaps which pair of car-type views is shown, stores "1" in the activity's spell field and
     * requeries.
     */
    private fun selectPinCar() {
        pin_car.gone()
        all_car.gone()

        select_all_car.visible()
        select_pin_car.visible()
        spell = "1"
        getOrderQuery()
    }

    private fun selectAllCar() {
        pin_car.visible()
        all_car.visible()

        select_all_car.gone()
        select_pin_car.gone()
        spell = "0"
        getOrderQuery()
    }

    private fun updatePositionQuery() {
        getOrderQuery()
    }

    /**
     * Copies the start region into the shared model and resets to page 1; end region and sort
     * fields stay as set earlier, so they persist across queries.
     */
    private fun getOrderQuery() {
        setLeftTitle(mShowTitle)
        with(model) {
            car_order_hair_province = mStartProvince
            car_order_hair_city = mStartCity
            car_order_hair_area = mStartArea
            // Plain concatenation of the App location names, so province "A", city "B" and
            // district "C" give "ABC", and empty names add nothing.
            sgGPSAddress = App.provinceName + App.cityName + App.districtName
            // Resetting here makes the observer replace rather than append the list.
            pageNum = 1
            spell = "3"
        }
        viewModel.orderQuery(model)
    }

    /**
     * 刷新和加载更多
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        updatePositionQuery()
    }

    /**
     * The page is raised before the request; if the request fails, the Error branch in initData
     * lowers it again.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (hasMore) {
            model.pageNum++
            viewModel.orderQuery(model)
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
        }
    }

    /**
     * Starts the position service with an extra saying whether background location is granted; the
     * Intent is kept so onDestroy can stop the same service.
     */
    fun insertdriverside(hasBackPermission: Boolean) {
        val isHasPermission = XXPermissions.isGranted(this, Permission.ACCESS_BACKGROUND_LOCATION)
        Log.e("syy,", "syy==isHasPermission===$isHasPermission")
        positionService = Intent(this, PositionService::class.java).apply {
            putExtra("hasBackPermission", isHasPermission)
        }

        startService(positionService)
    }

    /**
     * 地级市及以下区县级
     */
    private fun getAllAddress() {
        // Starts the request, then observes its result; each success rewrites the stored copy.
        viewModel.allAddressQuery()
        viewModel.allAddressQueryData.observe(this) { result ->
            when (result) {
                is VmState.Loading -> {
                }
                is VmState.Success -> {
                    result.data?.let {
                        try {
                            // The payload is stored as a string with every "regionList" key
                            // renamed to "cityList", under the SPUtils key "allAddressData".
                            val addressData = it.toString().replace("regionList", "cityList")
                            SPUtils.getInstance().put("allAddressData", addressData)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                is VmState.Error -> {
                    showToast(result.error.errorMsg)
                }
            }
        }
    }

    /**
     * Stops the service started by insertdriverside; if it never started, the field is null and
     * nothing is stopped.
     */
    override fun onDestroy() {
        positionService?.let { stopService(it) }
        super.onDestroy()
    }

    /**
     * Back closes LaunchActivity through BaseApplication.finishAct and then this screen, instead
     * of the default back handling.
     */
    override fun onBackPressed() {
        BaseApplication.finishAct(LaunchActivity::class.java)
        finish()
    }

    override fun getLayoutID(): Int = R.layout.activity_home

    override fun getBundleExtras(extras: Bundle) {

    }

    /**
     * Must run before initData, which reads the lateinit viewModel.
     */
    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    fun backLocationCheck() {}

}
