/*
 * Shows a map with the user's location and a paged, pull-to-refresh list of driver homes near it,
 * with each home also drawn as a map marker. initData gets a location fix, asking for the location
 * permission first when CommonUtils flags it. It writes the coordinates into model and asks
 * UserViewModel for page one. The observer merges each page into selectHomeList, which the adapter
 * shares, and redraws every marker. Refresh and load-more reuse the same model and change only
 * pageNum, and each row opens a detail screen or offers navigation in one of three external map
 * apps.
 */
package com.cyvera.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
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
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.adapter.DriverHomeMapAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.DriverHomeDataModel
import com.cyvera.model.requestBean.SelectHomeDriverModel
import com.cyvera.utils.CommonUtils
import com.cyvera.utils.MapNaviUtils
import com.cyvera.utils.MapUtil
import com.cyvera.utils.RxLocationUtils
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_driver_home_map.*

class DriverHomeMapActivity : MyBaseActivity(), OnRefreshListener, OnLoadMoreListener {
    // Set by initViewModel, and used by initData and the refresh callbacks, so it must be assigned
    // before any of them runs.
    private lateinit var viewModel: UserViewModel
    // Null until initView reads it from mMapView; location and the Success branch dereference it
    // with !!, so initView must run first.
    private var aMap: AMap? = null
    // Written only by the my-location listener set up in location(), holding the latest fix from
    // the map.
    private var local: Location? = null
    // Query state shared by every request: coordinates as strings from the location fix, plus
    // pageNum and pageSize, which the observer reads to choose between replacing and appending.
    val model: SelectHomeDriverModel by lazy { SelectHomeDriverModel() }
    // Rows of all loaded pages together; the adapter is built on this same list, and setList is
    // handed it again after each change.
    private var selectHomeList: MutableList<DriverHomeDataModel> = arrayListOf()
    val listAdapter: DriverHomeMapAdapter by lazy { DriverHomeMapAdapter(selectHomeList) }
    // Becomes false once a page comes back shorter than pageSize or without data; onLoadMore then
    // ends loading instead of asking again.
    private var hasMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // AMap's MapView needs onCreate with the saved state before the map is used; the lifecycle
        // overrides below forward the other callbacks.
        mMapView.onCreate(savedInstanceState)
    }

    override fun initView() {
        setWhiteTitle("司机之家")

        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
        rv_list.adapter = listAdapter
        aMap = mMapView.map
        aMap?.uiSettings?.isZoomControlsEnabled = false
    }

    override fun initData() {
        // The flag only decides whether the user is asked before giving up. With the permission, a
        // location fix starts the first query; without it, the list is stopped empty.
        if (CommonUtils.isRequestPermission(CommonUtils.permission_drive_home_location)) {
            if (XXPermissions.isGranted(this, listOf(Permission.ACCESS_FINE_LOCATION))) {
                // The success callback fills the model and requests page one; the failure callback
                // only ends the loading state, so no query is sent.
                RxLocationUtils.getLocationData(this, true, {
                    model.longitude = it.longitude.toString()
                    model.latitude = it.latitude.toString()
                    viewModel.selectHomeDriver(model)
                }, {
                    stopLoad(selectHomeList, listAdapter, stateLayout, srl_content)
                })
                // Called right after the fix is started, not in its callback, so the map's
                // location dot is set up whether or not the fix succeeds.
                location()
            } else {
                // Explains the need for location before the system prompt; every button path below
                // ends in location(), so the map is still set up.
                MessageDialog.build()
                    .setTitle("定位权限")
                    .setMessage("是否开启定位能力，关闭此项后，无法正常获取当前位置信息，请点击开始授权定位权限功能")
                    .setOkButton("确定", object : OnDialogButtonClickListener<MessageDialog> {
                        override fun onClick(baseDialog: MessageDialog, v: View): Boolean {
                            XXPermissions.with(this@DriverHomeMapActivity)
                                .permission(Permission.ACCESS_FINE_LOCATION)
                                .request(object : OnPermissionCallback {
                                    override fun onGranted(permissions: List<String>, all: Boolean) {
                                        // A partial grant counts as a refusal: the list is stopped
                                        // without a query.
                                        if (!all) {
                                            stopLoad(
                                                selectHomeList,
                                                listAdapter,
                                                stateLayout,
                                                srl_content
                                            )
                                        } else {
                                            RxLocationUtils.getLocationData(this@DriverHomeMapActivity, true, {
                                                model.longitude = it.longitude.toString()
                                                model.latitude = it.latitude.toString()
                                                viewModel.selectHomeDriver(model)
                                            }, {
                                                stopLoad(selectHomeList, listAdapter, stateLayout, srl_content)
                                            })
                                        }
                                        location()
                                    }

                                    override fun onDenied(permissions: List<String>, never: Boolean) {
                                        stopLoad(selectHomeList, listAdapter, stateLayout, srl_content)
                                        location()
                                    }
                                })
                            // Returning false lets the dialog close once the permission request
                            // has started.
                            return false
                        }
                    })
                    .setCancelButton("取消", object : OnDialogButtonClickListener<MessageDialog> {
                        override fun onClick(baseDialog: MessageDialog, v: View): Boolean {
                            stopLoad(selectHomeList, listAdapter, stateLayout, srl_content)
                            location()
                            return false
                        }
                    })
                    .show()
            }
        } else {
            if (XXPermissions.isGranted(this, listOf(Permission.ACCESS_FINE_LOCATION))) {
                RxLocationUtils.getLocationData(this, true, {
                    model.longitude = it.longitude.toString()
                    model.latitude = it.latitude.toString()
                    viewModel.selectHomeDriver(model)
                }, {
                    stopLoad(selectHomeList, listAdapter, stateLayout, srl_content)
                })
                location()
            } else {
                // Flag off and no permission: there is no prompt, the list is stopped empty and
                // only the map is set up.
                stopLoad(selectHomeList, listAdapter, stateLayout, srl_content)
                location()
            }
        }

        // Handles every page, whether it comes from the first fix, a refresh or a load-more; only
        // Success and Error fall through to stopLoad, so Loading returns early and skips it.
        viewModel.selectHomeDriverData.observe(this, object : Observer<VmState<List<DriverHomeDataModel>>> {
            override fun onChanged(state: VmState<List<DriverHomeDataModel>>?) {
                when (state) {
                    is VmState.Loading -> {
                        showLoadingDialog()
                        return
                    }
                    is VmState.Success -> {
                        val homeList = state.data
                        if (homeList != null) {
                            // pageNum 1 marks a fresh query (first fix or pull-to-refresh), so old
                            // rows are dropped; any later page is appended.
                            if (model.pageNum != 1) {
                                selectHomeList.addAll(homeList)
                                listAdapter.setList(selectHomeList)
                            } else {
                                selectHomeList.clear()
                                selectHomeList.addAll(homeList)
                                listAdapter.setList(selectHomeList)
                            }
                            // A full page means there may be more. With pageSize 10, a page of 10
                            // keeps hasMore true, while a page of 7 sets it false.
                            hasMore = homeList.size >= model.pageSize
                        } else {
                            hasMore = false
                        }
                        // Markers are redrawn from the whole accumulated list, not just the new
                        // page, so the map and the list show the same homes.
                        aMap!!.clear(true)//清除所有坐标点
                        for (item in selectHomeList) {
                            // Each row's coordinates arrive as strings and are parsed here.
                            drawMarkers(item.latitude.toDouble(), item.longitude.toDouble())
                        }

                        dismissLoadingDialog()
                    }
                    is VmState.Error -> {
                        showToast(state.error.errorMsg)
                        dismissLoadingDialog()
                        // A failed page is asked for again by the next load-more.
                        if (model.pageNum > 1) model.pageNum--
                    }
                    else -> return
                }
                // Receives the list, adapter, state layout and refresh layout after both Success
                // and Error.
                stopLoad(selectHomeList, listAdapter, stateLayout, srl_content)
            }
        })
    }

    //定位、展示地图位置
    private var ZOOMTO = 16f

    // LOCATION_TYPE_LOCATE locates once and centres the view there. Fill and stroke use alpha 0,
    // so the accuracy circle is invisible and only the dot shows.
    fun location() {
        //地图定位
        val myLoc = MyLocationStyle()
        myLoc.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        myLoc.interval(5000)
        myLoc.radiusFillColor(Color.argb(0, 0, 0, 0)) //设置圆形的填充颜色
        myLoc.strokeColor(Color.argb(0, 0, 0, 0)) //设置圆形的边框颜色
        myLoc.showMyLocation(true)
        aMap!!.setMyLocationStyle(myLoc) //设置定位蓝点的Style
        // Zoom is set separately to level 16 from ZOOMTO; centring is left to the location style.
        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(ZOOMTO))
        aMap!!.isMyLocationEnabled = true
        // Updates only local, not model, so list queries keep the coordinates from the first fix.
        aMap!!.setOnMyLocationChangeListener { location -> local = location }

    }

    //将司机标注到地图上
    fun drawMarkers(lat: Double, lng: Double) {
        // 添加一个Marker
        val markerOption = MarkerOptions().position(LatLng(lat, lng))
        markerOption.draggable(true)
        // The icon bitmap is decoded from resources again for every marker drawn.
        markerOption.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.sjzj_dw
                )
            )
        )
        // Flat markers lie on the map surface and rotate with it instead of facing the screen.
        markerOption.isFlat = true
        aMap?.addMarker(markerOption)
    }

    // Menu labels for the navigation choice; their order must match the index cases in the
    // go-button handler: 0, 1, then everything else.
    val hints = arrayOf("高德地图", "百度地图", "腾讯地图")
    override fun initListener() {
        listAdapter.setOnItemClickListener { adapter, _, i ->
            val item = adapter.getItem(i) as DriverHomeDataModel
            // The user's query coordinates are copied onto the tapped item as the start point
            // before it is passed to the detail screen.
            item.latitudeStart = model.latitude
            item.longitudeStart = model.longitude
            startActivity(
                Intent(this, DriverHomeDetailActivity::class.java).putExtras(
                    "model" to item
                )
            )
        }
        // Child clicks fire only for registered view ids, so ll_go must be added before its
        // handler can receive taps.
        listAdapter.addChildClickViewIds(R.id.ll_go)
        listAdapter.setOnItemChildClickListener { adapter, view, i ->
            val item = adapter.getItem(i) as DriverHomeDataModel
            when (view.id) {
                R.id.ll_go -> {
                    // The start point is the query position in model and the end point is the
                    // tapped home; all four values are strings parsed to Double.
                    val lat1 = model.latitude.toDouble()
                    val lng1 = model.longitude.toDouble()
                    val lat2 =  item.latitude.toDouble()
                    val lng2 = item.longitude.toDouble()
                    // The destination label is province, city, area and street joined with no
                    // separator.
                    val address =
                        item.province + item.city + item.area + item.address

                    // Each choice first checks that its app is installed and otherwise shows a
                    // toast; the Baidu route goes through MapUtil, the other two through
                    // MapNaviUtils.
                    BottomMenu.show(hints).setOnMenuItemClickListener(OnMenuItemClickListener<BottomMenu> { dialog, text, index ->
                        when (index) {
                            0 -> if (!MapNaviUtils.isInstallGdMap(mContext)) {
                                showToast("尚未安装高德地图")
                            } else {
                                MapNaviUtils.openGaoDeNavi(mContext,lat1,lng1, "我的位置",lat2,lng2,address)
                            }
                            1 -> if (!MapNaviUtils.isInstallBaiduMap(mContext)) {
                                showToast("尚未安装百度地图")
                            } else {
                                MapUtil.openBaiDuNavi(mContext,lat1,lng1, "我的位置",lat2,lng2,address)
                            }
                            else -> if (!MapNaviUtils.isInstallTecentMap(mContext)) {
                                showToast( "尚未安装腾讯地图")
                            } else {
                                MapNaviUtils.openTencentMap(mContext,lat1,lng1, "我的位置",lat2,lng2,address)
                            }
                        }
                        // Returning false lets the menu close after a choice.
                        false })


                }
            }
        }
    }

    // Puts content on the system clipboard and confirms with a toast that says a phone number was
    // copied.
    fun CopyToClipboard(content: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.text = content
        showToast("电话复制成功")
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Going back to page one makes the observer replace the list; the coordinates in model
        // stay as they were.
        model.pageNum = 1
        viewModel.selectHomeDriver(model)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (hasMore) {
            // Incremented before the call, so the request asks for the next page and the observer
            // appends it.
            model.pageNum++
            viewModel.selectHomeDriver(model)
        } else {
            // Marks the refresh layout as having no more data, which ends its load-more state.
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    override fun onResume() {
        super.onResume()
        // The MapView follows the activity's resume and pause so the map draws only while the
        // screen is visible.
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the map's state so that onCreate can hand it back to mMapView after recreation.
        mMapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mMapView != null) {
            mMapView.onDestroy()
        }
    }

    override fun initViewModel() {
        // Scoped to this activity, so the same view model is kept across configuration changes.
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun getBundleExtras(extras: Bundle) {
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_driver_home_map
    }

}
