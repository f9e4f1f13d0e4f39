package com.cyvera.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object MapUtil {

    /**
     * 百度导航. Coordinates come in GCJ-02 (AMap) and are turned into BD-09 for Baidu; the start is
     * left out (my position) when slat is 0.0. Check MapNaviUtils.isInstallBaiduMap first.
     */
    fun openBaiDuNavi(context: Context, slat: Double, slon: Double, sname: String, dlat: Double, dlon: Double, dname: String) {
        val sb = StringBuilder("baidumap://map/direction?mode=driving&coord_type=bd09ll")
        if (slat != 0.0) {
            val (lat, lon) = toBaidu(slat, slon)
            sb.append("&origin=latlng:").append(lat).append(",").append(lon).append("|name:").append(Uri.encode(sname))
        }
        val (lat, lon) = toBaidu(dlat, dlon)
        sb.append("&destination=latlng:").append(lat).append(",").append(lon).append("|name:").append(Uri.encode(dname))
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()))
        intent.setPackage("com.baidu.BaiduMap")
        context.startActivity(intent)
    }

    /** GCJ-02 to BD-09. */
    fun toBaidu(lat: Double, lon: Double): Pair<Double, Double> {
        val pi = Math.PI * 3000.0 / 180.0
        val z = sqrt(lon * lon + lat * lat) + 0.00002 * sin(lat * pi)
        val theta = atan2(lat, lon) + 0.000003 * cos(lon * pi)
        return Pair(z * sin(theta) + 0.006, z * cos(theta) + 0.0065)
    }
}
