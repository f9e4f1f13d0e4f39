package com.cyvera.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * What the certification screens collect step by step: the car type and size, and the
 * addresses of the uploaded ID, licence and car pictures.
 */
@Parcelize
data class CarCertificationModel(
    var carChildIdOne: String = "",
    var carChildIdOneName: String = "",
    var carChildIdTwo: String = "",
    var carChildIdTwoName: String = "",
    var length: String = "",
    var weight: String = "",
    var volume: String = "",
    var cardFront: String = "",
    var cardBehind: String = "",
    var photo_face: String = "",
    var photo_faceReverse: String = "",
    var pphoto_face: String = "",
    var pphoto_faceReverse: String = "",
    var url: String = ""
) : Parcelable
