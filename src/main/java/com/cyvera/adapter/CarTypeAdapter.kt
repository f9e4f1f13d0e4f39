/*
 * Shows car size options as text chips, styling the one at position as selected and every other
 * one as unselected.
 */
package com.cyvera.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.SelectCarModel

class CarTypeAdapter(datas: MutableList<SelectCarModel.SelectCarModelTwo>) : BaseQuickAdapter<SelectCarModel.SelectCarModelTwo, BaseViewHolder>(R.layout.cartype_item, datas) {
    /**
     * Selected index, where -1 matches no row; changing it restyles rows only when they are bound
     * again.
     */
    @JvmField
    var position = -1

    fun setPosition(value: Int) {
        position = value
    }

    fun getPosition(): Int = position
    protected override fun convert(holder: BaseViewHolder, item: SelectCarModel.SelectCarModelTwo) {
        val textView = holder.getView<TextView>(R.id.tv_car_size)
        // Both branches set background and color, so a recycled view never keeps a selected style.
        if (position == holder.getLayoutPosition()) {
            textView.setBackgroundResource(R.drawable.me_rz_selected_shape)
            textView.setTextColor(Color.parseColor("#0091FF"))
        } else {
            textView.setBackgroundResource(R.drawable.me_rz_unselect_shape)
            textView.setTextColor(Color.parseColor("#AAAAAA"))
        }
        holder.setText(R.id.tv_car_size, item.carChildIdName)
    }
}
