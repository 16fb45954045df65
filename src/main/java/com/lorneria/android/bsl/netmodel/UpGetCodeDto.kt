/*
 * Data holder in which mobile and type must be passed, code is nullable and areaCode defaults to
 * "+86".
 */
package com.lorneria.android.bsl.netmodel

data class UpGetCodeDto(
    var areaCode: String = "+86",
    var code: String?,
    var mobile: String,
    var type: String
)
