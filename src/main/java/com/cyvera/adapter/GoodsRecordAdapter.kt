/*
 * Binds OrderModel rows to home_record_item layouts through BaseQuickAdapter and holds an
 * isFindRecord flag that callers can set.
 */
package com.cyvera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.OrderModel

/**
 * 货源列表
 */
class GoodsRecordAdapter(datas: MutableList<OrderModel>) : BaseQuickAdapter<OrderModel, BaseViewHolder>(R.layout.home_record_item, datas) {
    var isFindRecord = false
    override fun convert(holder: BaseViewHolder, item: OrderModel) {}
}
