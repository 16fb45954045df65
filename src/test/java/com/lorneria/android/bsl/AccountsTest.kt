package com.lorneria.android.bsl

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.webkit.WebView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.lorneria.android.bsl.activity.MainActivity
import com.lorneria.android.bsl.activity.AboutAsActivity
import com.lorneria.android.bsl.activity.PerfectUserInfoActivity
import com.lorneria.android.bsl.activity.WebActivity
import com.lorneria.android.bsl.activity.account.LoginActivity
import com.lorneria.android.bsl.activity.account.SetPwdActivity
import com.lorneria.android.bsl.activity.certification.ChooseUserActivity
import com.lorneria.android.bsl.activity.setting.SettingActivity
import com.lorneria.android.bsl.activity.updateuser.ChangeUserInfoActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.host.Driver
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.netmodel.UpCode2LoginDto
import com.lorneria.android.bsl.netmodel.UpGetCodeDto
import com.lorneria.android.bsl.netmodel.UpLoginDto
import com.lorneria.android.bsl.tool.CodeUtils
import com.lorneria.android.bsl.tool.MkvHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shopserver.ShopServer
import java.io.File

/** Sign-up, log-in (password, SMS code, WeChat), password reset and change, profile, phone, settings, feedback, deletion. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    private val image = "src/main/res/drawable/icon_mine_goods.png"

    @Test
    fun signUpCompletesTheProfileAndEditsNameBirthdaySexAndAvatar() {
        val d = Driver().launchAgreed()
        val phone = phone()
        toLogin(d)
        d.tap("regTv")
        d.tap("我已阅读并同意")
        d.type("account", phone)
        d.tap("code1")
        d.waitFor(500)
        d.type("pwd", "secret1")
        d.type("code", wrong(d, phone))
        d.tap("login")
        d.waitFor(500)
        sees(d, "请输入正确的验证码")
        d.type("code", d.server.lastSmsCode(phone))
        d.tap("login")
        d.waitFor(1000)
        assertTrue(d.show(), d.top() is PerfectUserInfoActivity)
        d.tap("login")
        sees(d, "请输入您的昵称")
        d.type("mEtName", "小林")
        d.type("mEtDec", "喜欢原木风")
        d.tap("login")
        d.waitFor(500)
        assertTrue(d.top() is ChooseUserActivity)
        assertEquals(1, user().info)

        while (d.top() !is MainActivity) d.back()
        d.tap("我的")
        assertEquals("小林", text(d, "name"))
        d.tap("个人资料")
        d.tap("rl2")
        d.tap("login")
        sees(d, "新昵称不能与原来一样")
        d.type("tv1", "小林2")
        d.tap("login")
        d.waitFor(500)
        assertTrue(d.top() is ChangeUserInfoActivity)
        assertEquals("小林2", text(d, "tv1"))
        d.tap("rl3")
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1990, 4, 3) }
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        d.tap("男")
        d.waitFor(500)
        val avatar = user().avatar
        d.tap("mEdUserLogo")
        d.pick(image)
        d.waitFor(1000)
        val u = user()
        assertEquals("1990-5-3", text(d, "tv2"))
        assertEquals("1990-05-03 00:00:00 2", "${u.birthday} ${u.sex}")
        assertNotEquals(avatar, u.avatar)
        d.close()
    }

    @Test
    fun anSmsCodeLogInRefusesAnEmptyPhoneAndAWrongCodeAsksTheImageCodeWhenSwitchedOnAndSkipsTheProfile() {
        val d = Driver().launchAgreed()
        val phone = newUser(0, false)
        toLogin(d)
        d.tap("useCode")
        d.tap("login")
        sees(d, "请先阅读协议")
        d.tap("我已阅读并同意")
        d.tap("login")
        sees(d, "请输入手机号")
        d.type("ed1", phone)
        d.tap("code")
        d.waitFor(500)
        d.type("ed2", wrong(d, phone))
        d.tap("login")
        d.waitFor(500)
        sees(d, "验证码错误或已过期")
        imageCodeSwitch(d, true)
        try {
            d.type("ed2", d.server.lastSmsCode(phone))
            d.tap("login")
            d.waitFor(500)
            d.type("ed2", "!!!!")
            d.tap("mOkShop")
            sees(d, "验证码输入错误,请重新输入")
            d.type("ed2", CodeUtils.getInstance().code)
            d.tap("mOkShop")
            d.waitFor(1000)
        } finally {
            imageCodeSwitch(d, false)
        }
        assertTrue(d.show(), d.top() is PerfectUserInfoActivity)
        d.tap("跳过")
        d.waitFor(500)
        assertTrue(d.top() is ChooseUserActivity)
        assertEquals(1, user().info)
        d.close()
    }

    @Test
    fun aForgottenPasswordIsResetAfterTheSmsCodeAndOnlyTheNewOneLogsIn() {
        val d = Driver().launchAgreed()
        val phone = newUser(2, false)
        toLogin(d)
        d.tap("forget")
        d.tap("login")
        sees(d, "请输入手机号")
        d.type("byPhoneText", phone)
        d.tap("login")
        d.waitFor(500)
        d.type("mCodeEd", wrong(d, phone))
        d.tap("login")
        d.waitFor(500)
        sees(d, "请输入正确的验证码")
        d.type("mCodeEd", d.server.lastSmsCode(phone))
        d.tap("login")
        d.waitFor(500)
        d.type("pwd1", "newpass1")
        d.type("pwd2", "newpass2")
        d.tap("login")
        sees(d, "两次密码输入的不一样,请重新输入")
        d.type("pwd2", "newpass1")
        d.tap("login")
        d.waitFor(1000)
        assertTrue(d.show(), d.top() is LoginActivity)
        logIn(d, phone, "secret1")
        sees(d, "账号或密码错误")
        logIn(d, phone, "newpass1")
        assertTrue(d.show(), d.top() is MainActivity)
        d.close()
    }

    @Test
    fun theOwnPasswordIsChangedThenTheUserLogsOutAndInAgain() {
        val d = Driver().launchAgreed()
        val phone = newUser(2)
        toSafe(d)
        d.tap("修改密码")
        d.type("byPhoneText", phone())
        d.tap("login")
        sees(d, "请输入当前登录的手机号码")
        d.type("byPhoneText", phone)
        d.tap("login")
        d.waitFor(500)
        d.type("mCodeEd", d.server.lastSmsCode(phone))
        d.tap("login")
        d.waitFor(500)
        assertTrue(d.top() is SetPwdActivity)
        d.type("pwd1", "changed1")
        d.type("pwd2", "changed1")
        d.tap("login")
        d.waitFor(1000)
        assertTrue(d.top() is LoginActivity)
        logIn(d, phone, "changed1")
        assertTrue(d.show(), d.top() is MainActivity)

        val token = AppHelper.getToken()
        d.tap("我的")
        d.tap("设置")
        d.tap("退出登录")
        d.tap("确定")
        d.waitFor(500)
        assertTrue(d.top() is LoginActivity)
        assertTrue(!AppHelper.isLogin())
        val accounts = field(d.server, ShopServer::class.java, "accounts")
        assertEquals(null, accounts.javaClass.getDeclaredMethod("userOfToken", String::class.java)
                .apply { isAccessible = true }.invoke(accounts, token))
        d.close()
    }

    @Test
    fun settingsShowAndClearTheCacheShowTheVersionAboutAgreementsAndKeepNotificationSwitches() {
        val d = Driver().launchAgreed()
        newUser(2)
        File(d.top()!!.cacheDir, "pictures.bin").writeBytes(ByteArray(3000))
        d.tap("我的")
        d.tap("设置")
        assertEquals("当前版本:V1.16", text(d, "versionApp"))
        assertNotEquals("当前缓存:0B", text(d, "fileApp"))
        d.tap("清除缓存")
        d.tap("清空")
        assertEquals("当前缓存:0B", text(d, "fileApp"))

        d.tap("关于我们")
        assertTrue(d.top() is AboutAsActivity)
        d.back()
        d.tap("用户协议")
        assertTrue(d.top() is WebActivity)
        assertTrue(d.texts().contains("用户协议"))
        assertEquals("http://share.app.example/service.html", shadowOf(d.find("mWebView") as WebView).lastLoadedUrl)
        d.back()
        d.tap("隐私协议")
        assertEquals("http://share.app.example/privacy.html", shadowOf(d.find("mWebView") as WebView).lastLoadedUrl)
        d.back()

        d.tap("消息通知")
        val quiet = (d.find("isJinYan") as Switch).isChecked
        d.tap("isJinYan")
        d.back()
        d.tap("消息通知")
        assertEquals(!quiet, (d.find("isJinYan") as Switch).isChecked)
        assertTrue(d.top() !is SettingActivity)
        d.close()
    }

    @Test
    fun feedbackNeedsContentAndAContactAndIsSentWithItsImageAndType() {
        val d = Driver().launchAgreed()
        newUser(2)
        d.tap("我的")
        d.tap("设置")
        d.tap("意见反馈")
        d.tap("sub")
        sees(d, "请填写反馈的内容!")
        d.type("content", "门把手松了")
        d.tap("sub")
        sees(d, "请填写您的联系方式!")
        d.type("phone", "13800000009")
        d.tap("问题")
        (d.find("rvImgFragment") as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
                .findViewById<android.view.View>(R.id.img).performClick()
        d.settle()
        d.pick(image)
        d.waitFor(1500)
        d.tap("sub")
        d.waitFor(500)
        sees(d, "反馈成功")
        val accounts = field(d.server, ShopServer::class.java, "accounts")
        val sent = (field(accounts, accounts.javaClass, "feedback") as List<*>).last() as JsonObject
        assertEquals("门把手松了 2", "${sent.get("content").asString} ${sent.get("feedType").asInt}")
        assertTrue(sent.toString(), sent.get("picUrls").asString.endsWith(".png"))
        d.close()
    }

    @Test
    fun anAccountIsDeletedAfterAReasonAndCanNoLongerLogIn() {
        val d = Driver().launchAgreed()
        val phone = newUser(2)
        toSafe(d)
        d.tap("注销账号")
        d.tap("下一步")
        sees(d, "请输入注销原因~")
        d.type("et_feed_back", "不再需要")
        d.tap("下一步")
        d.tap("确认注销")
        d.waitFor(1000)
        assertTrue(d.top() is MainActivity)
        assertTrue(!AppHelper.isLogin())
        assertEquals(1001, Net.get.login2Pwd(UpLoginDto(password = "secret1", username = phone)).blockingFirst().code)
        d.close()
    }

    @Test
    fun aNewWechatRegistersThenBindsAndChangesItsPhoneAndLogsInWithWechatAgain() {
        val d = Driver().launchAgreed()
        val wx = "wx" + phone()
        toLogin(d)
        d.tap("我已阅读并同意")
        d.tap("wx")
        d.wechat(wx)
        d.waitFor(1000)
        d.tap("去注册")
        d.waitFor(1000)
        assertTrue(d.show(), d.top() is PerfectUserInfoActivity)
        d.tap("跳过")
        d.waitFor(500)
        while (d.top() !is MainActivity) d.back()

        toSafe(d)
        assertEquals("未绑定", text(d, "isPhoneBind"))
        d.tap("手机号")
        d.tap("绑定手机号")
        d.tap("mLoadingButton")
        sees(d, "请输入手机号~")
        val phone = phone()
        d.type("ed1", phone)
        d.tap("code")
        d.type("ed2", d.server.lastSmsCode(phone))
        d.tap("mLoadingButton")
        d.waitFor(1500)
        assertEquals("您的手机号:+86$phone", text(d, "byPhone"))

        d.tap("更换手机号")
        val phone2 = phone()
        d.type("ed1", phone2)
        d.tap("code")
        d.type("ed2", wrong(d, phone2))
        d.tap("mLoadingButton")
        d.waitFor(500)
        sees(d, "请输入正确的验证码")
        d.type("ed2", d.server.lastSmsCode(phone2))
        d.tap("mLoadingButton")
        d.waitFor(1500)
        sees(d, "您已换绑手机号,请重新登陆")
        d.tap("登陆")
        assertTrue(d.top() is MainActivity)
        assertTrue(!AppHelper.isLogin())

        toLogin(d)
        d.tap("我已阅读并同意")
        d.tap("wx")
        d.wechat(wx)
        d.waitFor(1000)
        assertTrue(d.show(), d.top() is MainActivity)
        assertEquals("+86$phone2", user().mobile)
        d.close()
    }

    // ---------------------------------------------------------------- helpers

    private fun phone() = "137" + (10000000 + (Math.random() * 89999999).toInt())

    /** A new account with password secret1 at this profile step (info), logged in or out. */
    private fun newUser(info: Int, loggedIn: Boolean = true): String {
        val phone = phone()
        Net.get.getCode(UpGetCodeDto(code = null, mobile = phone, type = "register")).blockingFirst()
        val code = Driver().server.lastSmsCode(phone)
        Net.get.code2Login(UpCode2LoginDto(code = code, mobile = phone, password = "secret1")).blockingFirst()
        AppHelper.setUserToken(Net.get.login2Pwd(UpLoginDto(password = "secret1", username = phone)).blockingFirst())
        if (info > 0) Net.get.jumpComplete(info).blockingFirst()
        AppHelper.setUserModel(Net.get.getUserInfo().blockingFirst())
        if (!loggedIn) MkvHelper.clearAll()
        return phone
    }

    private fun user() = Net.get.getUserInfo().blockingFirst().data

    /** The log-in screen, as a logged-out user reaches it from the mine tab. */
    private fun toLogin(d: Driver) {
        d.tap("我的")
        d.tap("设置")
        assertTrue(d.show(), d.top() is LoginActivity)
    }

    private fun toSafe(d: Driver) {
        d.tap("我的")
        d.tap("设置")
        d.tap("账号与安全")
    }

    private fun logIn(d: Driver, phone: String, password: String) {
        d.type("ed1", phone)
        d.type("ed2", password)
        if (!(d.find("checkAi") as android.widget.CompoundButton).isChecked) d.tap("我已阅读并同意")
        d.tap("login")
        d.waitFor(1000)
    }

    /** A code other than the one the server sent. */
    private fun wrong(d: Driver, phone: String) = if (d.server.lastSmsCode(phone) == "000000") "111111" else "000000"

    /** Asserts the screen (a toast or dialog included) shows this text, and lets a tip dialog pass. */
    private fun sees(d: Driver, text: String) {
        val s = d.show()
        assertTrue(s, s.contains(text))
        if (s.contains("dialog:")) d.waitFor(1600)
    }

    private fun text(d: Driver, id: String): String {
        val res = d.top()!!.resources
        return d.top()!!.findViewById<TextView>(res.getIdentifier(id, "id", d.top()!!.packageName)).text.toString()
    }

    /** The server's switch (banner713.json isCodeShow) that makes the log-in ask for an image code. */
    private fun imageCodeSwitch(d: Driver, on: Boolean) {
        val catalog = field(d.server, ShopServer::class.java, "catalog")
        val site = field(catalog, catalog.javaClass, "site")
        (field(site, site.javaClass, "caseBanner") as JsonObject).addProperty("isCodeShow", on)
    }

    private fun field(o: Any, c: Class<*>, name: String): Any = c.getDeclaredField(name).apply { isAccessible = true }.get(o)!!
}
