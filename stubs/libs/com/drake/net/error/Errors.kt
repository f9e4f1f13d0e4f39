// Stand-in for Net 2.x's request errors (com.drake.net.error, not served): what a converter throws for a failed response.
package com.drake.net.error

import com.yanzhenjie.kalle.Request

/** HTTP 4xx. */
class RequestParamsException(val code: Int, val request: Request) : Exception("$code $request")

/** HTTP 5xx. */
class ServerResponseException(val code: Int, val request: Request) : Exception("$code $request")

/** The server answered with an error code of its own; msg is its reason. */
class ResponseException(val code: Int, msg: String?, val request: Request, val body: String?) : Exception(msg)
