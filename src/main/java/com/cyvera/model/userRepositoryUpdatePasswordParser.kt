/*
 * Adds no members; it only fixes BaseData<Any> as the type SimpleParser produces.
 */
package com.cyvera.model

import com.zensatra.base.entity.BaseData
import rxhttp.wrapper.parse.SimpleParser

class userRepositoryUpdatePasswordParser : SimpleParser<BaseData<Any>>()
