// Stand-in for AMap search's LatLonPoint (com.amap.api:search needs AMap's servers and keys): a point for searches.
package com.amap.api.services.core

class LatLonPoint(val latitude: Double, val longitude: Double)
