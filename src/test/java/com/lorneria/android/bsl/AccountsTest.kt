/*
 * Runs the app's account flows end to end under Robolectric, against the test server that Driver
 * exposes as server. Each test launches the app, moves through screens by pressing views by id or
 * visible text, reads SMS codes from the server, and checks both what the screens show and what
 * the server returns through Net. Extension helpers on Driver poll for up to 10 seconds between
 * steps, and newUser prepares accounts straight through the API. Some checks read or change the
 * server's private fields by reflection.
 */
package com.lorneria.android.bsl

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lorneria.android.bsl.activity.AboutAsActivity
import com.lorneria.android.bsl.activity.MainActivity
import com.lorneria.android.bsl.activity.PerfectUserInfoActivity
import com.lorneria.android.bsl.activity.account.LoginActivity
import com.lorneria.android.bsl.activity.account.SetPwdActivity
import com.lorneria.android.bsl.activity.certification.ChooseUserActivity
import com.lorneria.android.bsl.activity.setting.FeekBackActivity
import com.lorneria.android.bsl.activity.updateuser.ChangeUserInfoActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.host.Driver
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.netmodel.UpCode2LoginDto
import com.lorneria.android.bsl.netmodel.UpGetCodeDto
import com.lorneria.android.bsl.netmodel.UpLoginDto
import com.lorneria.android.bsl.tool.CodeUtils
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.QbWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shopserver.ShopServer
import java.io.File
import java.time.Duration
import java.util.Base64
import kotlin.reflect.KClass

/** Sign-up and log-in (password, SMS and image code, WeChat), passwords, profile, phone, settings, feedback, deletion. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    /**
     * An image file from the app's resources, handed to the picker for the avatar and feedback
     * uploads.
     */
    private val image = "src/main/res/drawable/icon_mine_goods.png"

    @Test
    fun signUpCompletesTheProfileThenNameBirthdaySexAndAvatarAreEdited() {
        val d = Driver().launchAgreed()
        // A random number per test, used to register a new account.
        val phone = phone()
        toLogin(d)
        d.press("regTv")
        d.press("我已阅读并同意")
        d.put("account", phone)
        d.sms("code1", phone)
        // The first attempt uses a code that differs from the sent one, so the error must appear
        // before the right code is entered.
        d.fill("pwd" to "secret1", "code" to wrong(d, phone), then = "login")
        d.sees("请输入正确的验证码")
        d.fill("code" to d.server.lastSmsCode(phone), then = "login")
        d.on(PerfectUserInfoActivity::class)
        d.press("login")
        d.sees("请输入您的昵称")
        d.fill("mEtName" to "小林", "mEtDec" to "喜欢原木风", then = "login")
        d.on(ChooseUserActivity::class)
        // info is 1 after saving the profile; the SMS log-in test reaches the same value by
        // skipping it.
        assertEquals(1, user().info)

        while (d.top() !is MainActivity) if (d.top() is LoginActivity) d.press("close") else d.back() // its back key exits
        d.press("我的")
        assertEquals("小林", text(d, "name"))
        d.press("个人资料")
        d.press("rl2")
        d.press("login")
        d.sees("新昵称不能与原来一样")
        d.fill("tv1" to "小林2", then = "login")
        d.on(ChangeUserInfoActivity::class)
        assertEquals("小林2", text(d, "tv1"))
        // Opens the birthday picker. DatePicker months count from zero, so updateDate(1990, 4, 3)
        // is May 3, shown as 1990-5-3 and stored as 1990-05-03.
        d.press("rl3")
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1990, 4, 3) }
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        d.press("男")
        val avatar = user().avatar
        d.press("mEdUserLogo")
        d.pick(image)
        // The avatar uploads in the background, so the server's value is polled until it changes.
        assertTrue(d.until { user().avatar != avatar })
        val u = user()
        assertEquals("1990-5-3", text(d, "tv2"))
        // The server holds the nickname Base64 encoded, so it is decoded here before the
        // comparison.
        assertEquals("小林2 1990-05-03 00:00:00 2", "${String(Base64.getDecoder().decode(u.nickName))} ${u.birthday} ${u.sex}")
        d.close()
    }

    @Test
    fun anSmsCodeLogInRefusesAnEmptyPhoneAndAWrongCodeAsksTheImageCodeWhenSwitchedOnAndSkipsTheProfile() {
        val d = Driver().launchAgreed()
        // info 0 and logged out: the account exists but has no profile step done, so the profile
        // screen follows the log-in.
        val phone = newUser(0, false)
        toLogin(d)
        d.press("useCode")
        // Pressing log-in before ticking the agreement, and then before entering a phone, gives
        // the two refusals in that order.
        d.press("login")
        d.sees("请先阅读协议")
        d.press("我已阅读并同意")
        d.press("login")
        d.sees("请输入手机号")
        d.put("ed1", phone)
        d.sms("code", phone)
        d.fill("ed2" to wrong(d, phone), then = "login")
        d.sees("验证码错误或已过期")
        // The switch is turned on only after the wrong-code attempt, so that attempt runs without
        // the image-code step.
        imageCodeSwitch(d, true)
        // The finally block turns the switch off even when a step fails, so the server stops
        // asking for an image code.
        try {
            d.fill("ed2" to d.server.lastSmsCode(phone), then = "login")
            d.until { d.find("mOkShop") != null } // the image code's dialog
            d.fill("ed2" to "!!!!", then = "mOkShop")
            d.sees("验证码输入错误,请重新输入")
            // The image code generated on the app side is read back from CodeUtils to answer the
            // dialog.
            d.fill("ed2" to CodeUtils.getInstance().code, then = "mOkShop")
        } finally {
            imageCodeSwitch(d, false)
        }
        d.on(PerfectUserInfoActivity::class)
        d.press("跳过")
        d.on(ChooseUserActivity::class)
        assertEquals(1, user().info)
        d.close()
    }

    @Test
    fun aForgottenPasswordIsResetThenTheOwnPasswordIsChangedAndTheUserLogsOut() {
        val d = Driver().launchAgreed()
        // info 2 marks the profile step as done; the log-in further down lands on MainActivity.
        val phone = newUser(2, false)
        toLogin(d)
        d.press("forget")
        d.press("login")
        d.sees("请输入手机号")
        d.put("byPhoneText", phone)
        d.sms("login", phone)
        d.fill("mCodeEd" to wrong(d, phone), then = "login")
        d.sees("请输入正确的验证码")
        d.fill("mCodeEd" to d.server.lastSmsCode(phone), then = "login")
        d.fill("pwd1" to "newpass1", "pwd2" to "newpass2", then = "login")
        d.sees("两次密码输入的不一样,请重新输入")
        d.fill("pwd2" to "newpass1", then = "login")
        d.on(LoginActivity::class)
        // The old password must now fail and the new one must succeed.
        logIn(d, phone, "secret1")
        d.sees("账号或密码错误")
        logIn(d, phone, "newpass1")
        d.on(MainActivity::class)

        toSafe(d)
        d.press("修改密码")
        // A different random number is refused, because changing the password needs the number
        // that is logged in.
        d.fill("byPhoneText" to phone(), then = "login")
        d.sees("请输入当前登录的手机号码")
        d.put("byPhoneText", phone)
        d.sms("login", phone)
        d.fill("mCodeEd" to d.server.lastSmsCode(phone), then = "login")
        d.on(SetPwdActivity::class)
        d.fill("pwd1" to "changed1", "pwd2" to "changed1", then = "login")
        d.on(LoginActivity::class)
        logIn(d, phone, "changed1")
        d.on(MainActivity::class)

        // Kept so that, after log-out, the test can check that the server no longer maps this
        // token to a user.
        val token = AppHelper.getToken()
        d.press("我的")
        d.press("设置")
        d.press("退出登录")
        d.press("确定")
        d.on(LoginActivity::class)
        assertFalse(AppHelper.isLogin())
        d.back()
        d.sees("再按一次退出") // the log-in screen's own back key
        d.press("close")
        d.on(MainActivity::class)
        d.sees("登录/注册")
        // accounts and userOfToken are private to the server, so they are reached by reflection; a
        // null result means the token was dropped.
        val accounts = field(d.server, ShopServer::class.java, "accounts")
        assertNull(accounts.javaClass.getDeclaredMethod("userOfToken", String::class.java)
                .apply { isAccessible = true }.invoke(accounts, token))
        d.close()
    }

    @Test
    fun settingsShowCacheVersionAboutAndAgreementsKeepSwitchesSendFeedbackAndDeleteTheAccount() {
        val d = Driver().launchAgreed()
        val phone = newUser(2)
        // 3000 bytes in the cache directory make the shown cache size non-zero before clearing.
        File(d.top()!!.cacheDir, "pictures.bin").writeBytes(ByteArray(3000))
        d.press("我的")
        d.press("设置")
        assertEquals("当前版本:V1.16", text(d, "versionApp"))
        assertNotEquals("当前缓存:0B", text(d, "fileApp"))
        d.press("清除缓存")
        d.press("清空")
        assertEquals("当前缓存:0B", text(d, "fileApp"))
        d.press("关于我们")
        d.on(AboutAsActivity::class)
        d.back()
        d.press("用户协议")
        assertTrue(d.texts().contains("用户协议"))
        assertEquals("http://share.app.example/service.html", (d.find("mWebView") as QbWebView).url)
        d.back()
        d.press("消息通知")
        // The switch is read, toggled, then read again after leaving and reopening the screen,
        // which checks that the new state persists.
        val quiet = (d.find("isJinYan") as CompoundButton).isChecked
        d.press("isJinYan")
        d.back()
        d.press("消息通知")
        assertEquals(!quiet, (d.find("isJinYan") as CompoundButton).isChecked)
        d.back()

        d.press("意见反馈")
        d.press("sub")
        d.sees("请填写反馈的内容!")
        d.fill("content" to "门把手松了", then = "sub")
        d.sees("请填写您的联系方式!")
        d.put("phone", "13800000009")
        d.press("问题")
        (d.find("upImgFragment") as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<View>(R.id.img).performClick() // the "add" cell
        d.settle()
        d.pick(image)
        assertTrue(d.until { (d.top() as FeekBackActivity).mStrings != null }) // uploaded
        d.press("sub")
        d.sees("反馈成功")
        val accounts = field(d.server, ShopServer::class.java, "accounts")
        // The last entry in the server's private feedback list is the one just sent.
        val sent = (field(accounts, accounts.javaClass, "feedback") as List<*>).last() as JsonObject
        // feedType 2 follows from the 问题 choice pressed above.
        assertEquals("门把手松了 2", "${sent.get("content").asString} ${sent.get("feedType").asInt}")
        assertTrue(sent.toString(), sent.get("picUrls").asString.endsWith(".png"))

        d.press("账号与安全")
        d.press("注销账号")
        d.press("下一步")
        d.sees("请输入注销原因~")
        d.fill("et_feed_back" to "不再需要", then = "下一步")
        d.press("确认注销")
        d.on(MainActivity::class)
        d.press("我的") // the deletion's tip went with its screen
        d.sees("我的订单")
        assertFalse(AppHelper.isLogin())
        // A password log-in with the deleted account's credentials must now answer with code 1001
        // instead of succeeding.
        assertEquals(1001, Net.get.login2Pwd(UpLoginDto(password = "secret1", username = phone)).blockingFirst().code)
        d.close()
    }

    @Test
    fun aNewWechatRegistersThenBindsAndChangesItsPhoneAndLogsInWithWechatAgain() {
        val d = Driver().launchAgreed()
        // A random id, so the WeChat log-in finds no account and offers sign-up.
        val wx = "wx" + phone()
        toLogin(d)
        d.press("我已阅读并同意")
        d.press("wx")
        d.wechat(wx)
        d.press("去注册")
        d.on(PerfectUserInfoActivity::class)
        d.press("跳过")
        d.on(ChooseUserActivity::class)
        while (d.top() !is MainActivity) if (d.top() is LoginActivity) d.press("close") else d.back() // its back key exits
        val main = d.top()

        toSafe(d)
        assertEquals("未绑定", text(d, "isPhoneBind"))
        d.press("手机号")
        d.press("绑定手机号")
        d.press("mLoadingButton")
        d.sees("请输入手机号~")
        val phone = phone()
        d.put("ed1", phone)
        d.sms("code", phone)
        d.fill("ed2" to d.server.lastSmsCode(phone), then = "mLoadingButton")
        // Binding completes asynchronously; once done, the screen shows the number with the +86
        // prefix.
        assertTrue(d.until { text(d, "byPhone") == "您的手机号:+86$phone" })

        d.press("更换手机号")
        val phone2 = phone()
        d.put("ed1", phone2)
        d.sms("code", phone2)
        d.fill("ed2" to wrong(d, phone2), then = "mLoadingButton")
        d.sees("请输入正确的验证码")
        d.fill("ed2" to d.server.lastSmsCode(phone2), then = "mLoadingButton")
        // Changing the number logs the user out and asks for a new log-in.
        d.sees("您已换绑手机号,请重新登陆")
        d.press("登陆")
        d.on(MainActivity::class)
        assertSame(main, d.top()) // singleTask: the one there came back
        assertFalse(AppHelper.isLogin())

        toLogin(d)
        d.press("我已阅读并同意")
        d.press("wx")
        d.wechat(wx)
        d.on(ChooseUserActivity::class) // it skipped the profile (info 1)
        // The server stores the changed number with its +86 prefix.
        assertEquals("+86$phone2", user().mobile)
        d.close()
    }

    // ---------------------------------------------------------------- helpers

    private fun phone() = "137" + (10000000 + (Math.random() * 89999999).toInt())

    /** A new account with password secret1 at this profile step (info), logged in or out. */
    private fun newUser(info: Int, loggedIn: Boolean = true): String {
        val phone = phone()
        // Registers through the API: it asks for a register code, reads that code from the server,
        // signs up with it and password secret1, then logs in to get the token.
        Net.get.getCode(UpGetCodeDto(code = null, mobile = phone, type = "register")).blockingFirst()
        val code = Driver().server.lastSmsCode(phone)
        Net.get.code2Login(UpCode2LoginDto(code = code, mobile = phone, password = "secret1")).blockingFirst()
        AppHelper.setUserToken(Net.get.login2Pwd(UpLoginDto(password = "secret1", username = phone)).blockingFirst())
        // With info 0, jumpComplete is skipped and the profile step stays open.
        if (info > 0) Net.get.jumpComplete(info).blockingFirst()
        AppHelper.setUserModel(Net.get.getUserInfo().blockingFirst())
        if (!loggedIn) MkvHelper.clearAll()
        return phone
    }

    private fun user() = Net.get.getUserInfo().blockingFirst().data

    /** The log-in screen, as a logged-out user reaches it from the mine tab. */
    private fun toLogin(d: Driver) {
        d.press("我的")
        d.press("设置")
        // A logged-out user who presses settings lands on the log-in screen, and this step asserts
        // it.
        d.on(LoginActivity::class)
    }

    private fun toSafe(d: Driver) {
        d.press("我的")
        d.press("设置")
        d.press("账号与安全")
    }

    private fun logIn(d: Driver, phone: String, password: String) {
        // Ticks the agreement only when it is clear, so a second log-in on the same screen does
        // not untick it.
        if (!(d.find("checkAi") as CompoundButton).isChecked) d.press("我已阅读并同意")
        d.fill("ed1" to phone, "ed2" to password, then = "login")
    }

    /** Lets requests run until this holds (10 s at most); whether it does. */
    private fun Driver.until(what: () -> Boolean): Boolean {
        // Polls every 100 ms through waitFor until the condition holds or 10 s pass, then
        // evaluates it once more so the result reflects the final state.
        val end = System.currentTimeMillis() + 10000
        while (!what() && System.currentTimeMillis() < end) waitFor(100)
        return what()
    }

    private fun Driver.press(idOrText: String) {
        // Waits for the view to appear, then taps; the result of the wait is not checked here.
        until { find(idOrText) != null }
        tap(idOrText)
    }

    private fun Driver.put(id: String, text: String?) {
        until { find(id) is EditText }
        type(id, text)
    }

    /** Types into these fields, then taps. */
    private fun Driver.fill(vararg fields: Pair<String, String?>, then: String) {
        for ((id, text) in fields) put(id, text)
        press(then)
    }

    /**
     * show() is the assertion message, so a failure prints what was on screen.
     */
    private fun Driver.on(screen: KClass<*>) = assertTrue(show(), until { screen.isInstance(top()) })

    /** Asserts a toast, dialog or the screen shows this text, then lets a tip's time pass. */
    private fun Driver.sees(text: String) {
        var seen = ""
        // The output of show() is appended on every poll, so text seen in one poll and gone by the
        // next still counts.
        until { seen += show(); seen.contains(text) }
        assertTrue(seen, seen.contains(text))
        // Idles the main looper for 1.6 s so the tip that was shown has time to go before the next
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        settle()
    }

    /** Taps a button that sends an SMS code to the phone, until the server has sent it. */
    private fun Driver.sms(button: String, phone: String) {
        // The previous code is kept so that the wait ends only when a new code has been sent, not
        // on one left over from an earlier step.
        val before = server.lastSmsCode(phone)
        press(button)
        assertTrue(until { server.lastSmsCode(phone) != before })
        waitFor(300)
    }

    /** A code other than the one the server sent. */
    private fun wrong(d: Driver, phone: String) = if (d.server.lastSmsCode(phone) == "000000") "111111" else "000000"

    private fun text(d: Driver, id: String): String {
        val res = d.top()!!.resources
        // Views are found by id name, resolved to a resource id at run time with getIdentifier.
        return d.top()!!.findViewById<TextView>(res.getIdentifier(id, "id", d.top()!!.packageName)).text.toString()
    }

    /** The server's switch (banner713.json isCodeShow) that makes the log-in ask for an image code. */
    private fun imageCodeSwitch(d: Driver, on: Boolean) {
        // catalog, site and caseBanner are private fields on the server side, each read by
        // reflection.
        val catalog = field(d.server, ShopServer::class.java, "catalog")
        val site = field(catalog, catalog.javaClass, "site")
        (field(site, site.javaClass, "caseBanner") as JsonObject).addProperty("isCodeShow", on)
    }

    /**
     * The !! throws when the field holds null.
     */
    private fun field(o: Any, c: Class<*>, name: String): Any = c.getDeclaredField(name).apply { isAccessible = true }.get(o)!!
}
