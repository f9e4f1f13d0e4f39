/*
 * Adds no members; SimpleParser converts the response body into BaseData<Any>, the bound type
 * argument.
 */
package com.cyvera.model

import com.zensatra.base.entity.BaseData
import rxhttp.wrapper.parse.SimpleParser

class userRepositoryStatuDLDiscernParser : SimpleParser<BaseData<Any>>()
