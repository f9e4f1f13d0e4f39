/*
 * Shows drivers a paged list of orders, filtered by origin, destination, a top tab and a car type,
 * and handles the location, call and order-taking flows around it. Every filter change writes into
 * the single shared QueryOrderModel and calls UserViewModel.orderQuery. The orderQueryData
 * observer then either replaces goodList (page 1) or appends to it, and hands it to the adapter.
 * Location permission results fill the App location fields, re-derive the origin through
 * initStartEndPosition, and start PositionService. viewModel is lateinit, so initViewModel must
 * run before initView and initData, which register observers on it.
 */
package com.cyvera.fragment

import android.Manifest
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.rxLifeScope
import cody.bus.ElegantBus
import cody.bus.ObserverWrapper
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PhoneUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quadaRix.umenglibrary.UmengShareManager
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.kongzue.kongzueupdatesdk.UpdateInfo
import com.kongzue.kongzueupdatesdk.UpdateUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zensatra.base.ext.click
import com.zensatra.base.ext.color
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.ext.visible
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.activity.CertificationStatusActivity
import com.cyvera.activity.DetailActivity
import com.cyvera.activity.OrderDetailActivity
import com.cyvera.activity.PositionService
import com.cyvera.activity.UserLoginActivity
import com.cyvera.activity.certification.UserCertificationActivity
import com.cyvera.adapter.HomeOrderRecordAdapter
import com.cyvera.app.App
import com.cyvera.base.MyBaseFragment
import com.cyvera.model.AllCarTypeModel
import com.cyvera.model.NotificationModel
import com.cyvera.model.OrderModel
import com.cyvera.model.requestBean.QueryOrderModel
import com.cyvera.utils.CommonUtils
import com.cyvera.utils.PermissionManagerCallUtils
import com.cyvera.utils.PlaySoundService
import com.cyvera.utils.RxLocationUtils
import com.cyvera.utils.cityUtils
import com.cyvera.utils.commonParam
import com.cyvera.view.AllCarTypeListDialog
import com.cyvera.view.CheckGetOrderDialog
import com.cyvera.view.HomeCarShowDialog
import com.cyvera.view.appint.HomeAppointOrderView
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.home_fragment.*
import rxhttp.toClass
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

/**
 * Acts as the refresh and load-more listener for srl_content, so pull-to-refresh and paging both
 * land in this class.
 */
class HomeFragment : MyBaseFragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Set only by pushUpdatePosition and never cleared, so once a notification arrives every later
     * initStartEndPosition call takes origin and destination from it instead of the App location
     * fields.
     */
    private var mNotificationModel: NotificationModel? = null
    /**
     * Holds the Intent from the most recent insertdriverside call; onDestroy stops the service
     * through it.
     */
    private var positionService: Intent? = null
    private lateinit var viewModel: UserViewModel
    override fun getLayoutID(): Int {
        return R.layout.home_fragment
    }

    /**
     * One request object is reused for all queries. Fields not reset by a caller, such as
     * destination and carTypeId, carry over into later queries.
     */
    private val model: QueryOrderModel by lazy { QueryOrderModel() }
    private var goodList = mutableListOf<OrderModel>()
    /**
     * The adapter is built on goodList, and the query observer mutates that same list before
     * passing it back through setList.
     */
    private val listAdapter: HomeOrderRecordAdapter by lazy { HomeOrderRecordAdapter(goodList) }
    private var hasMore = true
    private var mEndProvince = ""
    private var mEndCity = ""
    private var mEndArea = ""
    private var spell = "3"//全部：3，zc：0，pc：1
    private var mStartProvince = ""
    private var mStartCity = ""
    private var mStartArea = ""
    private var mShowTitle = ""
    /**
     * Selected top tab: -1 shows the appointment view, 0 to 2 show the order list.
     * initStartEndPosition reads it to decide what to reload.
     */
    private var mSelectIndx = -1
    /**
     * HomeCarShowDialog is shown every time initView runs. initMonitor attaches the LiveData
     * observers, which needs viewModel to be set already.
     */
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
        HomeCarShowDialog(mContext).show()
        initMonitor()
    }

    private fun initMonitor() {
        // Merges each page result into goodList and decides whether more pages remain.
        viewModel.orderQueryData.observe(this, Observer {
            when (it) {
                is VmState.Loading -> {
                    showLoadingDialog()
                }
                is VmState.Success -> {
                    val ary = it.data
                    // hasMore is true only when the page came back full. With pageSize 10, a page
                    // of 10 keeps paging on and a page of 7 turns it off. Null data also turns it
                    // off.
                    hasMore = ary?.let {
                        // Pages after the first are appended. Page 1 replaces the list, clears the
                        // no-more footer state and scrolls to the top, so a filter change never
                        // shows stale rows.
                        if (model.pageNum != 1) {
                            goodList.addAll(it)
                            listAdapter.setList(goodList)
                        } else {
                            goodList.clear()
                            goodList.addAll(it)
                            listAdapter.setList(goodList)
                            srl_content.setNoMoreData(false)
                            rv_list.scrollToPosition(0)
                        }
                        it.size >= model.pageSize
                    } ?: false
                    dismissLoadingDialog()
                    stopLoad(goodList, listAdapter, stateLayout, srl_content)
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                    dismissLoadingDialog()
                    // A failed page is asked for again by the next load-more.
                    if (model.pageNum > 1) model.pageNum--
                    stopLoad(goodList, listAdapter, stateLayout, srl_content)
                }
            }
        })

        // Result of taking an order.
        viewModel.orderGetOrderData.observe(this, Observer {
            when (it) {
                is VmState.Loading -> {
                    showLoadingDialog()
                }
                is VmState.Success -> {
                    // Tells listeners on the UpdateOrderCenter channel that order data changed,
                    // then reloads page 1 so the list reflects the change.
                    ElegantBus.getDefault(commonParam.UpdateOrderCenter).post("更新订单中心数据")
                    showToast("接单成功")
                    getOrderQuery()
                    activity?.let { act ->
                        act.startActivity(Intent(act, OrderDetailActivity::class.java).putExtras(commonParam.OrderType to commonParam.WaitOrder, commonParam.CarOrderId to carOrderId.toInt()))
                    }
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                    dismissLoadingDialog()
                }
            }
        })
    }

    /**
     * Starts PlaySoundService, stores the notification's addresses and reapplies them as origin
     * and destination.
     */
    fun pushUpdatePosition(notificationModel: NotificationModel){
        App.app.startService(Intent(App.app, PlaySoundService::class.java))
        mNotificationModel = notificationModel
        initStartEndPosition()
    }

    /**
     * Derives origin, and sometimes destination, from either the stored notification or the App
     * location fields, shows them, and reloads the matching view. Any exception is only logged,
     * which can leave the fields partly updated.
     */
    private fun initStartEndPosition() {
        try{
            if(mNotificationModel != null){
                mNotificationModel?.run {
                    mStartProvince = car_order_hair_province
                    mStartCity = car_order_hair_city
                    mStartArea = car_order_hair_area
                    mEndProvince = car_order_harvest_province
                    mEndCity = car_order_harvest_city
                    mEndArea = car_order_harvest_area
                    // The destination is written straight into model here, because getOrderQuery
                    // copies only the origin fields.
                    model.car_order_harvest_province =  mEndProvince
                    model.car_order_harvest_city =  mEndCity
                    model.car_order_harvest_area = mEndArea
                    tv_end_area.text = mEndCity
                    // Switches to tab 0, which queries and sets mSelectIndx to 0. The check below
                    // therefore takes the getOrderQuery branch as well.
                    changeTopSelect(0)
                }
            }else{
                // These App fields are filled by a successful location fix in requestLocationInfo;
                // otherwise they hold whatever App already had.
                mStartProvince = App.provinceName
                mStartCity = App.cityName
                mStartArea = App.districtName
            }
            mShowTitle = mStartCity
            tv_start_area.text = mShowTitle
            // On the home tab the appointment view reloads itself instead of the order list.
            if(mSelectIndx == -1){
                //预约订单
                Log.e("trace","trace===获取到定位数据后")
                ll_layout_appoint.updateData()
            }else{
                getOrderQuery()
            }
        }catch (e: Exception){
            Log.e("trace","trace===initStartEndPosition" +e.message)
            e.printStackTrace()
        }
    }

    override fun initData() {
        // App.isInitSetting keeps push, TTS and share setup to one run per process, even if the
        // fragment is recreated.
        if (!App.isInitSetting) {
            //初始化推送
            App.app.initPush()
            //初始化语音播报
            App.app.initTts()
            //初始化友盟相关
            App.app.initUmeng()
            App.isInitSetting = true
        }


        getAllAddress()

        //1.先判断是否开启定位权限
        val isHasPermission = XXPermissions.isGranted(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
        //2.未开启弹窗弹窗提示开启
        if (isHasPermission) {
            //3.开启后获取当前城市位置并重新获取订单
            // 申请定位权限
            requestLocationInfo()
        } else {
            //自定义权限提示弹框中，拒绝后调用的接口
            if (CommonUtils.isRequestPermission(CommonUtils.permission_main_location)) {
                MessageDialog.build()
                    .setTitle("定位权限")
                    .setMessage("是否开启定位能力，关闭此项后，无法正常获取当前位置信息，请点击开始授权定位权限功能")
                    .setOkButton("确定", object : OnDialogButtonClickListener<MessageDialog?> {
                        override fun onClick(baseDialog: MessageDialog?, v: View?): Boolean {
                            requestLocationInfo()
                            return false
                        }
                    })
                    .setCancelButton("取消", object : OnDialogButtonClickListener<MessageDialog?> {
                        override fun onClick(baseDialog: MessageDialog?, v: View?): Boolean {
                            // Declining takes the same route as not asking at all: stored
                            // location, service without background permission.
                            initStartEndPosition()
                            mCurrentJingdu = App.driverAddress
                            mCurrentProvinceName = App.provinceName
                            insertdriverside(false)
                            return false
                        }
                    }).show()
            } else {
                initStartEndPosition()
                mCurrentJingdu = App.driverAddress
                mCurrentProvinceName = App.provinceName
                insertdriverside(false)
            }
        }

        //获取全部车型
        viewModel.getCarTypesData.observe(this, Observer {
            when (it) {
                is VmState.Loading -> {
                    showLoadingDialog()
                }
                is VmState.Success -> {
                    it.data?.run {
                        mAllCarTypeList = this
                        showAllCarSelectDialog(this)
                    }
                    dismissLoadingDialog()
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                    dismissLoadingDialog()
                }
            }
        })
        // Checks for a newer app version on every initData run.
        checkUpdate()
    }

    /*
     * 流程：第一步：先获取定位信息 第二步：定位信息上传服务器不管权限
     */
    private fun requestLocationInfo() {
        //申请定位权限
        XXPermissions.with(this).permission(Manifest.permission.ACCESS_FINE_LOCATION).request(object : OnPermissionCallback {
            // all is true only when every requested permission was granted. A partial grant falls
            // through to the stored-location path below.
            override fun onGranted(permissions: List<String>, all: Boolean) {
                //1.获取定位并把定位信息上传到服务器但是不管权限问题
                if (all) {
                    //所有的定位信息类
                    RxLocationUtils.getLocationData(requireActivity(), true, {
                        // Stored as "longitude,latitude". For example, longitude 116.4 and
                        // latitude 39.9 give "116.4,39.9".
                        App.driverAddress = it.longitude.toString() + "," + it.latitude.toString()
                        App.provinceName = it.province
                        App.cityName = it.city
                        App.districtName = it.district
                        App.longitude = it.longitude
                        App.latitude = it.latitude
                        // Runs after the App fields are updated, so the origin reflects the new
                        // fix.
                        initStartEndPosition()
                        mCurrentJingdu = App.driverAddress
                        mCurrentProvinceName = App.provinceName
                    }, {
                        // Without a fix the list is queried from the App location fields.
                        initStartEndPosition()
                        mCurrentJingdu = App.driverAddress
                        mCurrentProvinceName = App.provinceName
                    })
                    //2.判断app是否开启后台定位权限
                    backLocationCheck()
                } else {
                    initStartEndPosition()
                    mCurrentJingdu = App.driverAddress
                    mCurrentProvinceName = App.provinceName
                    insertdriverside(false)
                }
            }

            override fun onDenied(permissions: List<String>, never: Boolean) {
                initStartEndPosition()
                mCurrentJingdu = App.driverAddress
                mCurrentProvinceName = App.provinceName
                insertdriverside(false)
            }
        })
    }

    private var mCurrentJingdu = "0,0"
    private var mCurrentProvinceName = ""
    /**
     * Starts PositionService with hasBackPermission set to whether background location is granted.
     * The start is posted to the UI thread.
     */
    private fun backLocationCheck() {
        val isHasPermission = XXPermissions.isGranted(requireActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        Log.e("trace", "trace===backLocationCheck isHasPermission=" + isHasPermission)
        if (isHasPermission) {
            activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    insertdriverside(true)
                }
            })
        } else {
            activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    insertdriverside(false)
                }
            })
        }
    }

    /**
     * Runs in rxLifeScope, so the request is tied to this fragment's lifecycle. tryAwait yields
     * null on failure, which skips the block.
     */
    private fun checkUpdate() {
        rxLifeScope.launch {
            RxHttp.get("version/queryAppVersion/wl")
                .toClass<String>()
                .tryAwait()?.run {
                    try {
                        // The response body is treated as the server's version name. It is
                        // compared with the installed version and passed as the version in
                        // UpdateInfo.
                        if (toString() != "" && toString() != "null") {
                            // Versions are compared part by part. A non-numeric part throws, the
                            // catch below swallows it, and no dialog appears.
                            if (CommonUtils.isNewerVersion(toString(), AppUtils.getAppVersionName())) {
                                UpdateUtil(mContext).showNormalUpdateDialog(
                                    UpdateInfo(toString(), "更新了一些内容", "https://files.example/driver.apk"),
                                    "新版本", "", "立即更新", "取消", true
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure while comparing or showing the dialog is printed and
                        // ignored, so the fragment keeps working without an update prompt.
                        e.printStackTrace()
                    }
                }
        }
    }

    /**
     * First resets all four tab indicators and colours, hides the car type selector and clears
     * carTypeId, then highlights one tab. Because of that reset, a car type filter never carries
     * over to another tab.
     */
    fun changeTopSelect(index: Int) {
        mSelectIndx = index
        view_top0.visibility = View.INVISIBLE
        view_top1.visibility = View.INVISIBLE
        view_top2.visibility = View.INVISIBLE
        view_top3.visibility = View.INVISIBLE
        tv_top_home.setTextColor(color(R.color.whitedim) )
        tv_top_all.setTextColor(color(R.color.whitedim) )
        tv_top_zc.setTextColor(color(R.color.whitedim) )
        tv_top_pc.setTextColor(color(R.color.whitedim))
        tv_select_car_type.gone()
        model.carTypeId = ""
        tv_select_car_type.text = "车型选择"
        // -1 shows the appointment view without a query. 0, 1 and 2 set spell and query page 1.
        // Any other index leaves every tab unhighlighted and runs no query.
        when(index){
            -1 -> {
                view_top0.visibility = View.VISIBLE
                tv_top_home.setTextColor(color(R.color.white) )
                ll_car_content.gone()
                ll_layout_appoint.visible()
            }
            0->{
                view_top1.visibility = View.VISIBLE
                tv_top_all.setTextColor(color(R.color.white) )
                spell = "3"
                ll_car_content.visible()
                ll_layout_appoint.gone()
                getOrderQuery()
            }
            1->{
                view_top2.visibility = View.VISIBLE
                tv_top_zc.setTextColor(color(R.color.white) )
                spell = "0"
                // Only tab 1 exposes the car type selector.
                tv_select_car_type.visible()
                ll_car_content.visible()
                ll_layout_appoint.gone()
                getOrderQuery()
            }
            2->{
                view_top3.visibility = View.VISIBLE
                tv_top_pc.setTextColor(color(R.color.white))
                spell = "1"
                ll_car_content.visible()
                ll_layout_appoint.gone()
                getOrderQuery()
            }
        }
    }

    private var mAllCarTypeList = listOf<AllCarTypeModel>()
    /**
     * The dialog callback gives -1 for "no filter" or an index into mAllCarTypeList. For example,
     * index 2 takes the name and zcCarChildId of the third cached entry, and a null id becomes an
     * empty filter. getOrderQuery then restarts from page 1.
     */
    private fun showAllCarSelectDialog(allCarTypeList: List<AllCarTypeModel>){
        AllCarTypeListDialog(mContext, allCarTypeList.toMutableList(), {
            if(it ==-1){
                tv_select_car_type.text = "车型选择"
                model.carTypeId = ""
            }else{
                tv_select_car_type.text = mAllCarTypeList[it].zcCarCarName.toString()
                model.carTypeId = mAllCarTypeList[it].zcCarChildId ?: ""
            }
            getOrderQuery()
        }).show()
    }

    override fun initListener() {
        //回到首页
        ll_top_home.click {
            changeTopSelect(-1)
        }
        //全部
        ll_top_all.click {
            changeTopSelect(0)
        }
        ll_top_zc.click {
            changeTopSelect(1)
        }
        ll_top_pc.click {
            changeTopSelect(2)
        }

        // Origin picker: a level returned as null keeps its previous value, so choosing only a
        // province keeps the old city and area.
        tv_start_area.click {
            cityUtils.showProvinceCityPop(mContext, true, mStartProvince, mStartCity, mStartArea) { s_province: String?, s_city: String?, s_area: String? ->
                if(s_province != null){
                    mStartProvince = s_province
                }
                if(s_city != null){
                    mStartCity = s_city
                }
                if(s_area != null){
                    mStartArea = s_area
                }
                // Title rule: province and city both "全部" shows the nationwide label, city "全部"
                // shows the province, anything else shows the city.
                if(s_province == "全部" && s_city == "全部"){
                    mShowTitle = "全国"
                }else if(s_city == "全部" ){
                    mShowTitle = s_province.toString()
                }else{
                    mShowTitle = s_city.toString()
                }
                tv_start_area.text = mShowTitle
                getOrderQuery()
            }
        }

        // Destination picker uses the same title rule, but it queries through viewModel.orderQuery
        // directly. Origin, spell and GPS text stay as the last getOrderQuery left them.
        tv_end_area.click {
            cityUtils.showProvinceCityPop(mContext, true, mEndProvince, mEndCity, mEndArea) { s_province: String?, s_city: String?, s_area: String? ->
                if(s_province == "全部" && s_city == "全部"){
                    tv_end_area.text = "全国"
                }else if(s_city == "全部" ){
                    tv_end_area.text = s_province.toString()
                }else{
                    tv_end_area.text = s_city.toString()
                }
                model.pageNum = 1
                // A level the picker leaves out (null) filters nothing.
                model.car_order_harvest_province = s_province.orEmpty()
                model.car_order_harvest_city = s_city.orEmpty()
                model.car_order_harvest_area = s_area.orEmpty()
                mEndProvince = s_province.orEmpty()
                mEndCity = s_city.orEmpty()
                mEndArea = s_area.orEmpty()
                viewModel.orderQuery(model)
            }
        }

        //车型选择
        tv_select_car_type.click {
            if(mAllCarTypeList.size > 0){
                showAllCarSelectDialog(mAllCarTypeList)
            }else{
                viewModel.getCarTypes()
            }
        }

        //跳转到登录界面
        ElegantBus.getDefault("login").observe(this, object : ObserverWrapper<Any?>() {
            override fun onChanged(t: Any?) {
                if (t is String) {
                    //清除登录数据
                    App.clearLoginData()
                    showToast(t)
                    startActivity(Intent(requireActivity(), UserLoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    activity?.finish()
                }
            }
        })

        //更新首页数据
        ElegantBus.getDefault("updateHomeData").observe(this, object : ObserverWrapper<Any?>() {
            // An Int payload is an adapter position, the same index item clicks pass to
            // DetailActivity as "position". The row is removed only if that position exists, and
            // stopLoad runs either way.
            override fun onChanged(t: Any?) {
                if (t is Int) {
                    if(listAdapter.getItemOrNull(t) != null){
                        val readyToDelete : OrderModel = listAdapter.getItem(t)
                        listAdapter.remove(readyToDelete)
                    }
                    stopLoad(goodList, listAdapter, stateLayout, srl_content)
                }
            }
        })

        //条目点击进入司机端详情
        listAdapter.setOnItemClickListener { adapter, view, position ->
            val orderModel = adapter.getItem(position) as OrderModel
            // Driver status 2 opens the order detail, 1 opens the certification status screen, and
            // any other value opens the certification form. Taking an order uses the same split.
            if (App.sgUserDriverstatu == 2) {
                activity?.let { act ->
                    act.startActivity(Intent(act, DetailActivity::class.java).putExtras(
                        "carOrderId" to orderModel.carOrderId,
                        "position" to position
                    ))
                }
            } else  if(App.sgUserDriverstatu == 1) {
                activity?.let { act ->
                    act.startActivity(Intent(act, CertificationStatusActivity::class.java).putExtras())
                }
            } else {
                activity?.let { act ->
                    act.startActivity(Intent(act, UserCertificationActivity::class.java).putExtras())
                }
            }
        }

        // Child views must be registered here before the child-click listener receives their
        // clicks.
        listAdapter.addChildClickViewIds(R.id.tv_get_phone, R.id.tv_go_share, R.id.tv_get_order)
        listAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val orderModel = adapter.getItem(position) as OrderModel
            // Stored before the branch, because the take-order observer reads it after the
            // confirmation and the server call finish.
            carOrderId = orderModel.carOrderId.toString()
            when (view.id) {
                R.id.tv_get_phone -> {
                    callUserPhone(orderModel.orderUserPhone)
                }
                R.id.tv_go_share -> {
                    UmengShareManager.getInstance().getShareMenu(activity, "示例货运司机端", "我正在使用示例货运司机端，赶紧跟我一起来体验", "https://files.example/share_icon.png", "https://www.site.example/download/h5", object : UMShareListener {
                        override fun onStart(media: SHARE_MEDIA) {}
                        override fun onResult(media: SHARE_MEDIA) {
                            showToast("分享成功")
                            // Only a completed share reports back to the server, with argument 2.
                            viewModel.presentshareback(2)
                        }
                        override fun onError(media: SHARE_MEDIA, throwable: Throwable) { showToast("分享失败") }
                        override fun onCancel(media: SHARE_MEDIA) { showToast("分享取消") }
                    })
                }
                R.id.tv_get_order -> {
                    if(App.sgUserDriverstatu == 2){
                        // Taking an order needs an explicit confirmation before the request is
                        // sent.
                        CheckGetOrderDialog(mContext){
                            viewModel.orderGetOrder(carOrderId)
                        }.show()
                    }else{
                        if (App.sgUserDriverstatu == 1) {
                            activity?.let { act ->
                                act.startActivity(Intent(act, CertificationStatusActivity::class.java).putExtras())
                            }
                        } else {
                            activity?.let { act ->
                                act.startActivity(Intent(act, UserCertificationActivity::class.java).putExtras())
                            }
                        }
                    }
                }
            }
        }
    }

    private var carOrderId = ""
    /**
     * Pull-to-refresh goes through getOrderQuery, so it also refreshes the origin and GPS fields
     * and returns to page 1.
     */
    private fun updatePositionQuery(){
        getOrderQuery()
    }

    /**
     * Copies the current origin and tab into model and always restarts at page 1. sgGPSAddress
     * joins province, city and district with no separator, so "P", "C" and "D" become "PCD".
     */
    private fun getOrderQuery() {
        model.car_order_hair_province = mStartProvince//发货省
        model.car_order_hair_city = mStartCity//发货市
        model.car_order_hair_area = mStartArea//发货区
        model.sgGPSAddress = App.provinceName + App.cityName +App.districtName//当前定位所在省市区
        model.pageNum = 1
        model.spell = spell
        viewModel.orderQuery(model)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        updatePositionQuery()
    }

    /**
     * Each load-more moves one page forward. Once hasMore is false the footer switches to
     * no-more-data and no request is sent.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (hasMore) {
            model.pageNum += 1
            viewModel.orderQuery(model)
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Builds a fresh Intent on each call and replaces positionService. Repeated calls send
     * startService again with the latest hasBackPermission value.
     */
    private fun insertdriverside(hasBackPermission: Boolean) {  //启动位置上报服务
        Log.e("trace","trace====insertdriverside hasBackPermission "+hasBackPermission)
        positionService = Intent(requireActivity(), PositionService::class.java)
        positionService!!.putExtra("hasBackPermission", hasBackPermission)
        activity?.startService(positionService)
    }

    /**
     * There are three routes to a call. With permission granted, a confirmation dialog calls the
     * number. If asking is still allowed, an explanation dialog leads to the system request.
     * Otherwise the user is sent straight to the permission settings.
     */
    private fun callUserPhone(userPhone:String){
        val mPermission = Manifest.permission.CALL_PHONE
        if(!XXPermissions.isGranted(mContext, mPermission)){
            //自定义权限提示弹框中，拒绝后调用的接口
            if (PermissionManagerCallUtils.isRequestPermission(PermissionManagerCallUtils.permission_call_status)) {
                MessageDialog.build()
                    .setTitle("电话权限")
                    .setMessage("是否开启电话权限，关闭此项后，无法拨打电话，请点击开始授权电话权限功能")
                    .setOkButton("确定") { _, _ ->
                        XXPermissions.with(this).permission(mPermission).request(object : OnPermissionCallback {
                                override fun onGranted(permissions: List<String>, all: Boolean) {
                                    if (all) {
                                        MessageDialog.build()
                                            .setTitle("是否拨打电话？")
                                            .setMessage("")
                                            .setOkButton("确认"
                                            ) { baseDialog, _ ->
                                                baseDialog?.dismiss()
                                                PhoneUtils.call(userPhone)
                                                false
                                            }
                                            .setCancelButton("取消").show()
                                    }
                                }
                                // A denial is recorded through setDenyCallPermission, which
                                // decides which route the next attempt takes. never means the
                                // system will not ask again, so only the settings screen can grant
                                // the permission.
                                override fun onDenied(permissions: List<String>, never: Boolean) {
                                    showToast("请打开电话权限")
                                    PermissionManagerCallUtils.setDenyCallPermission(PermissionManagerCallUtils.permission_call_status)
                                    if (never) {
                                        MessageDialog.build()
                                            .setTitle("电话权限")
                                            .setMessage("如果将电话权限，禁止后将无法使用拨打电话的功能，请打开！！")
                                            .setCancelable(false)
                                            .setOkButton(
                                                "去打开"
                                            ) { _, _ ->
                                                XXPermissions.startPermissionActivity(mContext, permissions)
                                                false
                                            }.show()
                                    }
                                }
                            })
                        false
                    }
                    .setCancelButton("取消") { _, _ ->
                        false
                    }.show()
            } else {
                MessageDialog.build()
                    .setTitle("电话权限")
                    .setMessage("使用拨打电话的功能，需要电话权限，请打开！！")
                    .setCancelable(false)
                    .setOkButton("去打开") { _, _ ->
                        XXPermissions.startPermissionActivity(this, mPermission)
                        false
                    }.show()
            }
        }else{
            MessageDialog.build()
                .setTitle("是否拨打电话？")
                .setMessage("")
                .setOkButton("确认"
                ) { baseDialog, _ ->
                    baseDialog?.dismiss()
                    PhoneUtils.call(userPhone)
                    false
                }
                .setCancelButton("取消").show()
        }
    }

    override fun onDestroy() {
        // Only the service started by the most recent Intent is stopped.
        if (positionService != null) {
            activity?.stopService(positionService)
        }
        super.onDestroy()
    }

    override fun initViewModel() {
        // The ViewModel is scoped to this fragment, so the list and car type observers follow the
        // fragment's lifecycle.
        viewModel = ViewModelProvider(this)[UserViewModel::class.java]
    }

    private fun getAllAddress(){
    }
}
