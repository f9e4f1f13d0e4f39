// Stand-in for the RxHttp class that RxHttp 2.x's code generator writes into an app (not served).
package rxhttp.wrapper.param

import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import rxhttp.RxHttpPlugins
import java.io.File

class RxHttp private constructor(private val method: String, private val url: String) {

    private val params = LinkedHashMap<String, Any?>()
    private val jsonArray = ArrayList<Any?>()
    private val files = ArrayList<Pair<String, File>>()
    private val headers = LinkedHashMap<String, String>()
    private var assemblyEnabled = true

    fun add(key: String, value: Any?): RxHttp {
        params[key] = value
        return this
    }

    /** A JSON object string (postJson) or the list of elements (postJsonArray). */
    fun addAll(value: Any): RxHttp {
        when {
            method == JSON_ARRAY && value is List<*> -> jsonArray.addAll(value)
            value is String -> JsonParser.parseString(value).asJsonObject.entrySet()
                .forEach { params[it.key] = it.value }
            value is Map<*, *> -> value.forEach { (k, v) -> params[k.toString()] = v }
        }
        return this
    }

    fun addFile(key: String, file: File): RxHttp {
        files.add(key to file)
        return this
    }

    /**
     * Here a second call with the same key replaces the earlier value, because headers is a map
     * that build copies with Request.Builder.header; RxHttp's own addHeader adds a further header
     * line with that name, and its setHeader is the call that replaces.
     */
    fun addHeader(key: String, value: String): RxHttp {
        headers[key] = value
        return this
    }

    fun setAssemblyEnabled(enabled: Boolean): RxHttp {
        assemblyEnabled = enabled
        return this
    }

    fun buildRequest(): Request {
        if (assemblyEnabled) RxHttpPlugins.assembly?.invoke(this)
        val full = if (url.startsWith("http")) url else RxHttpPlugins.domain + url
        val builder = Request.Builder()
        headers.forEach { (k, v) -> builder.header(k, v) }
        when (method) {
            GET -> {
                val httpUrl = HttpUrl.get(full).newBuilder()
                params.forEach { (k, v) -> httpUrl.addQueryParameter(k, v?.toString()) }
                builder.url(httpUrl.build()).get()
            }
            FORM -> {
                val body = if (files.isEmpty()) {
                    FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v?.toString() ?: "") } }.build()
                } else {
                    MultipartBody.Builder().setType(MultipartBody.FORM).apply {
                        params.forEach { (k, v) -> addFormDataPart(k, v?.toString() ?: "") }
                        files.forEach { (k, f) ->
                            addFormDataPart(k, f.name, RequestBody.create(MediaType.get("application/octet-stream"), f))
                        }
                    }.build()
                }
                builder.url(full).post(body)
            }
            else -> {
                val json = Gson().toJson(if (method == JSON_ARRAY) jsonArray else params)
                builder.url(full).post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json))
            }
        }
        return builder.build()
    }

    companion object {
        private const val GET = "GET"
        private const val FORM = "FORM"
        private const val JSON = "JSON"
        private const val JSON_ARRAY = "JSON_ARRAY"

        @JvmStatic
        fun get(url: String) = RxHttp(GET, url)

        @JvmStatic
        fun postForm(url: String) = RxHttp(FORM, url)

        @JvmStatic
        fun postJson(url: String) = RxHttp(JSON, url)

        @JvmStatic
        fun postJsonArray(url: String) = RxHttp(JSON_ARRAY, url)
    }
}
