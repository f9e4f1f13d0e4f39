/*
 * Area entry with a code, name, parent city code and a mutable selection flag, made Parcelable so
 * it can pass between Android components. writeToParcel writes the three strings and then the flag
 * as an int, and createFromParcel reads them back in that same order, so the two must change
 * together.
 */
package com.cyvera.model.appoint

import android.os.Parcel
import android.os.Parcelable

data class QueryAreaResponseModel(
    val code: String? = "",
    val name: String? = "",
    val cityCode: String? = "",           // 城市编码
    var isSelect: Boolean,          // 是否被选中
) : Parcelable {
    /**
     * Because the companion is named CREATOR, it becomes the static CREATOR field that Android
     * looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<QueryAreaResponseModel> {
        override fun createFromParcel(parcel: Parcel): QueryAreaResponseModel {
            return QueryAreaResponseModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<QueryAreaResponseModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(this@QueryAreaResponseModel.code)
            writeString(this@QueryAreaResponseModel.name)
            writeString(this@QueryAreaResponseModel.cityCode)
            // The flag is stored as 1 or 0, and reading treats any nonzero value as true.
            writeInt(if (this@QueryAreaResponseModel.isSelect) 1 else 0)
        }
    }

    override fun describeContents(): Int = 0
}
