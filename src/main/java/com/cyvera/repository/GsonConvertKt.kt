/*
 * Parses a JSON array string into a MutableList<T>, building the element type from reified T at
 * runtime.
 */
package com.cyvera.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

inline fun <reified T> String.toJsonArray(): MutableList<T> {
    return Gson().fromJson<MutableList<T>>(
        this,
        TypeToken.getParameterized(MutableList::class.java, T::class.java).type
    )
}
