// Stand-in for AMap search's DistanceSearch (com.amap.api:search needs AMap's servers and keys): great-circle distance from each origin to the destination, timed at an assumed driving speed.
package com.amap.api.services.route

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.LatLonPoint
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class DistanceSearch(context: Context) {

    interface OnDistanceSearchListener {
        fun onDistanceSearched(distanceResult: DistanceResult, errorCode: Int)
    }

    class DistanceQuery {
        internal var from: List<LatLonPoint> = emptyList()
        internal var to: LatLonPoint? = null
        internal var type = 1

        fun setOrigins(origins: List<LatLonPoint>) {
            from = origins
        }

        fun setDestination(destination: LatLonPoint) {
            to = destination
        }

        /** 0 straight line, 1 driving. */
        fun setType(type: Int) {
            this.type = type
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnDistanceSearchListener? = null

    fun setDistanceSearchListener(listener: OnDistanceSearchListener?) {
        this.listener = listener
    }

    /** Answers on the main thread with code 1000 on success, 1901 for a query without points. */
    fun calculateRouteDistanceAsyn(query: DistanceQuery) {
        // The query's type is never read. Every answer is a straight-line distance timed at 60
        // km/h, where AMap's driving type gives road distance and drive time from its servers.
        handler.post {
            val to = query.to
            val items = if (to == null) emptyList() else query.from.map {
                val metres = metres(it, to)
                DistanceItem(metres, metres / DRIVING_METRES_PER_SECOND)
            }
            listener?.onDistanceSearched(DistanceResult(items), if (items.isEmpty()) 1901 else 1000)
        }
    }

    private fun metres(a: LatLonPoint, b: LatLonPoint): Float {
        val rad = Math.PI / 180
        val h = sin((b.latitude - a.latitude) * rad / 2).pow(2) +
            cos(a.latitude * rad) * cos(b.latitude * rad) * sin((b.longitude - a.longitude) * rad / 2).pow(2)
        return (2 * EARTH_RADIUS_METRES * asin(sqrt(h))).toFloat()
    }

    private companion object {
        const val EARTH_RADIUS_METRES = 6371008.8
        /** 60 km/h. */
        const val DRIVING_METRES_PER_SECOND = 60 / 3.6f
    }
}
