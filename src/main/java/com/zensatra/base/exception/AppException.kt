package com.zensatra.base.exception

import java.io.IOException

/**
 * A failure with a message fit to show the user.
 */
class AppException : Exception {

    val errorMsg: String

    constructor(msg: String) : super(msg) {
        errorMsg = msg
    }

    constructor(e: Throwable) : super(e) {
        errorMsg = when (e) {
            is IOException -> "网络异常"
            else -> e.message ?: "未知错误"
        }
    }
}
