/*
 * Binds driver home entries into list rows showing a name, a distance, a phone number and a full
 * address.
 */
package com.cyvera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.DriverHomeDataModel

class DriverHomeAdapter(datas: MutableList<DriverHomeDataModel>) : BaseQuickAdapter<DriverHomeDataModel, BaseViewHolder>(R.layout.driver_home_item, datas) {
    protected override fun convert(holder: BaseViewHolder, item: DriverHomeDataModel) {
        holder.setText(com.cyvera.R.id.tv_address, item.homeName)
        // The distance gets a Km suffix and is not converted.
        holder.setText(com.cyvera.R.id.tv_distance, item.distance.toString() + "Km")
        holder.setText(com.cyvera.R.id.tv_phone, "电话:" + item.phone)
        // Province, city, area and street are joined by single spaces after a fixed label.
        holder.setText(com.cyvera.R.id.tv_address_detail, "地址:" + item.province + " " + item.city + " " + item.area + " " + item.address)
    }

}
