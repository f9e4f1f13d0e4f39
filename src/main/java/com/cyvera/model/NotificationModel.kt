/*
 * Carries two province, city and area triples, one hair and one harvest.
 */
package com.cyvera.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NotificationModel(
        var car_order_hair_province: String, var car_order_hair_city: String, var car_order_hair_area: String,
        var car_order_harvest_province: String, var car_order_harvest_city : String, var car_order_harvest_area : String): Parcelable
