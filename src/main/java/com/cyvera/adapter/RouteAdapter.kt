/*
 * Lists each route as start and destination places with a marker image. A state of 1 shows the
 * selected image and any other state shows the unselected one, so an image is set explicitly on
 * every bind.
 */
package com.cyvera.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.RouteModel

class RouteAdapter(datas: MutableList<RouteModel>) : BaseQuickAdapter<RouteModel, BaseViewHolder>(R.layout.route_detail_item, datas) {

    override fun convert(holder: BaseViewHolder, item: RouteModel) {
        holder.setText(R.id.tv_start_address, item.qsGround)
        holder.setText(R.id.tv_end_address, item.mdGround)
        val img_select = holder.getView<ImageView>(R.id.img_select)
        if (item.state ==1){
            img_select.setImageResource(R.mipmap.route_selected)
        }else{
            img_select.setImageResource(R.mipmap.route_un_select)
        }

    }

}
