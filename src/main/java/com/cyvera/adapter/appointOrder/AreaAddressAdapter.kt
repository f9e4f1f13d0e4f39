/*
 * Binds each QueryAreaResponseModel to one search_address_rv_item row, showing only its name
 * through toString(), so a null name would appear as the text "null".
 */
package com.cyvera.adapter.appointOrder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.appoint.QueryAreaResponseModel

class AreaAddressAdapter(datas:MutableList<QueryAreaResponseModel>):BaseQuickAdapter<QueryAreaResponseModel,BaseViewHolder>(R.layout.search_address_rv_item,datas) {
    override fun convert(holder: BaseViewHolder, item: QueryAreaResponseModel) {
        holder.setText(R.id.tv_history_name, item.name.toString())
    }


}
