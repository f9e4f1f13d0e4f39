// Stand-in for AMap 3D map's CameraUpdateFactory (com.amap.api:3dmap needs AMap's native map engine): camera changes for AMap.moveCamera.
package com.amap.api.maps

class CameraUpdate(val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun zoomTo(zoom: Float) = CameraUpdate(zoom)
}
