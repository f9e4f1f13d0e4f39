/*
 * Holds one cash record: account, amount, name, reason, numeric state and time.
 */
package com.cyvera.model

data class ShareCashDetailModel(
    val account: String,
    val amount: String,
    val name: String,
    val reason: String,
    val state: Int,
    val time: String
)
