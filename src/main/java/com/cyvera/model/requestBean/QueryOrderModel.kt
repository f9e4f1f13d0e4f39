/*
 * Mutable order-list query holding the car_order_hair_* and car_order_harvest_* province, city and
 * area filters, a GPS address, sort options and paging that starts at page 1 with 10 per page.
 */
package com.cyvera.model.requestBean

class QueryOrderModel(
    var car_order_hair_area: String = "",
    var car_order_hair_city: String = "",
    var car_order_hair_province: String = "",
    var car_order_harvest_area: String = "",
    var car_order_harvest_city: String = "",
    var car_order_harvest_province: String = "",
    var distanceSort: Boolean = false,
    var sgGPSAddress: String = "",
    var pageNum: Int = 1,
    var pageSize: Int = 10,
    var spell: String = "",
    var carTypeId: String = "",
    var sortType: Int = 0
)
