/*
 * Data holder for a response with status codes, a message, path, timestamp and string list.
 */
package com.lorneria.android.bsl.activity.search

data class SearchLxcModel(
    val code: Int,
    val `data`: List<String>,
    val httpStatus: Int,
    val message: String,
    val path: String,
    val timestamp: String
)
