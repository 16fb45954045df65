package com.lorneria.android.bsl

import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.host.Driver
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.netmodel.UpCode2LoginDto
import com.lorneria.android.bsl.netmodel.UpGetCodeDto
import com.lorneria.android.bsl.netmodel.UpLoginDto

/** Signs up a new account (password secret1) with the server's SMS code; its mobile. */
fun register(d: Driver): String {
    val phone = "136" + (10000000 + (Math.random() * 89999999).toInt())
    Net.get.getCode(UpGetCodeDto(code = null, mobile = phone, type = "register")).blockingFirst()
    Net.get.code2Login(UpCode2LoginDto(code = d.server.lastSmsCode(phone), mobile = phone, password = "secret1")).blockingFirst()
    return phone
}

/** A new account, signed up and logged in. */
fun newUser(d: Driver) {
    AppHelper.setUserToken(Net.get.login2Pwd(UpLoginDto(password = "secret1", username = register(d))).blockingFirst())
}
