/*
 * Holds one cash record's amounts, fee, bank and card, order number, status and times as read-only
 * data-class properties.
 */
package com.cyvera.model

data class CashDetailModel(
    val actualAmount: String,
    val addtime: String,
    val auditTime: String,
    val bankName: String,
    val cardNo: String,
    val cashAmount: String,
    val customerFeeAmount: String,
    val id: Int,
    val orderNo: String,
    val remark: String,
    val status: Int,
    val type: String
)
