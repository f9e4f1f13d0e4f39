// Stand-in for AMap 3D map's MyLocationStyle (com.amap.api:3dmap needs AMap's native map engine): how the map shows the device's position.
package com.amap.api.maps.model

class MyLocationStyle {
    private var type = LOCATION_TYPE_LOCATE
    private var interval = 2000L
    private var radiusFillColor = 0
    private var strokeColor = 0
    private var show = true

    fun myLocationType(type: Int) = apply { this.type = type }

    fun interval(interval: Long) = apply { this.interval = interval }

    fun radiusFillColor(color: Int) = apply { radiusFillColor = color }

    fun strokeColor(color: Int) = apply { strokeColor = color }

    fun showMyLocation(show: Boolean) = apply { this.show = show }

    companion object {
        /** Locate once and move the camera there. */
        const val LOCATION_TYPE_LOCATE = 1
    }
}
