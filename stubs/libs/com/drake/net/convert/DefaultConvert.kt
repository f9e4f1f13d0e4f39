// Stand-in for Net 2.x's DefaultConvert (com.drake.net, not served): the converter base with the success value and the code/message keys.
package com.drake.net.convert

import com.yanzhenjie.kalle.Request
import com.yanzhenjie.kalle.Response
import java.lang.reflect.Type

abstract class DefaultConvert(
    private val success: String,
    private val code: String,
    private val message: String
) {
    fun getSuccess() = success

    fun getCode() = code

    fun getMessage() = message

    abstract fun <S> String.parseBody(succeed: Type): S?

    /** Turns the HTTP response into the requested type, or throws. */
    abstract fun <S> convert(succeed: Type, request: Request, response: Response, cache: Boolean): S?
}
