/*
 * Holds a district, its city and its province by name and by ID, in a form Android can parcel.
 */
package com.cyvera.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Each field defaults to an empty string.
 */
@Parcelize
data class AddAreaModel(
        var area: String = "",       //区名
        var city: String = "",       //城市名
        var province: String = "",   //直辖市，省名
        var mdArea: String = "",     //区ID
        var mdCity: String = "",     //城市ID
        var mdProvince: String = ""  //直辖市，省ID
): Parcelable
