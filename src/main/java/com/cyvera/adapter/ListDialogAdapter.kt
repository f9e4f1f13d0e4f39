/*
 * Fills each list_dalog_item row's title view with the item's title text, using the same row
 * layout as the truck-length dialog adapter.
 */
package com.cyvera.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.dialogItemModel

class ListDialogAdapter(data: MutableList<dialogItemModel>) : BaseQuickAdapter<dialogItemModel, BaseViewHolder>(R.layout.list_dalog_item, data) {

    override fun convert(holder: BaseViewHolder, item: dialogItemModel) {
        val tv = holder.getView<TextView>(R.id.title);
        tv.text = item.title
    }

}
