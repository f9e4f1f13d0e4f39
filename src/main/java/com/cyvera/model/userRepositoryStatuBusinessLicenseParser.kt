/*
 * Empty SimpleParser subclass whose fixed type argument makes it parse each response into
 * BaseData<Any>.
 */
package com.cyvera.model

import com.zensatra.base.entity.BaseData
import rxhttp.wrapper.parse.SimpleParser

class userRepositoryStatuBusinessLicenseParser : SimpleParser<BaseData<Any>>()
