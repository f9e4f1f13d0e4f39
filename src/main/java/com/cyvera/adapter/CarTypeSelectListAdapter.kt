/*
 * Lists car types by name, binding each model's zcCarCarName as a string into the tv_name field of
 * car_type_select_item.
 */
package com.cyvera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.AllCarTypeModel

class CarTypeSelectListAdapter(dates: MutableList<AllCarTypeModel>) : BaseQuickAdapter<AllCarTypeModel, BaseViewHolder>(R.layout.car_type_select_item, dates) {
    protected override fun convert(holder: BaseViewHolder, item: AllCarTypeModel) {
        holder.setText(com.cyvera.R.id.tv_name, item.zcCarCarName.toString())
    }
}
