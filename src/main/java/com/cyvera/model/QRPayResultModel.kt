/*
 * Holds a QR payment result: the payment amount string and orUrl.
 */
package com.cyvera.model

data class QRPayResultModel(
    val carOrderPayment: String, //支付金额
    val orUrl: String
)
