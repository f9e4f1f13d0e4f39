/*
 * Route record made Parcelable by hand: writeToParcel writes cyId, mdGround, qsGround and state in
 * that order, and CREATOR must read them back in the same order.
 */
package com.cyvera.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 配载线路model
 */
data class RouteModel(

    var cyId: Int,

    var mdGround: String = "",

    var qsGround: String = "",

    var state: Int

) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cyId)
        parcel.writeString(mdGround)
        parcel.writeString(qsGround)
        parcel.writeInt(state)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RouteModel> {
        /**
         * Both strings are non-null properties, so writeString never stores null and the !! reads
         * hold for parcels that writeToParcel produced.
         */
        override fun createFromParcel(parcel: Parcel): RouteModel {
            return RouteModel(
                parcel.readInt(), parcel.readString()!!
                , parcel.readString()!!, parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<RouteModel?> {
            return arrayOfNulls(size)
        }
    }

}
