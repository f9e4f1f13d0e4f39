/*
 * Holds one car type record and makes it Parcelable by hand: writeToParcel writes all eight fields
 * in constructor order, and the nested Creator, published as CREATOR, reads them back in that same
 * order.
 */
package com.cyvera.model

import android.os.Parcel
import android.os.Parcelable

data class CarTypeModel(
        var createTime: String = "",
        var isVaild: Int = 0,
        var zcCarTypeDetail: String = "",
        var zcCarTypeId: Int = 0,
        var zcCarTypeName: String = "",
        var zcCarTypeUrl: String = "",
        var zcCarTypeVolume: String = "",
        var zcCarTypeWeight: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Keep this write order in step with the read order in createFromParcel, since a Parcel stores
     * values by position, not by field name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createTime)
        parcel.writeInt(isVaild)
        parcel.writeString(zcCarTypeDetail)
        parcel.writeInt(zcCarTypeId)
        parcel.writeString(zcCarTypeName)
        parcel.writeString(zcCarTypeUrl)
        parcel.writeString(zcCarTypeVolume)
        parcel.writeString(zcCarTypeWeight)
    }

    class Creator : Parcelable.Creator<CarTypeModel> {
        override fun createFromParcel(parcel: Parcel): CarTypeModel {
            // Each !! throws a NullPointerException if readString returns null.
            return CarTypeModel(parcel.readString()!!, parcel.readInt(), parcel.readString()!!, parcel.readInt(), parcel.readString()!!
                    , parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CarTypeModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CarTypeModel> = Creator()
    }
}
