/*
 * Converts HTTP responses for the net library. A non-2xx status becomes a typed exception. A 2xx
 * body whose code field isn't "200" throws ResponseException carrying the msg text. Otherwise the
 * data field is returned as raw text or parsed with Gson into the requested type.
 */
package com.cyvera.repository

import com.drake.net.convert.DefaultConvert
import com.drake.net.error.RequestParamsException
import com.drake.net.error.ResponseException
import com.drake.net.error.ServerResponseException
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.yanzhenjie.kalle.Request
import com.yanzhenjie.kalle.Response
import com.yanzhenjie.kalle.exception.ParseError
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.lang.reflect.Type

/**
 * 本类负责解析公共数据结构
 */
class GsonConvert: DefaultConvert("200", "code","msg") {
    val gson: Gson = GsonBuilder().serializeNulls().create()

    override fun <S> String.parseBody(succeed: Type): S? {
        return gson.fromJson(this, succeed)
    }

    @Throws(IOException::class, JSONException::class)
    override fun <S> convert(
        succeed: Type,
        request: Request,
        response: Response,
        cache: Boolean,
    ): S? {
        val body = response.body().string()
        response.setLog(body)
        // Statuses outside 200–299, 400–499 and 500+ fall to ParseError. For example, 302 throws
        // ParseError and 404 throws RequestParamsException.
        val code = response.code()
        val result: S?
        if (code !in 200..299) {
            // 非 2xx 时把请求信息转存至 Error 做异常回执处理
            when (code) {
                in 400..499 -> throw RequestParamsException(code, request)
                in 500..Int.MAX_VALUE -> throw ServerResponseException(code, request)
                else -> throw ParseError(request)
            }

        } else {
            // JSONObject throws JSONException on a non-JSON body, and getString throws if code,
            // msg or data is absent.
            val json = JSONObject(body)
            // code 与成功值不一致时按错误处理
            if (json.getString(getCode()) != getSuccess()) {
                // 当服务器code错误时服务器会返回错误原因，因此需要把请求信息body等转存至Error做异常回执处理.
                val message = json.getString(getMessage())
                throw ResponseException(code, message, request, body)
            }
            // 返回200时就可以正常解析数据成对象了
            val data = json.getString("data")
            // A String target skips Gson, so the data text, even a nested object's JSON, comes
            // back unchanged.
            result = if (succeed == String::class.java) {
                // 泛型为 String 时直接返回原字符串
                data as S
            } else data.parseBody(succeed)
        }
        return result
    }
}
