/*
 * Read-only message record: integer read flag, detail, id, time, title, type and user id.
 */
package com.cyvera.model

data class MessageResponseModel(
        val isRead: Int,
        val msgDetail: String,
        val msgId: String,
        val msgTime: String,
        val msgTitle: String,
        val msgType: String,
        val sgUserId: String
)
