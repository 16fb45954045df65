/*
 * Data holder for a response that carries only a single message string.
 */
package com.lorneria.android.bsl.activity.search

data class SearchLxcModel2(
    val message: String
)
