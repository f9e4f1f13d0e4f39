/*
 * Three nested data classes form a tree: each top entry lists child entries, and each child entry
 * lists length entries.
 */
package com.cyvera.model

data class SelectCarModel(
    val carChildId: Int,
    val carChildIdName: String,
    val list: List<SelectCarModelTwo>,
    val url: String?
) {

    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    var isSelect = false

    data class SelectCarModelTwo(
        val carChildId: Int,
        val carChildIdName: String,
        val url: String,
        val listLong: List<SelectCarModelLong>
    )

    data class SelectCarModelLong(
        val longId: Int,
        val carChildId: Int,
        val length: String
    )
}
