/*
 * Binds each order record into a home_record_item row with the route ends, avatar, distances,
 * price, times, a cargo summary and user stats. The cargo summary depends on the spell flag and on
 * whether the package type and article are both present. The isFindRecord flag restyles the "see"
 * button, so set it before rows are bound. All binding runs in one try block, so a failure stops
 * the rest of that row and is only printed.
 */
package com.cyvera.adapter

import android.text.Html
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zensatra.base.ext.loadImg
import com.xuexiang.xui.widget.imageview.RadiusImageView
import com.cyvera.R
import com.cyvera.model.OrderModel

class HomeRecordAdapter(datas: MutableList<OrderModel>) : BaseQuickAdapter<OrderModel, BaseViewHolder>(R.layout.home_record_item, datas) {

    /**
     * 是否为查找纪录
     */
    @JvmField
    var isFindRecord = false

    /**
     * Only stores the flag. Rows already on screen keep their look until they are bound again, for
     * example after a notify call.
     */
    fun setFindRecord(value: Boolean) {
        isFindRecord = value
    }


    override fun convert(holder: BaseViewHolder, item: OrderModel) {
        try {
            // The small tag renders the area in smaller text than the city. The end address
            // reverses the order to area·city.
            holder.setText(R.id.start_address, Html.fromHtml("${item.carOrderHairCity}·<small>${item.carOrderHairArea}</small>"))
            holder.setText(R.id.end_address, Html.fromHtml("<small>${item.carOrderHarvestArea}</small>·${item.carOrderHarvestCity}"))

            val img_icon = holder.getView<RadiusImageView>(R.id.user_icon)
            // A null or empty avatar URL falls back to the local default image. Only a remote
            // avatar is switched to circle mode.
            if (item.orderHead == "" || item.orderHead == null) {
                img_icon.loadImg(R.mipmap.tx)
            } else {
                img_icon.setCircle(true)
                img_icon.loadImg(url = item.orderHead)
            }

            holder.setText(R.id.tv_distance_two, "${item.distance}km")

            holder.setText(R.id.tv_distance, "距装货地约${item.distanceSj}km     交易${item.userTrading}")
            holder.setText(R.id.price, "¥ ${item.price}元")
            holder.setText(R.id.tv_formeTime, item.formeTime)
            holder.setText(R.id.tv_time_desc, "预约时间：${item.appointmentTime}")
            // A spell of 0 is the whole-vehicle case and puts trucksType in the summary. Any other
            // value gives the shared-load form, which leaves it out.
            if (item.spell == 0) {
                //整车
                var remarks = "${item.otradeName} | ${item.bulk}m³ | ${item.trucksType} | ${item.carOrderWeigth}kg | ${item.carOrderNumber}件"
                // The longer form, such as "name | article | package | 2m³ | ...", is used only
                // when the article and the package type are both non-null and non-empty. Otherwise
                // the short form stays.
                if ((item.opackageType != null && item.opackageType != "") && item.articles != null && item.articles != "") {
                    remarks = "${item.otradeName} | ${item.articles} | ${item.opackageType} | ${item.bulk}m³ | ${item.trucksType} | ${item.carOrderWeigth}kg | ${item.carOrderNumber}件"
                }
                // A non-empty remark goes on a new line after the summary.
                if (item.remarks != null && item.remarks != "") remarks += ("\n备注：" + item.remarks)
                holder.setText(R.id.tv_desc, remarks)
                holder.setText(R.id.tv_car_type, "整车")
            } else {
                var remarks = "${item.otradeName} | ${item.bulk}m³ | ${item.carOrderWeigth}kg | ${item.carOrderNumber}件"
                if ((item.opackageType != null && item.opackageType != "") && item.articles != null && item.articles != "") {
                    remarks = "${item.otradeName} | ${item.articles} | ${item.opackageType} | ${item.bulk}m³ | ${item.carOrderWeigth}kg | ${item.carOrderNumber}件"
                }
                if (item.remarks != null && item.remarks != "") remarks += ("\n备注：" + item.remarks)
                holder.setText(R.id.tv_desc, remarks)

                holder.setText(R.id.tv_car_type, "拼车")
            }
            holder.setText(R.id.tv_pl_num, item.evaluateNume.toString())
            holder.setText(R.id.use_name, item.userName + " | " + item.userLevel)
            holder.setText(R.id.tv_dw, "${item.distanceSj}km")
            holder.setText(R.id.tv_order_num, item.userTrading)
            val see = holder.getView<TextView>(R.id.see)
            if (isFindRecord) {//是查看报单纪录
                see.setBackgroundResource(R.drawable.text_see_shape)
                see.text = "查看"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
