// Stand-in for what RxHttp 2.x's code generator writes for the app's @Parser classes (not served).
package rxhttp.wrapper.param

import com.cyvera.repository.ResponseParser
import com.cyvera.repository.ResponseParser2
import rxhttp.IAwait
import rxhttp.toParser

inline fun <reified T> RxHttp.toResponse(): IAwait<T> = toParser(object : ResponseParser<T>() {})

inline fun <reified T> RxHttp.toResponse2(): IAwait<T> = toParser(object : ResponseParser2<T>() {})
