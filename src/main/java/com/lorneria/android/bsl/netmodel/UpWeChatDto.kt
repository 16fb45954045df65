/*
 * Mutable holder for a user profile with location, contact, avatar, sex code and identifier
 * fields.
 */
package com.lorneria.android.bsl.netmodel

data class UpWeChatDto(
    var city: String,
    var country: String,
    var headimgurl: String,
    var language: String,
    var mobile: String,
    var nickname: String,
    var openid: String,
    var province: String,
    var sex: Int,
    var unionid: String
)
