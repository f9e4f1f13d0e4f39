/*
 * Binds logistics tracking entries into item_logistics rows drawn as a vertical timeline.
 * Connector lines are cut at both ends, dates are grey, and the first row's title turns blue when
 * status is "6". pkPhone is parsed as HTML, and its links become tappable, coloured and not
 * underlined. convert reads status each time it runs, so the value must be set before rows bind,
 * and a later change only reaches rows bound afterwards.
 */
package com.cyvera.adapter.appointOrder

import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zensatra.base.ext.color
import com.cyvera.R
import com.cyvera.model.appoint.LogisticsDetailResponseModel

class LogisticsDataAdapter(datas:MutableList<LogisticsDetailResponseModel.LogisticsTransResponseModel>)
    :BaseQuickAdapter<LogisticsDetailResponseModel.LogisticsTransResponseModel,BaseViewHolder>(R.layout.item_logistics,datas) {

    /**
     * Exposed as a plain Java field as well as through setStatus; the empty default means no row
     * gets the highlighted title.
     */
    @JvmField
    var status:String = "";

    fun setStatus(value: String) {
        status = value
    }

    override fun convert(holder: BaseViewHolder, item: LogisticsDetailResponseModel.LogisticsTransResponseModel) {
        // Every row shows iv_old and hides iv_new. The short line is hidden on the top row and the
        // long line on the last, so with three entries row 0 has only the long line, row 1 both
        // and row 2 only the short one.
        holder.setGone(R.id.iv_new,true)
            .setGone(R.id.iv_old,false)
            .setVisible(R.id.v_short_line,holder.layoutPosition != 0)
            .setVisible(R.id.v_long_line,holder.layoutPosition != data.size - 1)
            .setTextColor(R.id.tv_date,context.getColor(R.color.c_AAAAAA))
            .setText(R.id.tv_date,item.addTime)


        val title:String? = item.orderStatusText
        val text:TextView = holder.getView<TextView>(R.id.tv_info)
        // A null pkPhone is bound as empty text; LinkMovementMethod is needed so taps on the URL
        // spans reach them.
        text.text = getClickableHtml(item.pkPhone?:"")
        text.movementMethod = LinkMovementMethod.getInstance()

        if (status.equals("6") && holder.layoutPosition == 0){
            holder.setTextColor(R.id.tv_title,context.resources.getColor(R.color.c_0088FF))
        }else{
            holder.setTextColor(R.id.tv_title,context.resources.getColor(R.color.c_333333))
        }

        // A null title does not equal "" and so takes the visible branch with null text; only an
        // empty string hides the title.
        if (title == ""){
            holder.setGone(R.id.tv_title,true)
        }else{
            holder.setVisible(R.id.tv_title,true)
            holder.setText(R.id.tv_title,title)
        }




    }



    /**
     * Copies the parsed HTML into a builder and covers each URLSpan's range with a no-underline
     * URL span and a colour span. Offsets read from spannedHtml are valid in the builder because
     * both hold the same text.
     */
    private fun getClickableHtml(html:String):CharSequence {
        val spannedHtml:Spanned = Html.fromHtml(html)
        val clickableHtmlBuilder:SpannableStringBuilder = SpannableStringBuilder(spannedHtml)
        val urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length, URLSpan::class.java)
        for (span in urls) {
            clickableHtmlBuilder.setSpan(
                URLSpanNoUnderline(span.url),
                spannedHtml.getSpanStart(span),
                spannedHtml.getSpanEnd(span),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            clickableHtmlBuilder.setSpan(
                ForegroundColorSpan(
                    color(
                        context,
                        R.color.c_1890FF
                    )
                ), spannedHtml.getSpanStart(span),
                spannedHtml.getSpanEnd(span),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return clickableHtmlBuilder
    }

    /**
     * Keeps URLSpan's click handling and its normal link drawing, then turns off the underline
     * after the superclass has set it.
     */
    private class URLSpanNoUnderline:URLSpan{
        constructor(url:String):super(url)

        override fun updateDrawState(ds:TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

}
