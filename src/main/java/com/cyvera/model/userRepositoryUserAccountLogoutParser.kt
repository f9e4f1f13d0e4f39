/*
 * Empty SimpleParser subclass; the concrete type argument makes each parsed response a
 * BaseData<Any>.
 */
package com.cyvera.model

import com.zensatra.base.entity.BaseData
import rxhttp.wrapper.parse.SimpleParser

class userRepositoryUserAccountLogoutParser : SimpleParser<BaseData<Any>>()
