/*
 * Normalizes responses into BaseData: a null BaseData becomes code -1 with a message chosen by
 * network connectivity, and a JSON string keeps code 200 only when its own code field is 200,
 * otherwise -1. It also checks passwords against a 6–16 character mixed-type rule.
 */
package com.cyvera.repository

import android.text.TextUtils
import com.kongzue.baseokhttp.util.JsonMap
import com.zensatra.base.entity.BaseData
import com.zensatra.base.ext.isNetworkConnected

open class BaseRepository {

    open fun getData(data: BaseData<Any>?): BaseData<Any> {
        return if (data != null) {
            BaseData(data.result, data.code, data.msg)
        } else if (this.isNetworkConnected()) {
            BaseData(null, -1, "后端异常")
        } else {
            BaseData(null, -1, "网络异常")
        }
    }


    /**
     * The JvmName is needed because the extension compiles to the same JVM signature as
     * getData(BaseData?), with the receiver as its first parameter.
     */
    @JvmName("getDataOf")
    fun BaseData<Any>?.getData(): BaseData<Any> = getData(this)

    open fun getData(data: String?): BaseData<Any> {
        val map = JsonMap.parse(data)
        return if (map != null) {
            if (map.getInt("code", -1) == 200)
                BaseData(data, 200, "")
            else {
                BaseData(data, -1, "后端异常")
            }
        } else
            BaseData(data, -1, "后端异常")

    }

    open fun getJson(data: String?): JsonMap {
        return JsonMap.parse(data)
    }




    /**
     * 校验密码
     * 长度6～16，不能只由数字、只由英文字母或只由特殊字符组成
     */
    fun validatePhonePass(pass: String): Boolean {
        if (TextUtils.isEmpty(pass)) {
            return false
        }
        return Regex("^(?![0-9]+\$)(?![a-zA-Z]+\$)(?!([^(0-9a-zA-Z)]|[\\(\\)])+\$)([^(0-9a-zA-Z)]|[\\(\\)]|[a-zA-Z]|[0-9]){6,16}\$").matches(pass)
    }
}
