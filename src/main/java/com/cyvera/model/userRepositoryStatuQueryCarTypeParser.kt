/*
 * Adds nothing to SimpleParser; it binds the parsed result type to BaseData<Any>.
 */
package com.cyvera.model

import com.zensatra.base.entity.BaseData
import rxhttp.wrapper.parse.SimpleParser

class userRepositoryStatuQueryCarTypeParser : SimpleParser<BaseData<Any>>()
