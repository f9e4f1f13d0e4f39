/*
 * Holds shared string keys and order-status codes for intents, order types and the order-refresh
 * event.
 */
package com.cyvera.utils

object commonParam {
    const val CarOrderId = "carOrderId"

    const val OrderType = "orderType"

    const val WaitOrder = "1"

    const val TransitOrder = "2"

    const val SuccessOrder = "3"

    //更新当前订单
    const val UpdateOrderCenter = "updateOrderCenter"
}
