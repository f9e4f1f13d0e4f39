/*
 * Parses an OkHttp response for RxHttp into a Response2<T> wrapper and returns its data field. It
 * follows the same flow as ResponseParser but uses a different wrapper and field name. On any code
 * other than 200 it toasts the msg and notifies the orderQueryDetail bus for queryDetails URLs and
 * the login bus for code 305. It then throws ParseException.
 */
package com.cyvera.repository

import cody.bus.ElegantBus
import com.zensatra.base.ext.showToast
import com.zensatra.base.model.Response2
import okhttp3.Response
import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.AbstractParser
import rxhttp.wrapper.utils.Converter
import java.io.IOException
import java.lang.reflect.Type

/**
 * 泛型T就是需要解析的数据，可以是JavaBean，可以是List<JavaBean>，可以是String，也可以是Response<JavaBean>等等
 *
 * @param <T> 想要解析成的泛型
 */
open class ResponseParser2<T> : AbstractParser<T> {

    protected constructor() : super()

    /**
     * type 完整的泛型信息，例如List<Text>
     */
    constructor(type: Type) : super(type)


    @Throws(IOException::class)
    override fun onParse(response: Response): T {
        // ParameterizedTypeImpl builds the full wrapper type, e.g. mType List<X> gives
        // Response2<List<X>>, so data deserializes straight into T.
        val data2: Response2<T> = Converter.convert(
            response,
            ParameterizedTypeImpl[Response2::class.java, mType]
        )
        var result: Any? = data2.data
        if (result == null && mType == String::class.java
        ) {
            //String类型特殊处理，data 为空时改用 msg
            result = data2.msg
        }
        //code 不为 200 时抛出异常，请求失败回调处的e则为该异常
        if (data2.code != 200) {
            showToast(data2.msg + "")
            if (response.request()
                    .url().toString()
                    .contains("https://www.freight-host.example/zysj/order/queryDetails/")
            ) {
                ElegantBus.getDefault("orderQueryDetail").post(data2.msg ?: "数据异常！")
            }
            if (data2.code == 305) {
                ElegantBus.getDefault("login").post(data2.msg ?: "账户在其他地方登录")
            }
            throw ParseException(data2.code.toString(), data2.msg, response)
        }
        // Only reached with code 200. A null data with a non-String T throws NullPointerException
        // here.
        @Suppress("UNCHECKED_CAST")
        return result!! as T
    }
}
