/*
 * Response wrapper with a status code, a non-null message and a nullable data payload.
 */
package com.zensatra.base.model

class Response2<T> {
    val code: Int = 0
    val msg: String = ""
    val data: T? = null
}
