/*
 * Shows picked pictures in a grid, with one extra add tile after the last picture while fewer than
 * selectMax are held. The list is held by reference, and the delete buttons remove entries from
 * that list directly. Taps are reported to the host through the onAdd and onSuccess callbacks.
 */
package com.cyvera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.zensatra.base.ext.loadImg
import com.cyvera.R

/**
 * onAdd runs when the add tile is tapped; onSuccess gets the tapped picture's adapter position.
 */
class GridImageAdapter(
    context: Context,
    val onAdd: () -> Unit,
    val onSuccess: (position: Int) -> Unit = {}
) : RecyclerView.Adapter<GridImageAdapter.ViewHolder>() {

    companion object {
        const val TYPE_CAMERA = 1
        const val TYPE_PICTURE = 2
    }

    private val mInflater = LayoutInflater.from(context)
    // setList stores the caller's list itself, so deletions here also change that list object.
    private var list: MutableList<LocalMedia> = ArrayList()
    // Picture cap, 9 unless setPicSize changes it; the add tile disappears once the list reaches
    // it.
    private var selectMax = 9

    fun setPicSize(size: Int) {
        this.selectMax = size
    }

    fun setList(list: MutableList<LocalMedia>) {
        this.list = list
    }
    // Example with selectMax 9: four pictures give five items, the last one the add tile; nine
    // pictures give nine items and no tile.
    override fun getItemCount(): Int {
        return if(list.size < selectMax) list.size + 1 else list.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) {
            TYPE_CAMERA
        } else {
            TYPE_PICTURE
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Both view types inflate the same layout; only binding tells them apart.
        val view = mInflater.inflate(R.layout.item_filter_image, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == TYPE_CAMERA) {
            viewHolder.mImg.setImageResource(R.mipmap.home_add_pic_bg)
            viewHolder.mImg.setOnClickListener { onAdd() }
            // INVISIBLE rather than GONE keeps the tile the same size as picture tiles.
            viewHolder.llDel.visibility = View.INVISIBLE
        } else {
            viewHolder.llDel.visibility = View.VISIBLE
            viewHolder.llDel.setOnClickListener {
                // Reads the position at click time, because earlier deletions shift rows after
                // this one was bound.
                val index = viewHolder.layoutPosition
                if (index != RecyclerView.NO_POSITION) {
                    list.removeAt(index)
                    notifyItemRemoved(index)
                    // A full grid had no add tile; it comes back after the last picture.
                    if (list.size == selectMax - 1) notifyItemInserted(list.size)
                    // Rebinds the rows from index on, since they moved up one slot.
                    notifyItemRangeChanged(index, list.size)
                }
            }
            val media = list[position]
            var path = ""
            if (media.isCut && !media.isCompressed) {
                // 裁剪过
                path = media.cutPath
            } else if (media.isCompressed || (media.isCut && media.isCompressed)) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = media.compressPath
            } else {
                // 原图
                path = media.path
            }
            viewHolder.mImg.loadImg(path)
            // The position is read at tap time for the same shifting reason.
            viewHolder.itemView.setOnClickListener {
                val index = viewHolder.adapterPosition
                onSuccess(index)
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mImg: ImageView = view.findViewById(R.id.fiv)
        var llDel: LinearLayout = view.findViewById(R.id.ll_del)
    }

    private fun isShowAddItem(position: Int): Boolean {
        return position == list.size
    }

    // Returns the live list typed as read-only, so it reflects later deletions.
    val data: List<LocalMedia>
        get() = list
}
