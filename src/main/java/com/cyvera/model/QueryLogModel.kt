/*
 * Immutable record of one queried log entry, with total and usable kept as strings.
 */
package com.cyvera.model

data class QueryLogModel(
    val addtime: String,
    val budgetType: Int,
    val id: Int,
    val opration: String,
    val total: String,
    val usable: String
)
