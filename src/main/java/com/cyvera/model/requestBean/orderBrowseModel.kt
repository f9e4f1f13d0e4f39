/*
 * Paging request defaulting to page 1 with 10 items, plus a GPS address string.
 */
package com.cyvera.model.requestBean

class orderBrowseModel(
    var pageNum: Int = 1,
    var pageSize: Int = 10,
    var sgGPSAddress: String = ""
)
