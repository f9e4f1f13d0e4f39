/*
 * Parcelable holder for one pay state string, empty by default.
 */
package com.cyvera.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class IsSetPwdModel(var payState: String = ""):Parcelable
