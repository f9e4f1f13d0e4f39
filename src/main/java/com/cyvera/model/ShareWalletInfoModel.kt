/*
 * Holds one wallet entry; every field is text except the integer mmType.
 */
package com.cyvera.model

data class ShareWalletInfoModel(
    val mmTime: String,
    val mmTitle: String,
    val mmType: Int,
    val mmMoney: String,
    val mmDescribe: String
)
