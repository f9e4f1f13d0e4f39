/*
 * Checks whether the Baidu, Gaode or Tencent map apps are installed, and launches route planning
 * in the Gaode or Tencent app. Each open method builds a scheme URI from the start and destination
 * coordinates and names, then sends an ACTION_VIEW intent restricted to that app's package.
 * Callers should check installation first, because startActivity throws ActivityNotFoundException
 * when no activity in that package takes the intent.
 */
package com.cyvera.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

object MapNaviUtils {
    private val PN_BAIDU_MAP = "com.baidu.BaiduMap"//百度地图包名
    private val PN_GAODE_MAP = "com.autonavi.minimap"//高德地图包名
    private val PN_TENCENT_MAP = "com.tencent.map"//腾讯地图包名

    fun isInstallGdMap(context: Context): Boolean {//高德导航
        return isAvilible(context, PN_GAODE_MAP)
    }

    fun isInstallBaiduMap(context: Context): Boolean {//百度导航
        return isAvilible(context, PN_BAIDU_MAP)
    }

    fun isInstallTecentMap(context: Context): Boolean {//腾讯导航
        return isAvilible(context, PN_TENCENT_MAP)
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and the
     * catch turns that into false.
     */
    private fun isAvilible(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS)
            return packageInfo != null
        } catch (e: Exception) {

        }

        return false
    }

    fun openGaoDeNavi(
        context: Context,
        slat: Double,
        slon: Double,
        sname: String,
        dlat: Double,
        dlon: Double,
        dname: String
    ) {//高德导航
        val sb = StringBuilder("amapuri://route/plan?sourceApplication=demoapp")
        // A start latitude of exactly 0.0 means no start point: sname, slat and slon are all left
        // out of the URI, whatever slon holds.
        if (0.0 != slat) {
            sb.append("&sname=").append(Uri.encode(sname)).append("&slat=").append(slat).append("&slon=").append(slon)
        }
        // Names are URI-encoded, so a "&" or "#" in an address stays part of the name.
        sb.append("&dlat=").append(dlat).append("&dlon=").append(dlon).append("&dname=").append(Uri.encode(dname))
            .append("&dev=0").append("&t=0")
        val uri = Uri.parse(sb.toString())
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setPackage(PN_GAODE_MAP)
        intent.data = uri
        context.startActivity(intent)
    }

    fun openTencentMap(
        context: Context,
        slat: Double,
        slon: Double,
        sname: String,
        dlat: Double,
        dlon: Double,
        dname: String
    ) {
        val sb =
            StringBuilder("qqmap://map/routeplan?type=drive&policy=0&referer=sampleco")
        if (slat != 0.0) {
            // Coordinates go as one latitude,longitude pair; for example, slat 31.2 and slon 121.5
            // give fromcoord=31.2,121.5.
            sb.append("&from=").append(Uri.encode(sname)).append("&fromcoord=").append(slat).append(",").append(slon)
        }
        // Names are URI-encoded, so a "&" or "#" in an address stays part of the name.
        sb.append("&to=").append(Uri.encode(dname)).append("&tocoord=").append(dlat).append(",").append(dlon)

        val uri = Uri.parse(sb.toString())
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setPackage(PN_TENCENT_MAP)
        intent.data = uri
        context.startActivity(intent)
    }

}
