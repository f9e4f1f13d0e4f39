package com.cyvera.model

/**
 * @Description: 车的种类
 */

data class AllCarTypeModel (
        val childId: String?,
        val zcCarCarName: String?,
        val zcCarChildId: String?
)
