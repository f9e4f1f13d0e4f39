/*
 * Binds order records into list rows: route ends, distances, price, appointment time, payment
 * method, goods size, truck type and remarks. Every field is set inside one try block, so an
 * exception is printed and stops the binding. Fields after the failing line keep whatever the
 * recycled view last showed.
 */
package com.cyvera.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.OrderModel

class HomeOrderRecordAdapter(datas: MutableList<OrderModel>) : BaseQuickAdapter<OrderModel, BaseViewHolder>(R.layout.home_order_record_item, datas) {
    override fun convert(holder: BaseViewHolder, item: OrderModel) {
        try {
            // City and area are parsed with Html.fromHtml, so any markup in those names is
            // rendered rather than shown as text.
            holder.setText(com.cyvera.R.id.start_address, Html.fromHtml(item.carOrderHairCity + "·" + item.carOrderHairArea))
            holder.setText(com.cyvera.R.id.end_address, Html.fromHtml(item.carOrderHarvestCity + "·" + item.carOrderHarvestArea))
            holder.setText(R.id.tv_distance_two, "" + item.distance + "km")
            holder.setText(R.id.tv_dw, "" + item.distanceSj + "km")
            holder.setText(com.cyvera.R.id.price, "¥ " + item.price)
            holder.setText(R.id.tv_appoint_time, item.appointmentTime.toString())
            // The code-0 label is also the default for null or any code outside 0 to 3; codes 1
            // and 2 share one label.
            var payfor: String? = "线上支付"
            when (item.carOrderPayfor) {
                "0" -> payfor = "线上支付"
                "1" -> payfor = "到付"
                "2" -> payfor = "到付"
                "3" -> {
                    payfor = "面议"
                    // Overrides the price set earlier, so this must stay after that line.
                    holder.setText(com.cyvera.R.id.price, "面议")
                }
            }
            holder.setText(com.cyvera.R.id.tv_pay_method, payfor)
            // Weight in kg and bulk in m³, joined by a slash.
            holder.setText(com.cyvera.R.id.tv_good_info, item.carOrderWeigth.toString() + "kg/" + item.bulk + "m³")
            // spell 0 shows the trucksType after a prefix; any other value shows a fixed label.
            if (item.spell == 0) {
                holder.setText(com.cyvera.R.id.tv_car_type, "整车:" + item.trucksType)
            } else {
                holder.setText(com.cyvera.R.id.tv_car_type, "拼车")
            }
            // A null remark shows as empty text.
            holder.setText(com.cyvera.R.id.tv_remark, item.remarks ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
