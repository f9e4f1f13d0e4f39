/*
 * Empty SimpleParser subclass; its concrete type argument fixes the parse result as BaseData<Any>.
 */
package com.cyvera.model

import com.zensatra.base.entity.BaseData
import rxhttp.wrapper.parse.SimpleParser

class userRepositoryStatuDPDiscernParser : SimpleParser<BaseData<Any>>()
