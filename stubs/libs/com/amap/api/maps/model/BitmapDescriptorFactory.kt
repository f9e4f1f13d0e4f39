// Stand-in for AMap 3D map's BitmapDescriptorFactory (com.amap.api:3dmap needs AMap's native map engine): marker icons from bitmaps.
package com.amap.api.maps.model

import android.graphics.Bitmap

class BitmapDescriptor(private val bitmap: Bitmap?)

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromBitmap(bitmap: Bitmap?) = BitmapDescriptor(bitmap)
}
