// Stand-in for RxHttp 2.x's body converter (not served): Gson over the response body.
package rxhttp.wrapper.utils

import com.google.gson.Gson
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Type

object Converter {

    @JvmStatic
    @Throws(IOException::class)
    fun <T> convert(response: Response, type: Type): T {
        val body = response.body()?.string() ?: throw IOException("empty body")
        if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
        @Suppress("UNCHECKED_CAST")
        return if (type == String::class.java) body as T else Gson().fromJson(body, type)
    }
}
