// Stand-in for AMap location's AMapLocation (com.amap.api:location needs AMap's native library and servers): a device fix with its address, or an error.
package com.amap.api.location

import android.location.Location

class AMapLocation : Location {
    /** 0 on success. */
    var errorCode = 0
    var errorInfo = "success"
    var province = ""
    var city = ""
    var district = ""

    constructor(fix: Location) : super(fix)

    constructor(errorCode: Int, errorInfo: String) : super("lbs") {
        this.errorCode = errorCode
        this.errorInfo = errorInfo
    }
}
