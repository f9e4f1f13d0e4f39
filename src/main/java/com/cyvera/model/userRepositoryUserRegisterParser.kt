/*
 * Adds no members; it fixes BaseData<Any> as the type each response is parsed into.
 */
package com.cyvera.model

import com.zensatra.base.entity.BaseData
import rxhttp.wrapper.parse.SimpleParser

class userRepositoryUserRegisterParser : SimpleParser<BaseData<Any>>()
