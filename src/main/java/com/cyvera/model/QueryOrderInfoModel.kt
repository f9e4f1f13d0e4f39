/*
 * Order record with cities, status and times, in which only type can change.
 */
package com.cyvera.model

data class QueryOrderInfoModel(
    val awaitTime: String,
    val carOrderHairCity: String, //始发地
    val carOrderHarvestCity: String, //目的地
    val carOrderId: Int,
    val carOrderStatus: String,
    val sgOrderNum: String,
    val transitTime: String,
    val succeedTime: String,
    val carOrderHairCityPy: String,
    val carOrderHarvestCityPy: String,
    val qsName: String,
    val mdName: String //目的区名

) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var type = 0
}
