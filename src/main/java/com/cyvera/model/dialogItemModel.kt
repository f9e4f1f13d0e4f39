/*
 * Holds one titled item, with index defaulting to 0 and isSelect to false.
 */
package com.cyvera.model

public class dialogItemModel(
    var title: String,
    var index: Int = 0,
    var isSelect: Boolean = false,
) {
}
