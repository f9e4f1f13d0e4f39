/*
 * Sets up a RecyclerView in a chain: vertical picks the layout manager, bindData installs a
 * BaseQuickAdapter over a copy of the list, and itemClick hooks row clicks on that adapter.
 * itemClick needs a BaseQuickAdapter already set.
 */
package com.zensatra.base.ext

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A vertical list (spanCount 0) or grid of spanCount columns. */
fun RecyclerView.vertical(spanCount: Int = 0, isStaggered: Boolean = false): RecyclerView {
    layoutManager = when {
        // spanCount 0 is checked first, so vertical(0, true) still gives a plain list.
        spanCount == 0 -> LinearLayoutManager(context)
        isStaggered -> StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        else -> GridLayoutManager(context, spanCount)
    }
    return this
}

/** Binds a list with one row layout. */
fun <T : Any> RecyclerView.bindData(dataList: List<T>, layoutId: Int, bindFn: (holder: BaseViewHolder, t: T, position: Int) -> Unit): RecyclerView {
    // The list is copied, so later changes to dataList do not show; change the adapter's data
    // instead.
    adapter = object : BaseQuickAdapter<T, BaseViewHolder>(layoutId, dataList.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: T) {
            bindFn(holder, item, holder.layoutPosition)
        }
    }
    return this
}

/** Row clicks of the adapter made by bindData. */
@Suppress("UNCHECKED_CAST")
fun <T : Any> RecyclerView.itemClick(listener: (data: List<T>, view: View, position: Int) -> Unit) {
    // Throws when the adapter is not a BaseQuickAdapter, including when none is set.
    val quickAdapter = adapter as BaseQuickAdapter<T, *>
    // The listener gets the adapter's own data list, not the list first passed to bindData.
    quickAdapter.setOnItemClickListener { _, view, position -> listener(quickAdapter.data, view, position) }
}
