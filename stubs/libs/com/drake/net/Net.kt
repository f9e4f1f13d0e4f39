// Stand-in for Net 2.x's Get request (com.drake.net, not served): a real HTTP GET through OkHttp, its response read by NetConfig.converter.
package com.drake.net

import android.net.Uri
import com.yanzhenjie.kalle.Request
import com.yanzhenjie.kalle.Response
import com.yanzhenjie.kalle.simple.cache.CacheMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.lang.reflect.Type

class UrlParams {
    internal val params = LinkedHashMap<String, String>()

    fun param(key: String, value: String?) {
        params[key] = value ?: ""
    }
}

/** CacheMode.HTTP leaves caching to the HTTP headers and the client's cache. */
inline fun <reified M : Any> CoroutineScope.Get(
    path: String,
    cache: CacheMode = CacheMode.HTTP,
    noinline block: (UrlParams.() -> Unit)? = null
): Deferred<M> = async(Dispatchers.IO) { get(M::class.java, path, block) }

@PublishedApi
internal fun <M> get(type: Type, path: String, block: (UrlParams.() -> Unit)?): M {
    val url = Uri.parse(if (path.startsWith("http")) path else NetConfig.host + path).buildUpon()
    UrlParams().apply { block?.invoke(this) }.params.forEach { (k, v) -> url.appendQueryParameter(k, v) }
    val request = Request(url.build().toString())
    val call = NetConfig.client.newCall(okhttp3.Request.Builder().url(request.url).build())
    @Suppress("UNCHECKED_CAST")
    return NetConfig.converter.convert<M>(type, request, Response(call.execute()), false) as M
}
