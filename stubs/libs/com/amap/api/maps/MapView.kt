// Stand-in for AMap 3D map's MapView (com.amap.api:3dmap needs AMap's native map engine, GL and keys): a plain view holding its AMap; a tap is a map click.
package com.amap.api.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val map = AMap(context)

    init {
        setOnClickListener { map.click() }
    }

    fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let { map.restoreState(it) }
    }

    /** Nothing is rendered, so there is nothing to resume or pause. */
    fun onResume() {}

    fun onPause() {}

    fun onSaveInstanceState(outState: Bundle) {
        map.saveState(outState)
    }

    fun onDestroy() {
        map.stopLocation()
    }
}
