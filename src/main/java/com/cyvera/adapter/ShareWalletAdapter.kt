/*
 * Binds each share-wallet record into a share_wallet_detail_item row, showing its time, its title
 * and description on two lines, and its amount with a sign.
 */
package com.cyvera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.ShareWalletInfoModel

/**
 * 描述: 钱包的adapter
 *
 */
class ShareWalletAdapter(datas: List<ShareWalletInfoModel>) :
    BaseQuickAdapter<ShareWalletInfoModel, BaseViewHolder>(R.layout.share_wallet_detail_item, datas) {

    override fun convert(holder: BaseViewHolder, item: ShareWalletInfoModel) {
        // Any exception while binding is printed and swallowed, so a bad record leaves its row
        // partly filled instead of crashing the list.
        try {

            holder.setText(R.id.order_time, item.mmTime)
            holder.setText(R.id.order_status, item.mmTitle + "\n" + item.mmDescribe)
            // mmType 0 gives "+" and 1 gives "-", so an mmMoney of 12 shows "+12元" or "-12元". Any
            // other type leaves order_price with the text its recycled view last had.
            when (item.mmType) {
                0 -> {
                    holder.setText(R.id.order_price, "+" + item.mmMoney + "元")
                }
                1 -> {
                    holder.setText(R.id.order_price, "-" + item.mmMoney + "元")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
