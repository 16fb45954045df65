/*
 * Data holder that needs accountType and userName, with accountDomain defaulting to "@portal.com"
 * unless passed.
 */
package com.lorneria.android.bsl.netmodel

data class UpLoginCheckDto(
    var accountDomain: String = "@portal.com",
    var accountType: String,
    var userName: String
)
