/*
 * Shows area entries in a list, binding each one's name into the search_address_rv_item row
 * through BaseQuickAdapter.
 */
package com.cyvera.adapter.appointOrder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.appoint.QueryAreaResponseModel

/**
 * 描述  省市区适配器
 */
class ProvinceCityAddressAdapter : BaseQuickAdapter<QueryAreaResponseModel, BaseViewHolder> {
    constructor(
        datas: MutableList<QueryAreaResponseModel>
    ) : super(R.layout.search_address_rv_item, datas)

    /**
     * Called per row on bind, and only the name text is written, so no other view in the row
     * changes between items.
     */
    override fun convert(helper: BaseViewHolder, item: QueryAreaResponseModel) {
        helper.setText(R.id.tv_history_name, item.name.toString())
    }

}
