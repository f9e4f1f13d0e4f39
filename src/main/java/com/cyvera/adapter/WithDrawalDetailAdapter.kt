/*
 * Binds bank-card withdrawal records into withdrawal_detail_item rows: bank name, card number,
 * time, an amount with a minus sign and a status picked by item.status. Only the failed status
 * shows the reason view, filled from remark. The other known statuses hide it, so recycled rows do
 * not show a stale reason.
 */
package com.cyvera.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zensatra.base.ext.gone
import com.zensatra.base.ext.visible
import com.cyvera.R
import com.cyvera.model.CashDetailModel

class WithDrawalDetailAdapter(datas: List<CashDetailModel>) : BaseQuickAdapter<CashDetailModel, BaseViewHolder>(R.layout.withdrawal_detail_item, datas) {
    override fun convert(holder: BaseViewHolder, item: CashDetailModel) {
        holder.setText(R.id.tv_uer_name, item.bankName)
        holder.setText(com.cyvera.R.id.tv_phone, item.cardNo)
        holder.setText(com.cyvera.R.id.tv_time, item.addtime)
        // The amount always gets a minus sign, so 80 shows as "-80元".
        holder.setText(com.cyvera.R.id.tv_money, "-" + item.cashAmount + "元")

        val tv_fail_reason = holder.getView<TextView>(R.id.tv_fail_reason)

        // Status 0 is failed, 1 success, 2 frozen, 3 under review and 4 awaiting review. Any other
        // value leaves the status text and the reason view as the recycled row had them.
        when (item.status) {

            0 -> {
                tv_fail_reason.visible()
                holder.setText(R.id.tv_fail_reason, "原因：" + item.remark)

                holder.setText(com.cyvera.R.id.tv_status, "提现失败")

            }
            1 -> {
                tv_fail_reason.gone()
                holder.setText(com.cyvera.R.id.tv_status, "提现成功")

            }
            2 -> {
                tv_fail_reason.gone()
                holder.setText(com.cyvera.R.id.tv_status, "提现冻结")

            }
            3 -> {
                tv_fail_reason.gone()
                holder.setText(com.cyvera.R.id.tv_status, "审核中")

            }
            4->{
                //待审核
                tv_fail_reason.gone()
                holder.setText(com.cyvera.R.id.tv_status, "待审核")

            }
        }
    }
}
