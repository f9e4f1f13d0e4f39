package com.cyvera.model

/**
 * @Description: 补扣费结果
 */

data class BKResultModel(
        val bkDifference: String,   //补扣费差额
        val bkMoney: String,        //补扣费金额
        val bkState: Boolean,       //补扣费状态
        val carOrderId: String
)
