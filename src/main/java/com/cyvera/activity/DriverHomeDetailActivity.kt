/*
 * Shows one driver-home record passed in through the launch Bundle, and lets the user copy its
 * phone number or open navigation to it in one of three map apps. getBundleExtras must fill the
 * lateinit model before initData or initListener read it. initData saves the start and end
 * coordinates and the joined address in fields, which the navigation menu later reads. It also
 * starts an asynchronous AMap distance query, whose result arrives in onDistanceSearched and fills
 * tv_distance_desc.
 */
package com.cyvera.activity

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DistanceResult
import com.amap.api.services.route.DistanceSearch
import com.kongzue.dialogx.dialogs.BottomMenu
import com.zensatra.base.ext.click
import com.zensatra.base.ext.showToast
import com.cyvera.R
import com.cyvera.base.MyBaseActivity
import com.cyvera.model.DriverHomeDataModel
import com.cyvera.utils.MapNaviUtils
import com.cyvera.utils.MapUtil

class DriverHomeDetailActivity : MyBaseActivity(), DistanceSearch.OnDistanceSearchListener {

    lateinit private var model: DriverHomeDataModel
    var latStart: Double = 0.0
    var lngStart: Double = 0.0
    var latEnd: Double = 0.0
    var lngEnd: Double = 0.0
    var endAddress: String = ""

    /**
     * Menu entries in index order: 0 opens the first app, 1 the second, and any other index the
     * third, matching the branches in initListener.
     */
    val hints = arrayOf("高德地图", "百度地图", "腾讯地图")

    override fun getLayoutID(): Int {
        return R.layout.activity_driver_home_detail
    }

    override fun getBundleExtras(extras: Bundle) {
        // If no "model" extra was passed, an empty DriverHomeDataModel is used, so every later
        // read sees that object's defaults.
        model = extras?.getParcelable("model") ?: DriverHomeDataModel()
    }

    override fun initView() {
        setWhiteTitle("司机之家详情")
    }

    override fun initData() {
        val distanceQuery = DistanceSearch.DistanceQuery()
        val distanceSearch = DistanceSearch(this)
        //起点经纬度坐标
        latStart = model.latitudeStart.toDouble()
        lngStart = model.longitudeStart.toDouble()

        //终点经纬度坐标
        latEnd = model.latitude.toDouble()
        lngEnd = model.longitude.toDouble()

        // Parts are joined with no separators; this text is only handed to the navigation apps as
        // the destination name.
        endAddress = model.province + model.city + model.area + model.address
        val start = LatLonPoint(latStart, lngStart)
        val dest = LatLonPoint(latEnd, lngEnd)
        val starts: MutableList<LatLonPoint> = ArrayList()
        starts.add(start)
        distanceQuery.setOrigins(starts)
        distanceQuery.setDestination(dest)
        distanceQuery.setType(1)
        // The query has one origin and one destination, so onDistanceSearched reads only the first
        // entry of the result list.
        distanceSearch.calculateRouteDistanceAsyn(distanceQuery)
        distanceSearch.setDistanceSearchListener(this)

        var tvAddress = findViewById<TextView>(R.id.tv_address)
        tvAddress.setText(model.homeName)

        var tvDistance = findViewById<TextView>(R.id.tv_distance)
        // This line uses the distance stored in the model, not the route distance computed by the
        // query.
        tvDistance.setText("距离：${model.distance}Km")

        var tvLinkman = findViewById<TextView>(R.id.tv_linkman)
        tvLinkman.setText("联系人:${model.linkman}")

        var tvPhone = findViewById<TextView>(R.id.tv_phone)
        tvPhone.setText("联系电话:${model.phone}")

        var tvAddressDetail = findViewById<TextView>(R.id.tv_address_detail)
        tvAddressDetail.setText("区域:${model.province} ${model.city} ${model.area} ${model.address}")

        var addressDetail = findViewById<TextView>(R.id.address_detail)
        addressDetail.setText("区域:${model.province} ${model.city} ${model.area} ${model.address}")

        var tvParkNum = findViewById<TextView>(R.id.tv_park_num)
        tvParkNum.setText("停车位:${model.parkingLocation}个")

        // Only the value 1 shows food and lodging as provided; any other value shows it as not
        // provided.
        if (model.rootBoard == 1) {
            var tvSupport = findViewById<TextView>(R.id.tv_support)
            tvSupport.setText("食宿:提供食宿")
        } else {
            var tvSupport = findViewById<TextView>(R.id.tv_support)
            tvSupport.setText("食宿:不提供食宿")

        }
    }

    override fun initListener() {
        var tvPhone = findViewById<TextView>(R.id.tv_phone)

        tvPhone.click {
            // Tapping the phone line copies the raw number, without the label shown in the
            // TextView.
            CopyToClipboard(model.phone)
        }

        findViewById<RelativeLayout>(R.id.rr_go_map).click {
            BottomMenu.show(hints)
                .setOnMenuItemClickListener { dialog, text, which ->
                    if (which == 0) {
                        // Each branch first checks that the chosen app is installed and otherwise
                        // only shows a toast. All three pass the same saved coordinates, with
                        // "我的位置" as the start name.
                        if (!MapNaviUtils.isInstallGdMap(this)) {
                            showToast("尚未安装高德地图")
                        } else {
                            MapNaviUtils.openGaoDeNavi(
                                this,
                                latStart,
                                lngStart,
                                "我的位置",
                                latEnd,
                                lngEnd,
                                endAddress
                            )
                        }
                    } else if (which == 1) {
                        if (!MapNaviUtils.isInstallBaiduMap(this)) {
                            showToast("尚未安装百度地图")
                        } else {
                            MapUtil.openBaiDuNavi(
                                this,
                                latStart,
                                lngStart,
                                "我的位置",
                                latEnd,
                                lngEnd,
                                endAddress
                            )
                        }

                    } else {
                        if (!MapNaviUtils.isInstallTecentMap(this)) {
                            showToast("尚未安装腾讯地图")
                        } else {
                            MapNaviUtils.openTencentMap(
                                this,
                                latStart,
                                lngStart,
                                "我的位置",
                                latEnd,
                                lngEnd,
                                endAddress
                            )
                        }

                    }
                    // The listener returns false for every choice, so BottomMenu gets the same
                    // result whichever entry is tapped.
                    false
                }
        }

    }

    override fun initViewModel() {
    }

    //将内容复制到粘贴板
    public fun CopyToClipboard(str: String?) {
        val clipboardManager: ClipboardManager =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A success toast follows every call, including when str is null.
        clipboardManager.setText(str)
        showToast("电话复制成功")
    }

    override fun onDistanceSearched(distanceResult: DistanceResult, errorCode: Int) {

        // Only code 1000 is handled as a result; any other code shows a toast and leaves
        // tv_distance_desc as it was.
        if(errorCode == 1000){
            // Metres are divided by 1000 to give kilometres, for example 12345 m becomes 12.345
            // km, shown without rounding.
            val driveMeter = distanceResult.distanceResults?.get(0)?.distance?.toDouble()?.div(1000)
            // The first result's duration divided by 60 gives the minutes used for the hour and
            // minute split below.
            val times = distanceResult.distanceResults?.get(0)?.duration?.div(60)?.toDouble()

            // times is in minutes, so this is the whole hours. For example, 150 minutes gives 2
            // hours, and rem(60) gives 30, shown as "2小时30分钟". Both steps assume the first
            // result exists and has a duration.
            val hours  = Math.floor(times!! / 60)
            val minutes: Int = (times.rem(60)).toInt()

            var time: String? = null
            // When the time is under an hour, only minutes are shown: for example 45 minutes gives
            // hours 0 and the text "45分钟".
            if(hours > 0){
                //时
                time ="${hours.toInt()}小时${minutes}分钟"
            }else{
                //分
                time = "${minutes}分钟"
            }
            var tvDistanceDesc = findViewById<TextView>(R.id.tv_distance_desc)
            // Puts the straight-line distance from the model beside the driving distance and time
            // from this query on the same line.
            tvDistanceDesc.setText("距离${model.homeName}直线距离${model.distance}km\n驾车距离${driveMeter}km，约$time")
        }else{
            showToast("暂无定位信息")
        }

    }
}
