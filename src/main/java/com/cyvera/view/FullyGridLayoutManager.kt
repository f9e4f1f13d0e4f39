package com.cyvera.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid that shows all its rows when it sits in a dialog or a scroll view: it does not scroll
 * by itself, so its parent measures it at full height.
 */
class FullyGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun canScrollVertically(): Boolean = false
}
