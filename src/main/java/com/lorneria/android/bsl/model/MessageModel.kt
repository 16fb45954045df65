/*
 * Holds three mutable strings, img, name and dec, for one message.
 */
package com.lorneria.android.bsl.model

data class MessageModel(
    var img: String,
    var name: String,
    var dec: String
)
