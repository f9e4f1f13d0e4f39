/*
 * Plain class with a mutable title and integer image, both defaulted.
 */
package com.cyvera.model

class ItemModel(var title: String = "", var image:Int = 0)
