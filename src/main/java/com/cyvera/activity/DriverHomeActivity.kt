/*
 * Lists DriverHomeDataModel entries near the device and marks each one on an AMap map view above a
 * pull-to-refresh list. initData gets a location fix, writes its coordinates into the shared
 * request model and asks UserViewModel for the first page. The observer on selectHomeDriverData
 * then merges each page into selectHomeList, which the adapter also holds, and redraws the
 * markers. Refresh and load-more change only model.pageNum before asking again, so the coordinates
 * from the first fix are reused in every later request. The map view's lifecycle is forwarded from
 * the activity's own callbacks.
 */
package com.cyvera.activity

import android.annotation.SuppressLint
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
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zensatra.base.ext.putExtras
import com.zensatra.base.ext.showToast
import com.zensatra.base.state.VmState
import com.cyvera.R
import com.cyvera.adapter.DriverHomeAdapter
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.DriverHomeDataModel
import com.cyvera.model.requestBean.SelectHomeDriverModel
import com.cyvera.utils.CommonUtils
import com.cyvera.utils.RxLocationUtils
import com.cyvera.viewModel.UserViewModel
import kotlinx.android.synthetic.main.activity_driver_home.*

class DriverHomeActivity : MyBaseActivity(), OnRefreshListener, OnLoadMoreListener {

    private lateinit var viewModel: UserViewModel
    private var aMap: AMap? = null
    // One request object is reused for every call. It holds the coordinates, pageNum and pageSize,
    // and item clicks read its coordinates back.
    private val model by lazy { SelectHomeDriverModel() }
    // The same list instance is handed to the adapter, so pages are merged here and then passed to
    // setList.
    private var selectHomeList = mutableListOf<DriverHomeDataModel>()
    private val listAdapter: DriverHomeAdapter by lazy { DriverHomeAdapter(selectHomeList) }
    // Set by the map's location listener in location() with each new fix.
    private var local: Location? = null
    // Becomes false once a page returns fewer than pageSize rows or no data, and onLoadMore then
    // stops sending requests.
    private var hasMore: Boolean = true
    // Zoom level that location() applies to the camera.
    private var ZOOMTO = 16f

    override fun getLayoutID(): Int {
        return R.layout.activity_driver_home
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view needs the activity's lifecycle calls forwarded to it, starting with the
        // saved state here; onResume, onPause, onSaveInstanceState and onDestroy below pass on the
        // rest.
        mMapView.onCreate(savedInstanceState)
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun initView() {
        setWhiteTitle("司机之家")
        srl_content.setOnRefreshListener(this)
        srl_content.setOnLoadMoreListener(this)
        rv_list.adapter = listAdapter


        //初始化地图
        aMap = mMapView.map
        aMap?.uiSettings?.isZoomControlsEnabled = false
    }

    override fun initData() {

        // There are three paths. If this check passes and fine location is granted, the fetch
        // starts at once. If it passes and the permission is missing, a dialog explains why and
        // then requests it. If it fails, the fetch runs only when the permission is already
        // granted, and no prompt is shown.
        if (CommonUtils.isRequestPermission(CommonUtils.permission_drive_home_location)) {
            if (XXPermissions.isGranted(this, listOf(Permission.ACCESS_FINE_LOCATION))) {
                // On a fix, the coordinates are stored as strings on the shared model and the
                // first request goes out. On failure, stopLoad ends loading with whatever is
                // already in the list.
                RxLocationUtils.getLocationData(this, true, {
                    model.longitude = it.longitude.toString()
                    model.latitude = it.latitude.toString()
                    viewModel.selectHomeDriver(model)
                }, {

                    stopLoad(selectHomeList, listAdapter, stateLayout, srl_content)

                })
                // location() is called whatever the fetch result is. Each branch below also calls
                // it, either directly or inside the permission and dialog callbacks.
                location()
            } else {
                MessageDialog.build()
                    .setTitle("定位权限")
                    .setMessage("是否开启定位能力，关闭此项后，无法正常获取当前位置信息，请点击开始授权定位权限功能")
                    .setOkButton("确定", object : OnDialogButtonClickListener<MessageDialog> {
                        override fun onClick(dialog: MessageDialog, v: View): Boolean {
                            XXPermissions.with(this@DriverHomeActivity)
                                .permission(Permission.ACCESS_FINE_LOCATION)
                                .request(object : OnPermissionCallback {
                                    override fun onGranted(
                                        permissions: MutableList<String>,
                                        all: Boolean
                                    ) {
                                        // all is true only when every requested permission was
                                        // granted. With one permission asked for, false means the
                                        // fetch is skipped and the page just stops loading.
                                        if (all) {
                                            RxLocationUtils.getLocationData(this@DriverHomeActivity,
                                                true, {

                                                    model.longitude = it.longitude.toString()
                                                    model.latitude = it.latitude.toString()
                                                    viewModel.selectHomeDriver(model)
                                                }, {

                                                    stopLoad(
                                                        selectHomeList,
                                                        listAdapter,
                                                        stateLayout,
                                                        srl_content
                                                    )

                                                })
                                        } else {

                                            stopLoad(
                                                selectHomeList,
                                                listAdapter,
                                                stateLayout,
                                                srl_content
                                            )

                                        }
                                        location()
                                    }

                                    // A denial, including the never-ask-again case reported
                                    // through never, ends loading without sending any request.
                                    override fun onDenied(
                                        permissions: MutableList<String>,
                                        never: Boolean
                                    ) {

                                        stopLoad(selectHomeList, listAdapter, stateLayout, srl_content)
                                        location()
                                    }
                                })
                            return false
                        }
                    })
                    .setCancelButton("取消", object : OnDialogButtonClickListener<MessageDialog> {
                        override fun onClick(dialog: MessageDialog, v: View): Boolean {

                            // Cancelling the dialog behaves like a denial: no request is made.
                            stopLoad(selectHomeList, listAdapter, stateLayout, srl_content)
                            location()
                            return false
                        }
                    }).show()

            }
        } else {
            // On this path a missing permission just ends loading, and no dialog is shown.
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

                stopLoad(selectHomeList, listAdapter, stateLayout, srl_content)

                location()
            }
        }





        // Loading shows a dialog. Success merges the page into the list and redraws the map. Error
        // shows the message and ends loading.
        viewModel.selectHomeDriverData.observe(this, Observer {
            when (it) {
                is VmState.Loading -> showLoadingDialog()
                is VmState.Success -> {

                    if (it.data != null) {
                        // Pages after the first are appended, while page 1 replaces the list, so a
                        // pull-to-refresh drops every older page.
                        if (model.pageNum != 1) {
                            selectHomeList.addAll(it.data)
                            listAdapter.setList(selectHomeList)
                        } else {
                            selectHomeList.clear()
                            selectHomeList.addAll(it.data)
                            listAdapter.setList(selectHomeList)
                        }
                        // A full page means more may exist. With a pageSize of 10, a page of 10
                        // keeps hasMore true; a page of 7 sets it false, so the next load-more
                        // reports no more data.
                        hasMore = it.data.size >= model.pageSize
                    } else {
                        hasMore = false
                    }

                    // The map is cleared and markers are redrawn from the whole accumulated list,
                    // not just the new page, so entries from earlier pages don't get a second
                    // marker.
                    aMap!!.clear(true)
                    for (item in selectHomeList) {
                        drawMarkers(
                            item.latitude.toDouble(),
                            item.longitude.toDouble()
                        )
                    }
                    dismissLoadingDialog()

                    stopLoad(selectHomeList, listAdapter, stateLayout, srl_content)
                }
                is VmState.Error -> {
                    showToast(it.error.errorMsg)
                    dismissLoadingDialog()
                    // A failed page is asked for again by the next load-more.
                    if (model.pageNum > 1) model.pageNum--
                    stopLoad(selectHomeList, listAdapter, stateLayout, srl_content)
                }
            }

        })
    }


    /*
     * 初始化地图
     * */
    fun location() {

        //初始化定位
        val myLocationStyle = MyLocationStyle()
        //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        // In LOCATE mode the map finds the position once and moves the camera there.
        myLocationStyle.interval(5000)
        // Alpha 0 in both colours hides the accuracy circle's fill and outline, leaving only the
        // location icon.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.showMyLocation(true)
        this.aMap!!.myLocationStyle = myLocationStyle
        this.aMap!!.moveCamera(CameraUpdateFactory.zoomTo(ZOOMTO))
        aMap!!.isMyLocationEnabled = true
        // Each fix reported by the my-location layer replaces the value in local.
        aMap!!.setOnMyLocationChangeListener(object : AMap.OnMyLocationChangeListener {
            override fun onMyLocationChange(location: Location) {
                local = location
            }
        })
    }

    // Adds one marker at lat, lon with the sjzj_dw icon. It is called for each list entry after
    // every successful load, right after the map is cleared.
    fun drawMarkers(lat: Double, lon: Double) {

        val markerOptions = MarkerOptions()
            .position(LatLng(lat, lon))
            .draggable(true)
        // The icon bitmap is decoded from resources on every call.
        markerOptions.icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    this.resources,
                    R.mipmap.sjzj_dw
                )
            )
        )
        markerOptions.isFlat = true
        aMap?.addMarker(markerOptions)
    }

    override fun initListener() {
        // A tap anywhere on the map opens DriverHomeMapActivity, and putExtras is called with no
        // pairs.
        aMap?.setOnMapClickListener(object : AMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng) {

                startActivity(
                    Intent(this@DriverHomeActivity, DriverHomeMapActivity::class.java).putExtras()
                )
            }
        })
        // The tapped entry in selectHomeList is changed in place: the request's coordinates become
        // its start point before it is sent as the "model" extra. The lambda's model shadows the
        // field, which is why this.model is used.
        this.listAdapter.setOnItemClickListener { adapter, _, position ->
            val model = adapter.getItem(position) as DriverHomeDataModel
            model.latitudeStart = this.model.latitude
            model.longitudeStart = this.model.longitude
            startActivity(
                Intent(this, DriverHomeDetailActivity::class.java).putExtras("model" to model)
            )
        }
    }

    @SuppressLint("ServiceCast")
    fun CopyToClipboard(text: String) {
        // Writes plain text to the system clipboard and then confirms with a toast about a copied
        // phone number.
        val mClipboardManager =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        mClipboardManager.text = text
        showToast("电话复制成功")
    }


    override fun getBundleExtras(extras: Bundle) {
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Refresh goes back to page 1, which the observer treats as a replacement, and keeps the
        // same coordinates.
        model.pageNum = 1
        viewModel.selectHomeDriver(model)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // When hasMore is false, the footer switches to its no-more-data state and no request is
        // sent.
        if (hasMore) {
            // The page number is advanced before the call, and the Error branch steps it back if
            // the call fails.
            model.pageNum = model.pageNum + 1
            viewModel.selectHomeDriver(model)
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mMapView != null) {
            mMapView.onDestroy()
        }
    }




}
