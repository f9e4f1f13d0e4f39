/*
 * Shows each truck-length option in a dialog row as its length followed by the metre unit, so a
 * length of 4.2 shows "4.2米".
 */
package com.cyvera.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.SelectCarModel

class ListCarLongDialogAdapter(data: MutableList<SelectCarModel.SelectCarModelLong>) : BaseQuickAdapter<SelectCarModel.SelectCarModelLong, BaseViewHolder>(R.layout.list_dalog_item, data) {

    override fun convert(holder: BaseViewHolder, item: SelectCarModel.SelectCarModelLong) {
        val tv = holder.getView<TextView>(R.id.title);
        tv.text = "${item.length}米"
    }

}
