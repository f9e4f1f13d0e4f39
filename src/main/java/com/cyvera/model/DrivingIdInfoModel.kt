/*
 * Holds a licence number and a carRegDate, both nullable strings defaulting empty.
 */
package com.cyvera.model

data class DrivingIdInfoModel(
        /**
         * 驾驶证号
         */
        var licenseNumber : String? = "" ,

        var carRegDate : String? = ""
)
