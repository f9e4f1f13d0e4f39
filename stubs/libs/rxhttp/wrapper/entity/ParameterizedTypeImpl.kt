// Stand-in for RxHttp 2.x's ParameterizedTypeImpl (not served): Raw<Arg> as a Type.
package rxhttp.wrapper.entity

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ParameterizedTypeImpl(private val raw: Type, private val args: Array<Type>) : ParameterizedType {

    override fun getRawType() = raw

    override fun getActualTypeArguments() = args.clone()

    override fun getOwnerType(): Type? = null

    companion object {
        @JvmStatic
        operator fun get(raw: Type, arg: Type): ParameterizedType = ParameterizedTypeImpl(raw, arrayOf(arg))
    }
}
