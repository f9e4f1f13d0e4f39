/*
 * Pairs a title with a mutable selection flag, unselected by default.
 */
package com.cyvera.model

data class MeCarTypeModel(var title: String = "", var isSelect: Boolean = false)
