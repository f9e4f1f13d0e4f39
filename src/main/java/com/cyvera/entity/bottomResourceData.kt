/*
 * Wraps a title plus checked and unchecked image resource ids, each read back by invoking a lambda
 * property.
 */
package com.cyvera.entity

class bottomResourceData(
    title: String,
    resource: Int,
    uncheckResource: Int
) {
    // 標題
    var getTitle = {
        title
    }

    // 圖片
    var getResource = {
        resource
    }

    // 未選中圖片
    var getUncheckResource = {
        uncheckResource
    }
}
