/*
 * Adds no members; SimpleParser parses the response into BaseData<Any>, the fixed type argument.
 */
package com.cyvera.model

import com.zensatra.base.entity.BaseData
import rxhttp.wrapper.parse.SimpleParser

class userRepositoryUserCertificateParser : SimpleParser<BaseData<Any>>()
