/*
 * Binds one evaluation per row: the reviewer's avatar and name, the time, the text, the route, a
 * goods summary, the price, two star bars and an image list. Each route line joins city and area
 * with no separator, and the goods line reads article/weight kg/volume m³.
 */
package com.cyvera.adapter

import android.widget.ImageView

import com.cb.ratingbar.CBRatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zensatra.base.ext.loadImg
import com.zensatra.base.ui.MultiView
import com.cyvera.R
import com.cyvera.model.evaluationModel

class MyEvaluateListAdapter(dates: MutableList<evaluationModel>) : BaseQuickAdapter<evaluationModel, BaseViewHolder>(R.layout.my_evaluation_item, dates) {

    override fun convert(holder: BaseViewHolder, item: evaluationModel) {
        val img_icon = holder.getView<ImageView>(R.id.user_icon)
        // The default avatar resource goes in as the second argument next to the portrait.
        img_icon.loadImg(item.portrait, R.mipmap.tx)

        holder.setText(R.id.user_name, item.name)
        holder.setText(R.id.user_time, item.time)
        holder.setText(R.id.content, item.content)
        holder.setText(R.id.tv_start_address, item.carOrderHairCity + item.carOrderHairArea)
        holder.setText(R.id.tv_end_address, item.carOrderHarvestCity + item.carOrderHarvestArea)
        holder.setText(R.id.tv_good_info, "货品信息：" + item.articles + "/" +item.carOrderWeigth + "kg/" + item.bulk + "m³")
        holder.setText(R.id.tv_money, item.price + "元")

        // Scores 1 to 4 give 20 of progress per star, so a score of 3 gives 60f. Any other score
        // sets nothing, and the bar keeps whatever progress it already had.
        when(item.accurate){//评分转化为星级进度
            1->holder.getView<CBRatingBar>(R.id.message_bar).starProgress=1*20f
            2->holder.getView<CBRatingBar>(R.id.message_bar).starProgress=2*20f
            3->holder.getView<CBRatingBar>(R.id.message_bar).starProgress=3*20f
            4->holder.getView<CBRatingBar>(R.id.message_bar).starProgress=4*20f
            5->holder.getView<CBRatingBar>(R.id.message_bar).starProgress=120f
        }
        // The rate score drives the second bar with the same mapping as accurate.
        when(item.rate){//评分转化为星级进度
            1->holder.getView<CBRatingBar>(R.id.num_bar).starProgress=1*20f
            2->holder.getView<CBRatingBar>(R.id.num_bar).starProgress=2*20f
            3->holder.getView<CBRatingBar>(R.id.num_bar).starProgress=3*20f
            4->holder.getView<CBRatingBar>(R.id.num_bar).starProgress=4*20f
            5->holder.getView<CBRatingBar>(R.id.num_bar).starProgress=120f
        }
        holder.getView<MultiView>(R.id.imageList).setImages(item.picture)

    }

}
