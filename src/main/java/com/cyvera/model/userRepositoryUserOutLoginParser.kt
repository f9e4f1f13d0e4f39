/*
 * Adds nothing to SimpleParser except binding its result type to BaseData<Any>.
 */
package com.cyvera.model

import com.zensatra.base.entity.BaseData
import rxhttp.wrapper.parse.SimpleParser

class userRepositoryUserOutLoginParser : SimpleParser<BaseData<Any>>()
