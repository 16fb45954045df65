/*
 * Mutable data holder in which code, mobile and password are nullable but must still be passed,
 * while the other fields have defaults.
 */
package com.lorneria.android.bsl.netmodel

data class UpCode2LoginDto(
    var areaCode: String? = "+86",
    var avatar: String = "",
    var code: String?,
    var desc: String = "",
    var mobile: String?,
    var nickName: String = "",
    var password: String?
)
