/*
 * Calls the account endpoints of Net.get against the server of a fresh Driver: registration by SMS
 * code, password login and a profile read, then the refusal of a wrong code and of a wrong
 * password. The SMS code comes straight from the server through lastSmsCode, not from any screen.
 * Each test instance draws its own random phone number, so a run is unlikely to reuse a number
 * that is already registered.
 */
package com.lorneria.android.bsl.net

import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.host.Driver
import com.lorneria.android.bsl.netmodel.UpCode2LoginDto
import com.lorneria.android.bsl.netmodel.UpGetCodeDto
import com.lorneria.android.bsl.netmodel.UpLoginDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountApiTest {
    private val server = Driver().server
    /**
     * The cast gives 0 to 89999998, so the tail runs from 10000000 to 99999998: always eight
     * digits, making an 11-digit number such as 13912345678.
     */
    private val phone = "139" + (10000000 + (Math.random() * 89999999).toInt())

    @Test
    fun aNewPhoneRegistersLogsInAndReadsItsProfile() {
        assertEquals(200, Net.get.getCode(UpGetCodeDto(code = null, mobile = phone, type = "register")).blockingFirst().code)
        val code = server.lastSmsCode(phone)
        assertEquals(200, Net.get.checkCode(UpGetCodeDto(code = code, mobile = phone, type = "register")).blockingFirst().code)
        assertEquals(200, Net.get.code2Login(UpCode2LoginDto(code = code, mobile = phone, password = "secret1")).blockingFirst().code)

        val login = Net.get.login2Pwd(UpLoginDto(password = "secret1", username = phone)).blockingFirst()
        assertEquals(200, login.code)
        AppHelper.setUserToken(login)
        assertTrue(AppHelper.isLogin())

        val user = Net.get.getUserInfo().blockingFirst()
        assertEquals(200, user.code)
        AppHelper.setUserModel(user)
        assertEquals(0, user.data.info)
    }

    @Test
    fun aWrongCodeAndAWrongPasswordAreRefusedWithTheServersMessage() {
        Net.get.getCode(UpGetCodeDto(code = null, mobile = phone, type = "register")).blockingFirst()
        // The guess is 000000 unless that is the code just sent, in which case it is 111111, so
        // the code checked never equals the last code sent.
        val wrong = Net.get.checkCode(UpGetCodeDto(code = "000000".takeIf { it != server.lastSmsCode(phone) } ?: "111111", mobile = phone, type = "register")).blockingFirst()
        assertNotEquals(200, wrong.code)
        assertTrue(wrong.message!!.isNotEmpty())

        val code = server.lastSmsCode(phone)
        // Registration is completed with secret1 so that the secret2 login below fails on the
        // password of an existing account, not on an unknown user.
        Net.get.code2Login(UpCode2LoginDto(code = code, mobile = phone, password = "secret1")).blockingFirst()
        val bad = Net.get.login2Pwd(UpLoginDto(password = "secret2", username = phone)).blockingFirst()
        assertNotEquals(200, bad.code)
        assertEquals("账号或密码错误", bad.message)
    }
}
