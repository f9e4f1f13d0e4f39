/*
 * Holds one confirmation flag and makes it Parcelable by hand, so writeToParcel and CREATOR must
 * agree on the same single-int layout.
 */
package com.cyvera.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 货运订单我的货源Model，同Parcelable
 */
data class OrderNotarizeCargoModel(

    /**
     * 是否经确认的货源
     */
    var carOrderAuditState: Boolean = false

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (carOrderAuditState) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<OrderNotarizeCargoModel> {
        override fun createFromParcel(parcel: Parcel): OrderNotarizeCargoModel {
            // Any nonzero int reads back as true, which matches the 1 or 0 that writeToParcel
            // writes.
            return OrderNotarizeCargoModel(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<OrderNotarizeCargoModel?> {
            return arrayOfNulls(size)
        }
    }

}
