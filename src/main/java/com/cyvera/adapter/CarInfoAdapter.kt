/*
 * Draws car options in a grid of three cells per row, as the modulo-3 checks assume. Each cell has
 * four border views. convert decides which borders show, so neighbouring cells do not draw the
 * same edge twice. It then colors the borders of the cell at position, plus the neighbour edges it
 * shares, and sets each name's text color by the same index.
 */
package com.cyvera.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.loadImg
import com.zensatra.base.ext.visible
import com.cyvera.R
import com.cyvera.model.SelectCarModel

class CarInfoAdapter(datas: MutableList<SelectCarModel>) : BaseQuickAdapter<SelectCarModel, BaseViewHolder>(R.layout.driving_detail_item, datas) {
    /**
     * Index of the selected cell, where -1 means none; every bind reads it.
     */
    @JvmField
    var position = -1

    /**
     * Only stores the index; rows already bound keep their old look until the adapter rebinds
     * them.
     */
    fun setPosition(value: Int) {
        position = value
    }

    fun getPosition(): Int = position
    protected override fun convert(holder: BaseViewHolder, item: SelectCarModel) {
        val lineTop = holder.getView<View>(R.id.line_top)
        val lineLeft = holder.getView<View>(R.id.line_left)
        val lineRight = holder.getView<View>(R.id.line_right)
        val lineBottom = holder.getView<View>(R.id.line_bottom)
        // Views are recycled, so each bind starts with all borders hidden in the default color
        // before any case shows them again.
        lineTop.gone()
        lineRight.gone()
        lineLeft.gone()
        lineBottom.gone()
        lineTop.setBackgroundColor(Color.parseColor("#FFEDEDED"))
        lineLeft.setBackgroundColor(Color.parseColor("#FFEDEDED"))
        lineRight.setBackgroundColor(Color.parseColor("#FFEDEDED"))
        lineBottom.setBackgroundColor(Color.parseColor("#FFEDEDED"))
        // First-row cells show all four borders; later rows show only right and bottom, because
        // the cell above supplies the top edge.
        if (holder.getLayoutPosition() < 3) {
            lineTop.visible()
            lineLeft.visible()
            lineRight.visible()
            lineBottom.visible()
            if (holder.getLayoutPosition() + 1 == 0) {
                lineRight.gone()
            }
        } else {
            lineRight.visible()
            lineBottom.visible()
        }
        if (position < 3) {
            // With nothing selected, only the first cell of each row keeps a left border, e.g.
            // cells 0, 3 and 6.
            if (position == -1) {
                if (holder.getLayoutPosition() % 3 == 0) {
                    lineLeft.visible()
                } else {
                    lineLeft.gone()
                }
            } else {
                // A selected first-row cell keeps the left border shown by the first-row step, and
                // all four of its borders take the selected color.
                if (holder.getLayoutPosition() == position) {
                    lineTop.setBackgroundColor(Color.parseColor("#FF2F6FFD"))
                    lineRight.setBackgroundColor(Color.parseColor("#FF2F6FFD"))
                    lineLeft.setBackgroundColor(Color.parseColor("#FF2F6FFD"))
                    lineBottom.setBackgroundColor(Color.parseColor("#FF2F6FFD"))
                } else {
                    if (holder.getLayoutPosition() % 3 == 0) {
                        lineLeft.visible()
                    } else {
                        lineLeft.gone()
                    }
                }
                if (holder.getLayoutPosition() == position - 1 && holder.getLayoutPosition() != 0) {
                    lineLeft.gone()
                }
            }
        } else {
            // Example with position 4: cell 4 shows its left border and colors left, right and
            // bottom; cell 3 hides its right border so only cell 4's left edge shows; cell 1
            // colors its bottom as cell 4's top edge.
            if (holder.getLayoutPosition() == position) {

                lineLeft.visible()
                lineRight.setBackgroundColor(Color.parseColor("#FF2F6FFD"))
                lineLeft.setBackgroundColor(Color.parseColor("#FF2F6FFD"))
                lineBottom.setBackgroundColor(Color.parseColor("#FF2F6FFD"))
            } else {
                if (holder.getLayoutPosition() % 3 == 0) {
                    lineLeft.visible()
                } else {
                    lineLeft.gone()
                }
            }
            if ((holder.getLayoutPosition() + 1) % 3 == 0) {
                // The last cell of a row keeps its right border, the grid's edge.
            } else if (holder.getLayoutPosition() == position - 1) {
                lineRight.gone()
            }
            if (holder.getLayoutPosition() == position - 3) {
                lineBottom.setBackgroundColor(Color.parseColor("#FF2F6FFD"))
            }
        }
        val img_car = holder.getView<ImageView>(com.cyvera.R.id.img_car)
        img_car.loadImg(item.url)
        holder.setText(R.id.tv_car_name, item.carChildIdName)
        val name = holder.getView<TextView>(R.id.tv_car_name)
        // The name uses the selected color only on the cell at position.
        if (holder.getLayoutPosition() == position) {
            name.setTextColor(Color.parseColor("#ff2f6ffd"))
        } else {
            name.setTextColor(Color.parseColor("#FF999999"))
        }
    }

}
