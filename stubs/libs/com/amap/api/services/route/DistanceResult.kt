// Stand-in for AMap search's DistanceResult (com.amap.api:search needs AMap's servers and keys): one distance per origin.
package com.amap.api.services.route

/** distance in metres, duration in seconds. */
class DistanceItem(val distance: Float, val duration: Float)

class DistanceResult(val distanceResults: List<DistanceItem>)
