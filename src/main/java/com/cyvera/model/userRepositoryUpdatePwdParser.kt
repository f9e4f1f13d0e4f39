/*
 * Empty SimpleParser subclass binding BaseData<Any> as the result type of each parsed response.
 */
package com.cyvera.model

import com.zensatra.base.entity.BaseData
import rxhttp.wrapper.parse.SimpleParser

class userRepositoryUpdatePwdParser : SimpleParser<BaseData<Any>>()
