/*
 * Binds each share withdrawal record into a share_withdrawal_detail_item row with name, account,
 * time, amount and a status chosen by item.state. The failure-reason view is toggled in each known
 * state because rows are recycled, so a reused row does not keep an earlier reason. Exceptions
 * during binding are printed and swallowed.
 */
package com.cyvera.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.visible
import com.cyvera.R
import com.cyvera.model.ShareCashDetailModel

class ShareWithDrawalDetailAdapter(datas: List<ShareCashDetailModel>) :
    BaseQuickAdapter<ShareCashDetailModel, BaseViewHolder>(R.layout.share_withdrawal_detail_item, datas) {
    override fun convert(holder: BaseViewHolder, item: ShareCashDetailModel) {
        try {

            holder.setText(R.id.tv_uer_name, item.name)
            holder.setText(com.cyvera.R.id.tv_phone, item.account)
            holder.setText(com.cyvera.R.id.tv_time, item.time)
            // The amount always gets a minus sign, so 50 shows as "-50元".
            holder.setText(com.cyvera.R.id.tv_money, "-" + item.amount + "元")

            val tv_fail_reason = holder.getView<TextView>(R.id.tv_fail_reason)

            // State 0 is under review, 1 is success and 2 is failure. Any other value changes
            // neither the status text nor the reason view. For example, state 2 with reason "X"
            // shows "原因：X".
            when (item.state) {

                0 -> {
                    //审核中
                    tv_fail_reason.gone()
                    holder.setText(com.cyvera.R.id.tv_status, "审核中")

                }
                1 -> {
                    //审核通过
                    tv_fail_reason.gone()
                    holder.setText(com.cyvera.R.id.tv_status, "提现成功")

                }
                2 -> {
                    //审核失败
                    tv_fail_reason.visible()
                    holder.setText(com.cyvera.R.id.tv_status, "提现失败")
                    holder.setText(R.id.tv_fail_reason, "原因：" + item.reason)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }
}
