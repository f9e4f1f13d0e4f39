/*
 * Data class holding four nullable strings: city, code, district and province; any may be null.
 */
package com.cyvera.model.appoint

data class CityCodeResponseModel(
    val city: String?,
    val code: String?,
    val district: String?,
    val province: String?
)
