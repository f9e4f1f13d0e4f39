/*
 * Binds driver home entries into a compact map list row with a name and a single detail line.
 */
package com.cyvera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.DriverHomeDataModel

class DriverHomeMapAdapter(datas: MutableList<DriverHomeDataModel>) : BaseQuickAdapter<DriverHomeDataModel, BaseViewHolder>(R.layout.driver_home_map_item, datas) {
    protected override fun convert(holder: BaseViewHolder, item: DriverHomeDataModel) {
        holder.setText(com.cyvera.R.id.tv_address, item.homeName)
        // Distance with its Km suffix leads the line, followed by province, city, area and street
        // separated by spaces.
        holder.setText(com.cyvera.R.id.tv_address_detail, item.distance.toString() + "Km " + item.province + " " + item.city + " " + item.area + " " + item.address)
    }
}
