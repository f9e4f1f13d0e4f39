/*
 * Holds one order's details as an immutable value. Every property is a non-null String except
 * userTrading, which is an Int, so values such as price and distance need parsing before any
 * arithmetic.
 */
package com.cyvera.model

/**
 * As a data class, it gets equals, hashCode, toString and copy from all constructor properties, so
 * two instances are equal only when every field matches; none has a default, so each must be
 * passed.
 */
data class OrderDetailModel(
        val addressEnd: String,
        val addressStart: String,
        val appointmentTime: String,
        val carOrderHairArea: String,
        val carOrderHairCity: String,
        val carOrderHarvestArea: String,
        val carOrderHarvestCity: String,
        val carOrderId: String,
        val carOrderNumber: String,
        val carOrderWeigth: String,
        val distance: String,
        val endGDGPS: String,
        val opackageType: String,
        val orderHead: String,
        val orderHigh : String ,
        val orderLength : String ,
        val orderUserName: String,
        val orderUserPhone: String,
        val orderWide : String ,
        val price: String,
        val startGDGPS: String,
        val userTrading: Int,
        val totalVolume: String ,
        val goods: String,
        val trucksType: String,
        val remarks: String,
        val otradeName: String,
        val bulk: String,
        val mdOrderUserName: String,
        val mdOrderUserPhone: String,
        val carOrderPayfor: String,
        val spell: String ,
        val articles: String
)
