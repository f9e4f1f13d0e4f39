/*
 * Carries one order's logistics data, with order, waybill, receipt and contact fields plus a
 * transList of transport entries. orderNo, receiptPic, orderStatus and transList must be non-null.
 */
package com.cyvera.model.appoint

/**
 *
 * @describe(物流详情)
 *
 */
data class LogisticsDetailResponseModel(
    val headImg: String?,
    val orderNo: String,
    val waybillNumber: String?,
    val receiptPic: String,
    val orderStatus: Int,
    val servicePhone: String?,
    val transList: List<LogisticsTransResponseModel>,
) {

    /**
     * One transList entry. All five text fields are nullable, so any of them may be missing.
     */
    data class LogisticsTransResponseModel(
        val description: String?,
        val pkPhone: String?,
        val addTime: String?,
        val title: String?,
        val orderStatusText: String?,
    )

}
