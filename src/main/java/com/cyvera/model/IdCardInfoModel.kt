/*
 * Holds an ID card number and a name, both nullable, defaulting empty.
 */
package com.cyvera.model

data class IdCardInfoModel(
        /**
         * 身份证号码
         */
        var idCardCode : String? = "",
        /**
         * 姓名
         */
        var name : String? = ""
)
