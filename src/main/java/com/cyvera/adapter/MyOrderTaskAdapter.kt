/*
 * Binds one order row: route, distances, price, appointment time, payment method, goods and
 * vehicle type, then a status label and the action buttons for that stage. Status codes fold into
 * three stages: "2" is waiting to load, "5" or "6" is in transit, and "7" or "8" is delivered.
 * Unknown codes fall into the first stage. Exceptions during binding are printed and leave the row
 * partly filled.
 */
package com.cyvera.adapter

import android.text.Html

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.MyOrderModel

class MyOrderTaskAdapter(datas: MutableList<MyOrderModel>) : BaseQuickAdapter<MyOrderModel, BaseViewHolder>(R.layout.home_order_task_item, datas) {

    override fun convert(holder: BaseViewHolder, item: MyOrderModel) {
        try {
            holder.setText(R.id.start_address, Html.fromHtml("${item.carOrderHairCity}·${item.carOrderHairArea}"))
            holder.setText(R.id.end_address, Html.fromHtml("${item.carOrderHarvestCity}·${item.carOrderHarvestArea}"))
            holder.setText(R.id.tv_distance_two, item.distance + "km")
            holder.setText(R.id.tv_dw, item.distanceSj + "km")
            holder.setText(R.id.price, "¥ " + item.price)
            holder.setText(R.id.tv_appoint_time, item.appointmentTime+"")
            // Starts as online payment, so unknown codes show that. Codes "1" and "2" both show
            // pay on delivery. Code "3" marks both the method and the price as negotiable and
            // overwrites the price text set above.
            var pay = "线上支付"
            //支付方式
            when (item.carOrderPayfor) {
                "0" -> pay = "线上支付"
                "1" -> pay = "到付"
                "2" -> pay = "到付"
                "3" -> {pay = "面议";holder.setText(R.id.price, "面议")}
            }
            holder.setText(R.id.tv_pay_method, pay)


            holder.setText(R.id.tv_good_info, "${item.articles}/${item.carOrderWeigth}kg/${item.bulk}m³")

            if (item.spell ==0){
                holder.setText(R.id.tv_car_type, "整车" + ":" + item.trucksType)
            }else{
                holder.setText(R.id.tv_car_type, "拼车")
            }

            //0、等待装货 1、运输中 2、已送达
            val isEvluate = item.carOrderEvaluation.equals("2")

            var status = 0
            when(item.carOrderStatus){
                "2"->status=0
                "5"->status=1
                "6"->status=1
                "7"->status=2
                "8"->status=2
            }
            // Every action button is hidden first because rows are reused. Each stage then shows
            // only its own buttons, so a button from an earlier bound order cannot stay visible.
            holder.setGone(R.id.tv_cancer_order, true)
            holder.setGone(R.id.tv_get_goods, true)
            holder.setGone(R.id.tv_check_arrive, true)
            holder.setGone(R.id.tv_go_evaluate, true)
            when(status){
                0->{holder.setText(R.id.tv_order_status, "待装货")
                    holder.setVisible(R.id.tv_cancer_order, true)
                    holder.setVisible(R.id.tv_get_goods, true)}
                1->{holder.setText(R.id.tv_order_status, "运输中")
                    // During transit the arrival-check button shows unless the evaluation code is
                    // "1".
                    if (item.carOrderEvaluation != "1"){
                        holder.setVisible(R.id.tv_check_arrive, true)
                    }
                }
                2->{holder.setText(R.id.tv_order_status, "已送达")
                    if (!isEvluate){
                        holder.setVisible(R.id.tv_go_evaluate, true)
                    }
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
