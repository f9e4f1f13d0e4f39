// Stand-in for AMap location's AMapLocationListener (com.amap.api:location needs AMap's native library and servers): a Java interface for SAM lambdas.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
