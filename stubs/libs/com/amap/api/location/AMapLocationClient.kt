// Stand-in for AMap location's AMapLocationClient (com.amap.api:location needs AMap's native library and servers): the device's last known GPS/network fix, with Geocoder's address.
package com.amap.api.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import java.util.Locale

class AMapLocationClient(context: Context) {
    private val context = context.applicationContext
    private val handler = Handler(Looper.getMainLooper())
    private var option = AMapLocationClientOption()
    private var listener: AMapLocationListener? = null
    @Volatile
    private var started = false

    fun setLocationOption(option: AMapLocationClientOption?) {
        if (option != null) this.option = option
    }

    fun setLocationListener(listener: AMapLocationListener?) {
        this.listener = listener
    }

    fun unRegisterLocationListener(listener: AMapLocationListener?) {
        if (this.listener == listener) this.listener = null
    }

    /** Answers on the main thread: once, or every option.interval ms until stopLocation. */
    fun startLocation() {
        started = true
        handler.removeCallbacksAndMessages(null)
        handler.post(object : Runnable {
            override fun run() {
                if (!started) return
                listener?.onLocationChanged(locate())
                if (option.isOnceLocation) started = false else handler.postDelayed(this, option.interval)
            }
        })
    }

    fun stopLocation() {
        started = false
        handler.removeCallbacksAndMessages(null)
    }

    fun onDestroy() {
        stopLocation()
        listener = null
    }

    /**
     * This stub reads only the cached last-known fixes of the GPS and network providers, so no
     * fresh position is ever requested. AMap's client obtains its own position. Options other than
     * isGpsFirst, isNeedAddress, isOnceLocation and interval are ignored here.
     */
    private fun locate(): AMapLocation {
        val permitted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (!permitted) return AMapLocation(12, "缺少定位权限")
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val fixes = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .mapNotNull { runCatching<Location?> { manager.getLastKnownLocation(it) }.getOrNull() }
        val fix = fixes.firstOrNull { option.isGpsFirst && it.provider == LocationManager.GPS_PROVIDER }
            ?: fixes.maxByOrNull { it.time }
            ?: return AMapLocation(13, "定位失败，没有可用的定位结果")
        val location = AMapLocation(fix)
        if (!option.isNeedAddress) return location
        val address = try {
            if (Geocoder.isPresent()) Geocoder(context, Locale.CHINA).getFromLocation(fix.latitude, fix.longitude, 1)?.firstOrNull() else null
        } catch (e: Exception) {
            null
        }
        if (address == null) {
            location.errorCode = 4
            location.errorInfo = "地址解析失败"
        } else {
            location.province = address.adminArea ?: ""
            location.city = address.locality ?: address.subAdminArea ?: ""
            location.district = address.subLocality ?: ""
        }
        return location
    }
}
