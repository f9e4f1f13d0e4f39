/*
 * Adds nothing to SimpleParser beyond fixing its parse result as BaseData<Any>.
 */
package com.cyvera.model

import com.zensatra.base.entity.BaseData
import rxhttp.wrapper.parse.SimpleParser

class userRepositoryUpdatecommonrouteParser : SimpleParser<BaseData<Any>>()
