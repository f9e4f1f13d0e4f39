/*
 * Response wrapper with a status code, an optional message and a nullable result.
 */
package com.zensatra.base.model

class Response<T> {
    val code: Int = 0
    val msg: String? = null
    val result: T? = null
}
