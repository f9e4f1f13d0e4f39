// Stand-in for AMap 3D map's UiSettings (com.amap.api:3dmap needs AMap's native map engine): which controls the map shows.
package com.amap.api.maps

class UiSettings {
    var isZoomControlsEnabled = true
}
