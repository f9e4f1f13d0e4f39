/*
 * Builder gathers AMapLocationClientOption settings through chained setters, and build creates an
 * AMapLocationClient with those options set. locate then hands that client to a new
 * LocationObservable on each call, so every Observable shares the one public client.
 */
package com.cyvera.utils

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import io.reactivex.Observable

/**
 * An AMap location client with its options, whose fixes come as an Observable.
 */
class RxLocation private constructor(val client: AMapLocationClient) {

    fun locate(): Observable<AMapLocation> = LocationObservable(client)

    class Builder(private val context: Context) {
        private val option = AMapLocationClientOption()

        fun mode(mode: AMapLocationClientOption.AMapLocationMode) = apply { option.locationMode = mode }

        fun cache(cache: Boolean) = apply { option.isLocationCacheEnable = cache }

        fun isOnceLocation(once: Boolean) = apply { option.isOnceLocation = once }

        fun needAddress(need: Boolean) = apply { option.isNeedAddress = need }

        fun mockEnable(enable: Boolean) = apply { option.isMockEnable = enable }

        // The option takes a Long, so the Int is widened, e.g. 30000 becomes 30000L.
        fun timeout(millis: Int) = apply { option.httpTimeOut = millis.toLong() }

        // Each call makes a new AMapLocationClient, so calling build twice gives two separate
        // clients.
        fun build() = RxLocation(AMapLocationClient(context).apply { setLocationOption(option) })
    }

    companion object {
        fun newBuilder(context: Context) = Builder(context)
    }
}
