/*
 * Pairs a piece of text with a mutable checked flag.
 */
package com.lorneria.android.bsl.file

data class Label(
    var txt: String,
    var isCheck: Boolean
)
