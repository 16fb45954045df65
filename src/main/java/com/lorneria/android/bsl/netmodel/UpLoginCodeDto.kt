/*
 * Data holder that needs code and mobile, with accountDomain defaulting to "@portal.com" unless
 * passed.
 */
package com.lorneria.android.bsl.netmodel

data class UpLoginCodeDto(
    var code: String,
    var mobile: String,
    var accountDomain: String = "@portal.com"
)
