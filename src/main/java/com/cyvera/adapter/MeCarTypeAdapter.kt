/*
 * Shows each car type with its title and a selected or unselected image chosen from isSelect. The
 * image is set only at bind time, so a changed flag appears only after the row is bound again.
 */
package com.cyvera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.MeCarTypeModel

class MeCarTypeAdapter(datas: MutableList<MeCarTypeModel>) : BaseQuickAdapter<MeCarTypeModel, BaseViewHolder>(R.layout.me_car_type_item, datas) {

    override fun convert(holder: BaseViewHolder, item: MeCarTypeModel) {
        holder.setText(R.id.tv_title,item.title)
        if (item.isSelect){
            holder.setImageResource(R.id.img_select, R.mipmap.me_car_selected)
        }else{
            holder.setImageResource(R.id.img_select, R.mipmap.me_car_unselect)
        }
    }

}
