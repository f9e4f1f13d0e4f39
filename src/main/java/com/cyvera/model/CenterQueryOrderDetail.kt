/*
 * Holds one freight order's details from a center query: addresses, areas, map coordinates, times,
 * goods, receipts, audit and payment state, and the ordering user. It has no logic of its own;
 * equality, copy and toString come from the data class.
 */
package com.cyvera.model

/**
 * Price is the only field with a default, an empty string. Only evaluationSate, bulk and price are
 * var, so they can change after construction. Only transitTime, succeedTime and payTime may be
 * null.
 */
data class CenterQueryOrderDetail (
    val awaitTime: String,
    val carOrderId: Int,
    val carOrderNumber: String,
    val carOrderWeigth: String,
    val endAddress: String,
    val opackageType: String,
    val orderUserHead: String,
    val orderUserName: String,
    val orderUserPhone: String,
    val sgOrderNum: String,
    val size: String,
    val startAddress: String,
    val transitTime: String?,
    val succeedTime: String?,
    val payTime: String?,
    val userTrading: Int,
    val totalVolume: String,
    val goods: String,
    val receipts: String, // 回单
    var evaluationSate: Int,
    var bulk: String,
    val trucksType: String,
    val remarks: String,
    val otradeName: String,
    var price: String = "", // 实际价格
    val carOrderHairArea: String, // 发货地区
    val carOrderHairCity: String,
    val carOrderHarvestArea: String, // 收货地区
    val carOrderHarvestCity: String,
    val distance: String, // 距离
    val addressEnd: String,
    val addressStart: String,
    val startGDGPS: String, // 高德始发地坐标
    val endGDGPS: String, // 高德目的地坐标
    val receiptsArray: List<String>,
    val articles: String, // 物品名称
    val carOrderAuditState: Int, // 订单审核状态
    val carOrderAuditWhy: String, // 订单审核原因
    val bkState: Boolean,
    val spell: Int,
    val mdOrderUserName: String,
    val mdOrderUserPhone: String,
    val carOrderPayfor: Int
)
