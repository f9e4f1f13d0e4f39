// Stand-in for AMap 3D map's LatLng (com.amap.api:3dmap needs AMap's native map engine): a point on the map.
package com.amap.api.maps.model

class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
