package com.zensatra.base.entity

/**
 * The server envelope {code, msg, result}.
 */
class BaseData<T>(val result: T?, val code: Int, val msg: String) {

    fun dataRight(): Boolean = code == 200
}
