/*
 * Immutable pair of an amount and an order ID, both required strings.
 */
package com.cyvera.model

data class InsertBKResultModel (
        /**
         * 金额
         */
        val moneyOrder:String ,
        /**
         * 订单号
         */
        val carOrderId : String
)
