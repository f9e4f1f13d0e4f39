package com.zensatra.base.entity

import com.google.gson.annotations.SerializedName

/**
 * The server envelope {code, msg, result}; msg is kept as medusa.
 */
class BaseData<T>(val result: T?, val code: Int, @SerializedName("msg") val medusa: String) {

    fun dataRight(): Boolean = code == 200
}
