/*
 * Empty SimpleParser subclass whose bound type argument makes each parsed response a
 * BaseData<Any>.
 */
package com.cyvera.model

import com.zensatra.base.entity.BaseData
import rxhttp.wrapper.parse.SimpleParser

class userRepositoryUserTokenAUthParser : SimpleParser<BaseData<Any>>()
