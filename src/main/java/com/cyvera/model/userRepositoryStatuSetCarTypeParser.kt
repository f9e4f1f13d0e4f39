/*
 * Empty SimpleParser subclass whose concrete type argument makes it yield BaseData<Any> for each
 * response.
 */
package com.cyvera.model

import com.zensatra.base.entity.BaseData
import rxhttp.wrapper.parse.SimpleParser

class userRepositoryStatuSetCarTypeParser : SimpleParser<BaseData<Any>>()
