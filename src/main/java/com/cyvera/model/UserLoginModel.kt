/*
 * Holds a login response as nested data classes: the outer model carries a code, a message and a
 * result, and that result embeds one ZcCarType.
 */
package com.cyvera.model

data class UserLoginModel(
    var code: Int,
    var result: UserLoginData,
    var msg: String
) {
    /**
     * All fields here are val, so a result cannot change after it is built, while the outer
     * model's fields can be reassigned.
     */
    data class UserLoginData(
        val createDay: Int,
        val sgName: String,
        val sgUserAutonym: Int,
        val sgUserBusinessStatu: Int,
        val sgUserDriverstatu: Int,
        val sgUserHeadPortrait: String,
        val sgUserRunstatu: Int,
        val sgUserTime: String,
        val token: String,
        val zcCarType: ZcCarType
    )

    data class ZcCarType(
        val createTime: String,
        val isVaild: Int,
        val zcCarTypeDetail: String,
        val zcCarTypeId: Int,
        val zcCarTypeName: String,
        val zcCarTypeUrl: String,
        val zcCarTypeVolume: String,
        val zcCarTypeWeight: String
    )
}
