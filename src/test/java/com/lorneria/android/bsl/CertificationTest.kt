/*
 * Drives the app through Robolectric with the Driver host to cover the certification flow: the
 * role choice after a first log-in, dealer and designer applications, and how their review status
 * appears on the mine tab. Each test launches a Driver, signs a user in, taps views by id or text,
 * and checks both the screen and what the server stored, read back through Net. The form helpers
 * fill fields, answer date dialogs and image pickers, and tipGone lets self-closing tips expire
 * before the next assertion. refuse edits the in-process server's account state by reflection to
 * imitate a rejected review, and post seeds applications through the server's API.
 */
package com.lorneria.android.bsl

import android.Manifest
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Looper
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lorneria.android.bsl.activity.MainActivity
import com.lorneria.android.bsl.activity.PerfectUserInfoActivity
import com.lorneria.android.bsl.activity.account.LoginActivity
import com.lorneria.android.bsl.activity.certification.AddQiYeActivity
import com.lorneria.android.bsl.activity.certification.AnyIdentityActivity
import com.lorneria.android.bsl.activity.certification.ChooseUserActivity
import com.lorneria.android.bsl.activity.certification.PersonalAuthenticationActivity
import com.lorneria.android.bsl.activity.certification.mChangQiTime
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.host.Driver
import com.lorneria.android.bsl.net.Net
import java.io.File
import java.time.Duration
import java.time.LocalDate
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The role choice after the first log-in, and designers' and dealers' applications and their review status. */
@RunWith(RobolectricTestRunner::class)
class CertificationTest {
    /**
     * Five years ahead, so every picked date lies in the future; date picks June 30th of this
     * year, so the server stores "$year-06-30 00:00:00".
     */
    private val year = LocalDate.now().year + 5
    /**
     * The ID number the forms accept; the first dealer attempt swaps its last character for 1, and
     * the form rejects that number.
     */
    private val card = "11010519491231002X"

    @Test
    fun theFirstLogInLeadsToTheRoleChoiceWhichOpensBothApplicationsOrSkips() {
        val d = Driver().launchAgreed()
        val phone = register(d)
        d.tap("我的")
        d.tap("身份认证")
        d.waitFor(500)
        // Opening certification while signed out leads to the log-in screen; the screen dump is
        // the failure message.
        assertTrue(d.show(), d.top() is LoginActivity)
        d.type("ed1", phone)
        d.type("ed2", "secret1")
        d.tap("checkAi")
        d.tap("login")
        d.waitFor(1500)
        // A fresh account first reaches the profile screen; jump skips it and leads on to the role
        // choice.
        assertTrue(d.show(), d.top() is PerfectUserInfoActivity)
        d.tap("jump")
        d.waitFor(500)
        assertTrue(d.top() is ChooseUserActivity)
        // iv2 opens the dealer form and iv1 the personal one; back returns to the role choice each
        // time.
        d.tap("iv2")
        d.waitFor(500)
        assertTrue(d.top() is AddQiYeActivity)
        d.back()
        d.tap("iv1")
        d.waitFor(500)
        assertTrue(d.top() is PersonalAuthenticationActivity)
        d.back()
        // code skips the role choice, and Ok confirms the dialog that follows, landing on the main
        // screen.
        d.tap("code")
        d.waitFor(1000)
        d.tap("Ok")
        assertTrue(d.top() is MainActivity)
        // After the skip, the server's profile reports info as 2.
        assertEquals(2, Net.get.getUserInfo().blockingFirst().data.info)
        d.close()
    }

    @Test
    fun aDealerAppliesWithCompanyDataDatesTheLongTermChoiceAndThreeImages() {
        val d = Driver().launchAgreed()
        newUser(d)
        identities(d)
        // Before any application the dealer row reads 去认证 and opens the company form.
        assertEquals("去认证", text(d, "lookorder1"))
        d.tap("lookorder1")
        d.waitFor(500)
        assertTrue(d.top() is AddQiYeActivity)
        // A first pass with the rejected ID number: company fills and submits the whole form, and
        // the form answers with the ID-number tip instead.
        company(d, "110105194912310021")
        assertTrue(d.show().contains("身份证号码不正确"))
        // Lets the error tip close before the ID is corrected and the form is submitted again.
        tipGone(d)
        d.type("ed7", card)
        d.tap("login")
        d.waitFor(1000)
        tipGone(d)
        // After a successful submit the same screen switches to a pending-status view, and the
        // submit button is gone or hidden.
        assertEquals("状态:审核中", text(d, "mThroughLayoutTv"))
        assertTrue(d.find("login") == null || !d.find("login")!!.isShown)
        val a = Net.get.getPleaseJxs().blockingFirst().data
        // The stored application: company name, the long-term ID validity set by checkAi, the June
        // 30th operating period, status 0, and two comma-joined ID-card images.
        assertEquals(listOf("王氏家居", mChangQiTime, "$year-06-30 00:00:00", 0, 2), listOf(a.companyName,
                a.legalPersonCardTime, a.operatingPeriod, a.status, a.legalPersonCardImage.split(",").size))
        d.back()
        d.waitFor(500)
        assertEquals("审核中", text(d, "lookorder1"))
        d.close()
    }

    @Test
    fun aDesignerAppliesInPersonOrAsACompany() {
        val d = Driver().launchAgreed()
        newUser(d)
        identities(d)
        d.tap("lookorder2")
        d.waitFor(500)
        // The designer form opens in personal mode; a submit without an ID number is refused
        // before anything is sent.
        assertEquals("个人认证", text(d, "leixing"))
        d.type("sled2", "赵设计")
        d.tap("login")
        assertTrue(d.show().contains("请输入您的身份证号"))
        d.type("sled7", card)
        date(d, "sled8")
        image(d, "mslPositiveIdCardIv")
        image(d, "mslReverseIdCardIv")
        d.tap("login")
        d.waitFor(1000)
        tipGone(d)
        assertEquals("状态:审核中", text(d, "mThroughLayoutTv"))
        val p = Net.get.getDesignerRen().blockingFirst().data
        // A personal application stores typeId 2, and its ID validity is the picked date.
        assertEquals(listOf(2, "赵设计", "$year-06-30 00:00:00", 0), listOf(p.typeId, p.legalPerson, p.legalPersonCardTime, p.status))
        d.back()
        d.waitFor(500)
        assertEquals("审核中", text(d, "lookorder2"))

        // Leaves the identities screen and signs in a new user, who applies again, this time as a
        // company.
        d.back()
        newUser(d)
        identities(d)
        d.tap("lookorder2")
        d.waitFor(500)
        // mAddLayout switches the designer form to company mode, which uses the dealer form's
        // field ids, so company can fill it.
        d.tap("mAddLayout")
        assertEquals("公司认证", text(d, "leixing"))
        company(d, card)
        tipGone(d)
        val c = Net.get.getDesignerRen().blockingFirst().data
        // A company application stores typeId 1 and the long-term constant as its ID validity.
        assertEquals(listOf(1, "王氏家居", mChangQiTime, 0), listOf(c.typeId, c.companyName, c.legalPersonCardTime, c.status))
        d.close()
    }

    @Test
    fun theMineTabShowsEachApplicationsStatusAndARefusedOneIsResubmitted() {
        val d = Driver().launchAgreed()
        newUser(d)
        // Seeds both applications through the API instead of the UI; the dealer one has the
        // long-term ID validity, so the form later shows 长期 in ed8.
        val images = mapOf("businessLicenseImage" to "l.png", "legalPersonCardImage" to "f.png,b.png")
        post("consumer/api/platformDealer/apply", images + mapOf("companyName" to "旧名家居", "businessLicenseNo" to "9131",
                "businessLicenseAddress" to "上海市", "operatingPeriod" to "$year-1-1", "address" to "漕溪北路88号",
                "legalPerson" to "王五", "legalPersonCard" to card, "legalPersonCardTime" to mChangQiTime))
        post("consumer/api/platformDesignerCms/apply", mapOf("typeId" to 2, "legalPerson" to "王五", "legalPersonCard" to card,
                "legalPersonCardTime" to "$year-1-1", "legalPersonCardImage" to "f.png,b.png"))
        // Only the dealer application is refused, so the two rows show different states.
        refuse(d, "dealer", "企业名称与营业执照不符")
        identities(d)
        assertEquals(listOf("审核不通过", "审核中"), listOf(text(d, "lookorder1"), text(d, "lookorder2")))

        d.tap("lookorder1")
        d.waitFor(500)
        assertEquals("状态:审核不通过", text(d, "mThroughLayoutTv"))
        assertEquals("企业名称与营业执照不符", text(d, "mThroughLayoutTv1"))
        // The refused form is refilled from the stored application, including the long-term
        // choice.
        assertEquals("长期", text(d, "ed8"))
        d.type("ed1", "新名家居")
        // Only the company name changes; the resubmission keeps the seeded licence image, as the
        // l.png check shows.
        d.tap("重新提交")
        d.waitFor(1000)
        tipGone(d)
        assertEquals("状态:审核中", text(d, "mThroughLayoutTv"))
        val a = Net.get.getPleaseJxs().blockingFirst().data
        assertEquals(listOf("新名家居", 0, "l.png"), listOf(a.companyName, a.status, a.businessLicenseImage))
        d.back()
        d.waitFor(500)
        assertEquals("审核中", text(d, "lookorder1"))
        d.close()
    }

    // ---------------------------------------------------------------- helpers

    /** Fills the company form (dealer's or designer's), a missing date refused, and submits it. */
    private fun company(d: Driver, idCard: String) {
        // Every field except the licence period and the images, so the first submit is refused for
        // the missing date.
        listOf("ed1" to "王氏家居", "ed2" to "91310000MA1FL0001X", "ed3" to "上海市", "ed5" to "徐汇区漕溪北路88号",
                "ed6" to "王设计", "ed7" to idCard).forEach { (id, v) -> d.type(id, v) }
        d.tap("login")
        assertTrue(d.show().contains("请输入营业执照期限"))
        date(d, "ed4")
        // checkAi marks the ID card as long-term, and ed8 then shows 长期.
        d.tap("checkAi")
        assertEquals("长期", text(d, "ed8"))
        listOf("mBusinessLicenseIv", "mPositiveIdCardIv", "mReverseIdCardIv").forEach { image(d, it) }
        d.tap("login")
        d.waitFor(1000)
    }

    /** The mine tab's certification row. */
    private fun identities(d: Driver) {
        d.tap("我的")
        d.tap("身份认证")
        d.waitFor(500)
        assertTrue(d.top() is AnyIdentityActivity)
    }

    /** Picks June 30th, five years on, in the date dialog that the field opens. */
    private fun date(d: Driver, id: String) {
        d.tap(id)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // DatePicker months count from zero, so 5 is June.
            updateDate(year, 5, 30)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        d.settle()
    }

    /** Taps an image slot and answers the gallery with a new picture. */
    private fun image(d: Driver, id: String) {
        // Granted before the tap, so the slot does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        d.tap(id)
        // A real 8×6 PNG is written to a temp file, so the upload carries an actual image.
        val file = File.createTempFile("cert", ".png")
        file.outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Answers the picker that the tap opened with this file's path.
        d.pick(file.path)
        d.waitFor(1000)
    }

    /** The server's review refuses the user's application ("dealer" or "designer") with this message. */
    private fun refuse(d: Driver, which: String, message: String) {
        // Reflection on private members of the server host: it throws if a field or method of that
        // name is absent, and the !! calls fail if the token has no user or the user has no
        // application of that kind.
        fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }
        val accounts = field(d.server, "accounts").get(d.server)
        val user = accounts.javaClass.getDeclaredMethod("userOfToken", String::class.java)
                .apply { isAccessible = true }.invoke(accounts, AppHelper.getToken())!!
        val application = field(user, which).get(user)!!
        // Status 2 then shows as 审核不通过 on the mine tab, and message appears under the status in
        // the form.
        field(application, "status").setInt(application, 2)
        field(application, "message").set(application, message)
    }

    /** POSTs JSON with the app's token; the reply must be code 200. */
    private fun post(path: String, body: Any) {
        // The path is appended to the server property unchanged, so that value must end with a
        // slash.
        val req = okhttp3.Request.Builder().url(System.getProperty(Driver.SERVER_PROPERTY) + path)
                .header("Authorization", "Bearer " + AppHelper.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), Gson().toJson(body))).build()
        val reply = okhttp3.OkHttpClient().newCall(req).execute().body()!!.string()
        // The raw reply is the failure message, so a code other than 200 prints what the server
        // said.
        assertEquals(reply, 200, JsonParser.parseString(reply).asJsonObject.get("code").asInt)
    }

    /** Lets a tip dialog close itself, as it does after a few seconds. */
    private fun tipGone(d: Driver) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)).also { d.settle() }

    /**
     * Looks up the view id by name at runtime; an unknown name gives id 0, findViewById returns
     * null and the call fails.
     */
    private fun text(d: Driver, id: String): String {
        val res = d.top()!!.resources.getIdentifier(id, "id", d.top()!!.packageName)
        return d.top()!!.findViewById<TextView>(res).text.toString()
    }
}
