// Stand-in for AMap location's AMapLocationClientOption (com.amap.api:location needs AMap's native library and servers): the settings of a location client.
package com.amap.api.location

class AMapLocationClientOption {
    enum class AMapLocationMode { Hight_Accuracy }

    var locationMode = AMapLocationMode.Hight_Accuracy
    var isGpsFirst = false
    var httpTimeOut = 30000L
    /** Milliseconds between fixes when not isOnceLocation. */
    var interval = 2000L
    var isNeedAddress = true
    var isOnceLocation = false
    var isOnceLocationLatest = false
    var isSensorEnable = false
    var isWifiScan = true
    var isLocationCacheEnable = true
    var isMockEnable = true
}
