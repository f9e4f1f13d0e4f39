// Stand-in for BaseRecyclerViewAdapterHelper 3.x (not served): row holder with cached view lookups and chainable setters.
package com.chad.library.adapter.base.viewholder

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(@IdRes viewId: Int): T {
        val view = views.get(viewId) ?: itemView.findViewById<View>(viewId)?.also { views.put(viewId, it) }
        return (view ?: throw IllegalStateException("No view found with id $viewId")) as T
    }

    fun setText(@IdRes viewId: Int, value: CharSequence?): BaseViewHolder = apply {
        getView<TextView>(viewId).text = value
    }

    fun setTextColor(@IdRes viewId: Int, color: Int): BaseViewHolder = apply {
        getView<TextView>(viewId).setTextColor(color)
    }

    fun setImageResource(@IdRes viewId: Int, imageResId: Int): BaseViewHolder = apply {
        getView<ImageView>(viewId).setImageResource(imageResId)
    }

    fun setBackgroundResource(@IdRes viewId: Int, backgroundRes: Int): BaseViewHolder = apply {
        getView<View>(viewId).setBackgroundResource(backgroundRes)
    }

    /** true hides the view without keeping its space. */
    fun setGone(@IdRes viewId: Int, isGone: Boolean): BaseViewHolder = apply {
        getView<View>(viewId).visibility = if (isGone) View.GONE else View.VISIBLE
    }

    /** false hides the view but keeps its space. */
    fun setVisible(@IdRes viewId: Int, isVisible: Boolean): BaseViewHolder = apply {
        getView<View>(viewId).visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }
}
