/*
 * Carries one home entry's address, coordinates, contact details and integer flags, and lets
 * Android pass it between components inside a Parcel. writeToParcel writes sixteen fields in
 * constructor order. The nested Creator, published through the CREATOR field, reads them back in
 * exactly that order. Adding, removing or reordering a field means changing both lists together,
 * or values land in the wrong properties.
 */
package com.cyvera.model

import android.os.Parcel
import android.os.Parcelable

/**
 *  司机首页数据
 */
data class DriverHomeDataModel(var addTime: String = "", var address: String = "", var area: String = "", var city: String = "",
                               var homeId: Int = 0, var homeName: String = "", var latitude: String = "", var longitude: String = "",
                               var latitudeStart: String = "", var longitudeStart: String = "", var linkman: String = "", var parkingLocation: Int = 0,
                               var phone: String = "", var province: String = "", var rootBoard: Int = 0, var distance: String = "") : Parcelable {

    /**
     * Inside with(parcel), each write is a call on the parcel, and the block's Unit value becomes
     * the return value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(addTime)
        writeString(address)
        writeString(area)
        writeString(city)
        writeInt(homeId)
        writeString(homeName)
        writeString(latitude)
        writeString(longitude)
        writeString(latitudeStart)
        writeString(longitudeStart)
        writeString(linkman)
        writeInt(parkingLocation)
        writeString(phone)
        writeString(province)
        writeInt(rootBoard)
        writeString(distance)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents() = 0

    class Creator : Parcelable.Creator<DriverHomeDataModel> {
        /**
         * Each readString()!! throws NullPointerException if a null string is read at that
         * position.
         */
        override fun createFromParcel(source: Parcel): DriverHomeDataModel =
                DriverHomeDataModel(source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readInt(),
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readInt(),
                        source.readString()!!,
                        source.readString()!!,
                        source.readInt(),
                        source.readString()!!
                )

        /**
         * Returns an all-null array of the requested size for the platform to fill.
         */
        override fun newArray(size: Int): Array<DriverHomeDataModel?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DriverHomeDataModel> = Creator()
    }
}
