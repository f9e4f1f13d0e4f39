/*
 * Holds the fields of a vehicle certification submission as strings and makes them Parcelable so
 * the whole form can travel between Android components. writeToParcel writes every field in
 * constructor order, and the nested Creator rebuilds the object by reading them back in that same
 * order. The companion CREATOR exposes that Creator where the Android framework expects it.
 */
package com.cyvera.model

import android.os.Parcel
import android.os.Parcelable

/**
 * All 29 properties are mutable, non-null Strings; carChildIdTwo defaults to "0" and length
 * defaults to the four-character text "null", not a null reference.
 */
data class CarCertificationCommitModel(
    var carChildIdOne: String = "",
    var carChildIdOneName: String = "",
    var carChildIdTwo: String = "0",
    var carChildIdTwoName: String = "",
    var carFrontPic: String = "",
    var carRegDate: String = "",
    var carSidePic: String = "",
    var cardBehind: String = "",
    var cardFront: String = "",
    var emergencyContactName: String = "",
    var emergencyContactPhone: String = "",
    var firstApplyDate: String = "",
    var high: String = "",
    var idCardCode: String = "",
    var lasting: String = "",
    var length: String = "null",
    var licencePlateColor: String = "",
    var licenseNumber: String = "",
    var name: String = "",
    var ownerType: String = "", // 车主类型
    var permitCarType: String = "",
    var sgUserDriverCardFront: String = "",
    var sgUserRunCardFront: String = "",
    var sgUserRunCardBehind: String = "",
    var totalWeight: String = "",
    var validityDate: String = "",
    var volume: String = "",
    var weight: String = "",
    var wide: String = ""
) : Parcelable {

    /**
     * Fields are written one after another with no names or count, so the order here is the only
     * thing tying each value to its property; adding, removing or reordering a property must be
     * mirrored in createFromParcel or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(carChildIdOne)
        parcel.writeString(carChildIdOneName)
        parcel.writeString(carChildIdTwo)
        parcel.writeString(carChildIdTwoName)
        parcel.writeString(carFrontPic)
        parcel.writeString(carRegDate)
        parcel.writeString(carSidePic)
        parcel.writeString(cardBehind)
        parcel.writeString(cardFront)
        parcel.writeString(emergencyContactName)
        parcel.writeString(emergencyContactPhone)
        parcel.writeString(firstApplyDate)
        parcel.writeString(high)
        parcel.writeString(idCardCode)
        parcel.writeString(lasting)
        parcel.writeString(length)
        parcel.writeString(licencePlateColor)
        parcel.writeString(licenseNumber)
        parcel.writeString(name)
        parcel.writeString(ownerType)
        parcel.writeString(permitCarType)
        parcel.writeString(sgUserDriverCardFront)
        parcel.writeString(sgUserRunCardFront)
        parcel.writeString(sgUserRunCardBehind)
        parcel.writeString(totalWeight)
        parcel.writeString(validityDate)
        parcel.writeString(volume)
        parcel.writeString(weight)
        parcel.writeString(wide)
    }

    /**
     * Returns 0 because only strings are written, so the parcel never carries a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CarCertificationCommitModel> {
        /**
         * Each readString result fills the next constructor parameter positionally, matching the
         * write order; the `!!` throws NullPointerException if a read returns null, which a parcel
         * from writeToParcel avoids since every written value is a non-null String.
         */
        override fun createFromParcel(parcel: Parcel): CarCertificationCommitModel {
            return CarCertificationCommitModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Supplies an empty array of the requested size for the framework to fill with unparcelled
         * items.
         */
        override fun newArray(size: Int): Array<CarCertificationCommitModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarCertificationCommitModel> = Creator()
    }
}
