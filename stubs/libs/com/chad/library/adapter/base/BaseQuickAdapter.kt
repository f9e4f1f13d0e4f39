// Stand-in for BaseRecyclerViewAdapterHelper 3.x (not served): one-layout list adapter with item and child clicks and a footer.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Rows are bound from [data]; a list passed in as an ArrayList is kept as [data] itself, so the
 * caller's own list and the adapter stay the same list. The footer, when added, is the last row.
 */
abstract class BaseQuickAdapter<T : Any, VH : BaseViewHolder>(
    @LayoutRes private val layoutResId: Int,
    data: List<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data as? ArrayList<T> ?: data?.toMutableList() ?: arrayListOf()
        private set

    private var recyclerView: RecyclerView? = null
    val context: Context get() = recyclerView!!.context

    private val childClickViewIds = LinkedHashSet<Int>()
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null
    private var footerLayout: LinearLayout? = null

    protected abstract fun convert(holder: VH, item: T)

    override fun getItemCount(): Int = data.size + if (footerLayout == null) 0 else 1

    override fun getItemViewType(position: Int): Int = if (position < data.size) 0 else FOOTER_VIEW

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        if (viewType == FOOTER_VIEW) {
            val footer = footerLayout!!
            (footer.parent as? ViewGroup)?.removeView(footer)
            return BaseViewHolder(footer) as VH
        }
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as VH
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (getItemViewType(position) == FOOTER_VIEW) return
        // Unlike the library, which wires item and child clicks once when a holder is created and
        // only while a listener is registered, this stub sets them again on every bind whether or
        // not a listener is set, so each row and each listed child view takes clicks even with no
        // listener.
        holder.itemView.setOnClickListener { v ->
            val p = holder.bindingAdapterPosition
            if (p != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, v, p)
        }
        for (id in childClickViewIds) {
            holder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                val p = holder.bindingAdapterPosition
                if (p != RecyclerView.NO_POSITION) onItemChildClickListener?.onItemChildClick(this, v, p)
            }
        }
        convert(holder, data[position])
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun getItem(position: Int): T = data[position]

    fun getItemOrNull(position: Int): T? = data.getOrNull(position)

    /** Fills [data] with [list] (the same list is kept as it is) and redraws every row. */
    fun setList(list: Collection<T>?) {
        if (list !== data) {
            data.clear()
            if (list != null) data.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun remove(item: T) {
        val index = data.indexOf(item)
        if (index < 0) return
        data.removeAt(index)
        notifyItemRemoved(index)
    }

    fun addChildClickViewIds(vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    fun addFooterView(view: View) {
        val footer = footerLayout ?: LinearLayout(view.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            footerLayout = this
            notifyItemInserted(data.size)
        }
        footer.addView(view)
    }

    companion object {
        private const val FOOTER_VIEW = 0x10000555
    }
}
