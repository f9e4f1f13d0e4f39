/*
 * Fills one home_appoint_order_item row per delivery point with header texts, an appointment time
 * range, a distance in km and up to four quote rows taken from quoteRspList. convert first hides
 * all four quote blocks and their separator lines. It then shows only as many as the quote list
 * has entries, so a recycled row never keeps blocks from an earlier item. Any exception while
 * binding is caught and logged, leaving the row partly filled instead of crashing the list.
 */
package com.cyvera.adapter.appointOrder

import android.annotation.SuppressLint
import android.util.Log
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.appoint.DeliveryPointResponseModel

class HomeAppointOrderAdapter(datas:MutableList<DeliveryPointResponseModel.DeliveryPointBeanResponseModel>):
        BaseQuickAdapter<DeliveryPointResponseModel.DeliveryPointBeanResponseModel,BaseViewHolder>(R.layout.home_appoint_order_item,datas) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: DeliveryPointResponseModel.DeliveryPointBeanResponseModel) {
        try {
            holder.setText(R.id.tv_company_name, item.floorFacilitatorName)
            holder.setText(R.id.tv_area, item.serviceArea)
            holder.setText(R.id.tv_method, item.quoteMode)
            holder.setText(R.id.tv_warehouse_address, item.warehouseAddress)
            holder.setText(R.id.tv_service_time, item.serviceTime)
            // Splitting on spaces turns an end time such as "D 18:00" into ["D", "18:00"], so time
            // becomes "~18:00"; a value with no space gives a single element and no suffix.
            val endTime = item.appointEndTime?.split(" ")
            var time = ""
            // Only the time part after the date is appended
            if (endTime != null && endTime.size > 1) {
                time = "~" + endTime[1]
            }
            // With start "D 09:00" and end "D 18:00" this shows "D 09:00~18:00"; a null start
            // shows only the suffix, and a missing end shows only the start.
            holder.setText(R.id.tv_appoint_time, (item.appointStartTime ?: "") + time)

            // The distance is shown as received, with no rounding or unit conversion, just "km"
            // appended.
            holder.setText( com.cyvera.R.id.tv_distance,item.distance + "km")

            holder.setGone(R.id.ll_content1, true)
            holder.setGone(R.id.ll_content2, true)
            holder.setGone(R.id.ll_content3, true)
            holder.setGone(R.id.ll_content4, true)
            holder.setGone(R.id.view_line2, true)
            holder.setGone(R.id.view_line3, true)
            holder.setGone(R.id.view_line4, true)
            holder.setGone(R.id.view_line5, true)
            // Sizes with no branch, 0 or more than 4, leave every quote block hidden, so a list of
            // five quotes shows none of them.
            when (item.quoteRspList.size) {
                4 -> {
                    holder.setVisible(R.id.ll_content1, true)
                    holder.setVisible(R.id.view_line2, true)
                    holder.setVisible(R.id.ll_content2, true)
                    holder.setVisible(R.id.view_line3, true)
                    holder.setVisible(R.id.ll_content3, true)
                    holder.setVisible(R.id.view_line4, true)
                    holder.setVisible(R.id.ll_content4, true)
                    holder.setVisible(R.id.view_line5, true)
                    holder.setText(R.id.tv_price1, item.quoteRspList[0].quoteDescribe)
                    holder.setText(R.id.tv_num1, item.quoteRspList[0].chargeQuantity)
                    holder.setText(R.id.tv_money1, "￥"+item.quoteRspList[0].fee)
                    holder.setText(R.id.tv_price2, item.quoteRspList[1].quoteDescribe)
                    holder.setText(R.id.tv_num2, item.quoteRspList[1].chargeQuantity)
                    holder.setText(R.id.tv_money2, "￥"+item.quoteRspList[1].fee)
                    holder.setText(R.id.tv_price3, item.quoteRspList[2].quoteDescribe)
                    holder.setText(R.id.tv_num3, item.quoteRspList[2].chargeQuantity)
                    holder.setText(R.id.tv_money3, "￥"+item.quoteRspList[2].fee)
                    holder.setText(R.id.tv_price4, item.quoteRspList[3].quoteDescribe)
                    holder.setText(R.id.tv_num4, item.quoteRspList[3].chargeQuantity)
                    holder.setText(R.id.tv_money4, "￥"+item.quoteRspList[3].fee)
                }
                3 -> {
                    holder.setVisible(R.id.ll_content1, true)
                    holder.setVisible(R.id.view_line2, true)
                    holder.setVisible(R.id.ll_content2, true)
                    holder.setVisible(R.id.view_line3, true)
                    holder.setVisible(R.id.ll_content3, true)
                    holder.setVisible(R.id.view_line4, true)
                    holder.setText(R.id.tv_price1, item.quoteRspList[0].quoteDescribe)
                    holder.setText(R.id.tv_num1, item.quoteRspList[0].chargeQuantity)
                    holder.setText(R.id.tv_money1, "￥"+item.quoteRspList[0].fee)
                    holder.setText(R.id.tv_price2, item.quoteRspList[1].quoteDescribe)
                    holder.setText(R.id.tv_num2, item.quoteRspList[1].chargeQuantity)
                    holder.setText(R.id.tv_money2, "￥"+item.quoteRspList[1].fee)
                    holder.setText(R.id.tv_price3, item.quoteRspList[2].quoteDescribe)
                    holder.setText(R.id.tv_num3, item.quoteRspList[2].chargeQuantity)
                    holder.setText(R.id.tv_money3, "￥"+item.quoteRspList[2].fee)
                }
                2 -> {
                    holder.setVisible(R.id.ll_content1, true)
                    holder.setVisible(R.id.view_line2, true)
                    holder.setVisible(R.id.ll_content2, true)
                    holder.setVisible(R.id.view_line3, true)
                    holder.setText(R.id.tv_price1, item.quoteRspList[0].quoteDescribe)
                    holder.setText(R.id.tv_num1, item.quoteRspList[0].chargeQuantity)
                    holder.setText(R.id.tv_money1, "￥"+item.quoteRspList[0].fee)
                    holder.setText(R.id.tv_price2, item.quoteRspList[1].quoteDescribe)
                    holder.setText(R.id.tv_num2, item.quoteRspList[1].chargeQuantity)
                    holder.setText(R.id.tv_money2, "￥"+item.quoteRspList[1].fee)
                }
                // A single quote shows block 1 and the line below it.
                1 -> {
                    holder.setVisible(R.id.ll_content1, true)
                    holder.setVisible(R.id.view_line2, true)
                    holder.setText(R.id.tv_price1, item.quoteRspList[0].quoteDescribe)
                    holder.setText(R.id.tv_num1, item.quoteRspList[0].chargeQuantity)
                    holder.setText(R.id.tv_money1, "￥"+item.quoteRspList[0].fee)
                }
            }

        } catch (e: Exception) {
            // Any failure stops the rest of the binding for this row, while the fields set before
            // it keep their new values. The stack trace holds the cause, and the Log.e line only
            // marks that a failure happened.
            e.printStackTrace()
            Log.e("syy","syy==========" + Unit)
            e.printStackTrace()
        }
    }
}
