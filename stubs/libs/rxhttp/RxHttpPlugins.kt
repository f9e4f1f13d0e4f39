// Stand-in for RxHttp 2.x (not served): its settings, the await helpers and the parse entry points.
package rxhttp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.Parser
import rxhttp.wrapper.parse.SimpleParser

object RxHttpPlugins {
    var client: OkHttpClient = OkHttpClient()
        private set

    /** The base that relative paths are put on. */
    var domain: String = ""

    internal var assembly: ((RxHttp) -> Unit)? = null

    fun init(okHttpClient: OkHttpClient): RxHttpPlugins {
        client = okHttpClient
        return this
    }

    /** Runs for every request whose assembly is enabled, e.g. to add common headers. */
    fun setOnParamAssembly(onParamAssembly: (RxHttp) -> Unit): RxHttpPlugins {
        assembly = onParamAssembly
        return this
    }
}

interface IAwait<T> {
    suspend fun await(): T
}

fun <T> RxHttp.toParser(parser: Parser<T>): IAwait<T> = object : IAwait<T> {
    override suspend fun await(): T = withContext(Dispatchers.IO) {
        RxHttpPlugins.client.newCall(buildRequest()).execute().use { parser.onParse(it) }
    }
}

inline fun <reified T> RxHttp.toClass(): IAwait<T> = toParser(object : SimpleParser<T>() {})

fun RxHttp.toStr(): IAwait<String> = toParser(SimpleParser<String>(String::class.java))

/** The result, or null when the request or the parsing failed. */
suspend fun <T> IAwait<T>.tryAwait(): T? = try {
    await()
} catch (e: Throwable) {
    null
}
