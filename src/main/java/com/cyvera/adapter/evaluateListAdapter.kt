/*
 * Binds evaluation entries into evaluation_item rows. Each row shows an avatar loaded from
 * portrait with R.mipmap.tx passed as the fallback resource, plus name, time, content, two star
 * bars and an image strip. accurate drives message_bar and rate drives num_bar, and both use the
 * same mapping from score to progress. Both bars are set only for scores 1 to 5, so other values
 * let a recycled row keep its earlier stars, while the text fields and images are set on every
 * bind.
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

class evaluateListAdapter(dates: List<evaluationModel>) :
    BaseQuickAdapter<evaluationModel, BaseViewHolder>(R.layout.evaluation_item, dates) {

    /**
     * Runs for each row as it is bound, including views reused from rows scrolled away, so any
     * field not set here keeps the old row's value.
     */
    override fun convert(holder: BaseViewHolder, item: evaluationModel) {


        holder.getView<ImageView>(com.cyvera.R.id.user_icon).loadImg(item.portrait, R.mipmap.tx)
        holder.setText(com.cyvera.R.id.user_name, item.name)
        holder.setText(R.id.user_time, item.time)
        holder.setText(R.id.content, item.content)

        // The progress is 20 per step, so 3 gives 60 and 5 the full 100.
        // Values outside 1 to 5 leave the bar at the progress its recycled view last had.
        when (item.accurate) {
            1 -> {
                holder.getView<CBRatingBar>(com.cyvera.R.id.message_bar).setStarProgress(20f)
            }
            2 -> {
                holder.getView<CBRatingBar>(com.cyvera.R.id.message_bar).setStarProgress(40f)
            }
            3 -> {
                holder.getView<CBRatingBar>(com.cyvera.R.id.message_bar).setStarProgress(60f)
            }
            4 -> {
                holder.getView<CBRatingBar>(com.cyvera.R.id.message_bar).setStarProgress(80f)
            }
            5 -> {
                holder.getView<CBRatingBar>(com.cyvera.R.id.message_bar).setStarProgress(100f)
            }
        }
        // Same 20-per-step mapping for num_bar, so a rate of 4 gives 80. A rate outside 1 to 5
        // also leaves the recycled progress.
        when (item.rate) {
            1 -> {

                holder.getView<CBRatingBar>(com.cyvera.R.id.num_bar).setStarProgress(20f)
            }
            2 -> {
                holder.getView<CBRatingBar>(com.cyvera.R.id.num_bar).setStarProgress(40f)
            }
            3 -> {
                holder.getView<CBRatingBar>(com.cyvera.R.id.num_bar).setStarProgress(60f)
            }
            4 -> {
                holder.getView<CBRatingBar>(com.cyvera.R.id.num_bar).setStarProgress(80f)
            }
            5 -> {
                holder.getView<CBRatingBar>(com.cyvera.R.id.num_bar).setStarProgress(100f)
            }

        }
        // item.picture goes straight to setImages on every bind, whatever the scores are.
        holder.getView<MultiView>(R.id.imageList).setImages(item.picture)
    }
}
