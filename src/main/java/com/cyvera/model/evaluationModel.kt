/*
 * Holds one record of seventeen properties as a data class, so Kotlin generates equals, hashCode,
 * toString, copy and componentN functions from them.
 */
package com.cyvera.model

/**
 * Every property is a non-null var with no default, so each must be passed when constructing and
 * can be reassigned afterwards.
 */
data class evaluationModel(
    var accurate:Int,
    var content:String,
    var evaluationId:Int,
    var name:String,
    var picture:List<String>,
    var portrait:String,
    var rate:Int,
    var carOrderHairCity:String,
    var carOrderHairArea:String,
    var carOrderHarvestCity:String,
    var carOrderHarvestArea:String,
    var articles:String,
    var carOrderWeigth:String,
    var bulk:String,
    var carOrderNumber:String,
    var price:String,
    var time:String
)
