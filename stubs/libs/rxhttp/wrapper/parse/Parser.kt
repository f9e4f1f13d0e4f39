// Stand-in for RxHttp 2.x's parsers (not served).
package rxhttp.wrapper.parse

import okhttp3.Response
import rxhttp.wrapper.utils.Converter
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

interface Parser<T> {
    @Throws(IOException::class)
    fun onParse(response: Response): T
}

abstract class AbstractParser<T> : Parser<T> {

    @JvmField
    protected val mType: Type

    /** Takes T from the subclass's declaration, e.g. `object : SimpleParser<List<X>>() {}`. */
    protected constructor() {
        mType = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    }

    constructor(type: Type) {
        mType = type
    }
}

open class SimpleParser<T> : AbstractParser<T> {

    protected constructor() : super()

    constructor(type: Type) : super(type)

    override fun onParse(response: Response): T = Converter.convert(response, mType)
}
