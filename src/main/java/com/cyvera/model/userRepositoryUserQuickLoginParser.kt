/*
 * Empty SimpleParser subclass; its concrete type argument sets BaseData<Any> as the parse result.
 */
package com.cyvera.model

import com.zensatra.base.entity.BaseData
import rxhttp.wrapper.parse.SimpleParser

class userRepositoryUserQuickLoginParser : SimpleParser<BaseData<Any>>()
