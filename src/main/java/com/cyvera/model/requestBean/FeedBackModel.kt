/*
 * Mutable feedback request in which every field defaults to zero or an empty string.
 */
package com.cyvera.model.requestBean

class FeedBackModel(
    var performance :Int = 0,
    var phone :String = "",
    var phoneType:Int =0,
    var sgOrderNum:String="",
    var type :Int =0,
    var feedback: String= "",
    var name: String = "",
    var phoneTypeName: String = ""

)
