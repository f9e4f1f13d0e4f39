/*
 * Empty SimpleParser subclass whose concrete type argument makes it parse responses into
 * BaseData<Any>.
 */
package com.cyvera.model

import com.zensatra.base.entity.BaseData
import rxhttp.wrapper.parse.SimpleParser

class userRepositoryUserForgetKeyParser : SimpleParser<BaseData<Any>>()
