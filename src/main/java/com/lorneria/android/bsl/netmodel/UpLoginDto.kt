/*
 * Data holder that needs only password and username, while code and sessionId both default to the
 * same string.
 */
package com.lorneria.android.bsl.netmodel

data class UpLoginDto(
    var accountDomain: String = "@portal.com",
    var code: String = "Android-Bsl-App-UserLogin",
    var password: String,
    var sessionId: String = "Android-Bsl-App-UserLogin",
    var username: String
)
