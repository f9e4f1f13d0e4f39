/*
 * Binds each frozen amount string, as given, to the text view of one item_frozen row; the list
 * passed in becomes the adapter's data.
 */
package com.cyvera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R

/**
 * The rows of frozen amounts.
 */
class FrozenAdapter(list: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_frozen, list) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_money, item)
    }
}
