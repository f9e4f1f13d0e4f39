/*
 * Paging request, page 1 of 10 by default, with longitude and latitude kept as strings.
 */
package com.cyvera.model.requestBean

class SelectHomeDriverModel(
    var pageNum :Int = 1,
    var pageSize:Int =10,
    var longitude :String ="",
    var latitude:String=""
)
