/*
 * Binds each message's time, title and detail, and picks the background and icon by message type.
 * Type "1" gets the system-style background with the no-message icon. Every other value, null
 * included, gets the other pair, so both resources are set on every bind.
 */
package com.cyvera.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cyvera.R
import com.cyvera.model.MessageResponseModel

class MyMessageListAdapter(dates: MutableList<MessageResponseModel>) : BaseQuickAdapter<MessageResponseModel, BaseViewHolder>(R.layout.my_message_item, dates) {

    override fun convert(holder: BaseViewHolder, item: MessageResponseModel) {
        if (item.msgType == "1"){
            holder.setBackgroundResource(R.id.rr_message_bg, R.mipmap.me_message_system)
            holder.setImageResource(R.id.img_message, R.mipmap.me_no_message)
        }else{
            holder.setBackgroundResource(R.id.rr_message_bg, R.mipmap.me_message_has)
            holder.setImageResource(R.id.img_message, R.mipmap.me_message_sys)
        }

        holder.setText(R.id.tv_time,item.msgTime)
        holder.setText(R.id.tv_title,item.msgTitle)
        holder.setText(R.id.tv_content,item.msgDetail)

    }

}
