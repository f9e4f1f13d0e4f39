/*
 * Binds wallet log entries into wallet_detail_item rows with time, operation text and a colored,
 * signed total chosen by budgetType.
 */
package com.cyvera.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.QueryLogModel

/**
 * 描述: 钱包的adapter
 *
 */
class WalletAdapter(datas: List<QueryLogModel>) :
        BaseQuickAdapter<QueryLogModel, BaseViewHolder>(R.layout.wallet_detail_item, datas) {

    override fun convert(holder: BaseViewHolder, item: QueryLogModel) {
        holder.setText(R.id.order_time, item.addtime)
        holder.setText(R.id.order_status, item.opration)

        // budgetType 1 shows a green "+total" and 2 shows a red "-total元". Any other value leaves
        // the color and text from the recycled row.
        if (item.budgetType == 1) {
            holder.setTextColor(R.id.order_price, Color.parseColor("#04D166"))
            holder.setText(R.id.order_price, "+" + item.total)
        } else if (item.budgetType == 2) {
            holder.setTextColor(R.id.order_price, Color.parseColor("#FA4700"))
            holder.setText(R.id.order_price, "-" + item.total + "元")
        }
    }

}
