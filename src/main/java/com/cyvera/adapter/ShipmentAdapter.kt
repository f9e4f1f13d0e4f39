/*
 * Binds shipment orders into shipment_item rows: order number, origin and destination cities in
 * Chinese and pinyin, qsName and mdName. The status label and the time field come from the
 * adapter-wide type, not from the item, so every row shows the same stage. Each of the three
 * stages reads its own time field from the order.
 */
package com.cyvera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.QueryOrderInfoModel
import com.cyvera.utils.commonParam

class ShipmentAdapter(datas: List<QueryOrderInfoModel>) :
    BaseQuickAdapter<QueryOrderInfoModel, BaseViewHolder>(R.layout.shipment_item, datas) {

    @JvmField
    var type: String = ""

    /**
     * This only assigns the value. It does not refresh, so rows that are already bound keep their
     * old status until they are bound again.
     */
    fun setType(value: String) {
        type = value
    }

    override fun convert(holder: BaseViewHolder, item: QueryOrderInfoModel) {
        holder.setText(com.cyvera.R.id.tv_order_num, "订单编号：" + item.sgOrderNum)
        holder.setText(R.id.start_address_chinese, item.carOrderHairCity)
        holder.setText(R.id.end_address_chinese, item.carOrderHarvestCity)
        holder.setText(R.id.start_address_english, item.carOrderHairCityPy)
        holder.setText(R.id.end_address_english, item.carOrderHarvestCityPy)
        holder.setText(R.id.qsName, item.qsName)
        holder.setText(R.id.mdName, item.mdName)
        // If type matches none of the three commonParam constants, tv_status and tv_time are not
        // set and keep whatever the recycled view held.
        when (type) {

            commonParam.WaitOrder -> {
                holder.setText(com.cyvera.R.id.tv_status, "待装货")
                holder.setText(com.cyvera.R.id.tv_time, item.awaitTime)

            }
            commonParam.TransitOrder -> {
                holder.setText(com.cyvera.R.id.tv_status, "运输中")
                holder.setText(com.cyvera.R.id.tv_time, item.transitTime)

            }
            commonParam.SuccessOrder -> {
                holder.setText(com.cyvera.R.id.tv_status, "已完成")
                holder.setText(com.cyvera.R.id.tv_time, item.succeedTime)

            }

        }


    }
}
