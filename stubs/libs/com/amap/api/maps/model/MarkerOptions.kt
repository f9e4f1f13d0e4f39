// Stand-in for AMap 3D map's MarkerOptions (com.amap.api:3dmap needs AMap's native map engine): where and how a marker is placed.
package com.amap.api.maps.model

class MarkerOptions {
    private var position: LatLng? = null
    private var draggable = false
    private var icon: BitmapDescriptor? = null
    var isFlat = false

    fun position(position: LatLng) = apply { this.position = position }

    fun draggable(draggable: Boolean) = apply { this.draggable = draggable }

    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }
}
