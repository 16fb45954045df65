/*
 * Robolectric tests of the messages tab, its notice lists and their unread counts, the
 * customer-service and group chats, and group management. register() and login() call the server
 * through blocking Net calls and redo the IM sign-in, so the active user at any step is whoever
 * last went through login(). Notification data is set up on the server by one user and then read
 * through the app as another. Group tests identify a group by the decimal sum of two user ids,
 * added as BigInteger. assertShows checks a single screen snapshot for several texts.
 */
package com.lorneria.android.bsl

import android.widget.TextView
import com.google.gson.Gson
import com.lorneria.android.bsl.activity.ChatToReportActivity
import com.lorneria.android.bsl.activity.GroupActivity
import com.lorneria.android.bsl.activity.message.ChatActivity
import com.lorneria.android.bsl.activity.message.MessageChatActivity
import com.lorneria.android.bsl.activity.message.MessageLikeActivity
import com.lorneria.android.bsl.activity.message.MessageSpeakerActivity
import com.lorneria.android.bsl.activity.message.MessageSystemActivity
import com.lorneria.android.bsl.activity.message.MessageSystemDecActivity
import com.lorneria.android.bsl.activity.orderandpay.SendOrderActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.host.Driver
import com.lorneria.android.bsl.model.UpCaseModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.netmodel.UpCode2LoginDto
import com.lorneria.android.bsl.netmodel.UpGetCodeDto
import com.lorneria.android.bsl.netmodel.UpLoginDto
import com.lorneria.android.bsl.tool.qiniu.QiNiuInitialize
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The messages tab: likes, comments, replies and system messages read and marked read; chats and groups. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    /** The IM administrator GroupActivity lets manage a group: the server's operator account. */
    private val ADMIN = "1000000000000000001"

    @Test
    fun notificationsShowTheirUnreadCountsAndAreMarkedRead() {
        val d = Driver().launchAgreed()
        val owner = register("13800150001", "案例作者")
        Net.get.upAddCase(UpCaseModel().apply { title = "小户型改造" }).blockingFirst()
        // The new case's id is read from the first record the server lists with status 1, so this
        // expects the new case to be listed first.
        val caseId = Net.get.getCase(status = 1).blockingFirst().data.records[0].articleId
        // The owner comments on the case while still signed in, so that an owner's comment exists
        // for the visitor to reply to.
        Net.get.addComment(json("articleId" to caseId, "replyMsg" to "欢迎提问")).blockingFirst()
        // register also signs in, so the like, comment and reply that follow all come from the
        // visitor.
        register("13800150002", "访客小周")
        // A log of type 1 toward the owner is what the like screen later lists as the visitor's
        // like.
        Net.get.addLogs(toUserId = owner, type = 1).blockingFirst()
        Net.get.addComment(json("articleId" to caseId, "replyMsg" to "很好看")).blockingFirst()
        val ownersComment = Net.get.getComment(articleId = caseId).blockingFirst().data.first { it.nickName == "案例作者" }
        Net.get.addReply(json("commentId" to ownersComment.commentId, "replyMsg" to "请问预算多少", "toUserId" to owner)).blockingFirst()
        // The owner is signed in again before the tab opens, so the unread counts shown are the
        // owner's.
        login("13800150001")

        d.tap("消息")
        d.waitFor(800)
        val tab = d.show()
        assertEquals(tab, 3, tab.split("\n").count { it.endsWith(" 1条未读") }) // a like, a comment, a reply
        assertTrue(tab, tab.contains(" 3条未读")) // the platform notices

        d.tap("点赞和收藏")
        d.waitFor(800)
        assertTrue(d.top() is MessageLikeActivity)
        assertShows(d, "访客小周", "赞了您的设计案例")
        // Opening a like entry marks likes as read, so the server's like count drops to 0.
        d.tap("访客小周")
        d.waitFor(500)
        assertEquals(0, Net.get.getXiCount().blockingFirst().data.dianzan)
        d.back()

        d.tap("系统消息")
        d.waitFor(800)
        assertTrue(d.top() is MessageSystemActivity)
        d.tap("欢迎来到BSL家居")
        d.waitFor(500)
        assertTrue(d.top() is MessageSystemDecActivity)
        assertShows(d, "感谢您的注册")
        d.back()
        d.back()
        d.waitFor(800)
        // After reading one of the three platform notices and returning, the tab reloads and that
        // count falls from 3 to 2.
        assertShows(d, "2条未读", "谁赞了我的作品")

        d.tap("回复")
        d.waitFor(800)
        assertTrue(d.top() is MessageSpeakerActivity)
        assertShows(d, "访客小周回复了:", "请问预算多少")
        val name = d.find("访客小周回复了:") as TextView
        assertTrue(name.maxLines > 1) // the whole line shows beside the time, wrapped
        d.tap("请问预算多少")
        d.waitFor(500)
        // Reading the reply clears only the reply count, while the comment count stays at 1, so
        // each kind is marked read separately.
        assertEquals(0, Net.get.getXiCount().blockingFirst().data.huifu)
        assertEquals(1, Net.get.getXiCount().blockingFirst().data.pinglun)
        d.close()
    }

    @Test
    fun customerServiceChatSendsTheProductCardAndTextAndOffersTheOrderAction() {
        val d = Driver().launchAgreed()
        register("13800150011", "买家")
        // The wait lets the home lists load before one of their products is tapped.
        d.waitFor(1500)
        d.tap("云朵三人位沙发")
        d.waitFor(1500)
        // lianxi on the product screen opens the customer-service chat with the product card
        // already in it.
        d.tap("lianxi")
        d.waitFor(500)
        assertTrue(d.show(), d.top() is ChatActivity)
        assertShows(d, "云朵三人位沙发") // the product card
        d.type("tuikit_chat_input", "请问有现货吗")
        d.tap("tuikit_chat_send")
        assertShows(d, "请问有现货吗")
        d.tap("tuikit_chat_more")
        // "订单" in the chat's more panel opens SendOrderActivity, where an order is picked to send.
        d.tap("订单")
        assertTrue(d.show(), d.top() is SendOrderActivity)
        d.back()
        d.back()
        // Three backs leave the order picker, the chat and the product screen, back to the main
        // tabs.
        d.back()

        d.tap("消息")
        d.waitFor(500)
        // The conversation list shows this conversation under the id shown here, with the last
        // text sent as its preview.
        assertShows(d, "1460129185487605762", "请问有现货吗")
        d.tap("请问有现货吗")
        assertTrue(d.top() is ChatActivity)
        assertShows(d, "云朵三人位沙发", "请问有现货吗")
        d.close()
    }

    @Test
    fun aLiveMessageFromAnotherUserShowsTheNewMessageTipWhoseViewOpensTheChats() {
        val d = Driver().launchAgreed()
        val neighbour = register("13800150051", "邻居")
        register("13800150052", "业主")
        d.waitFor(500)
        d.im(neighbour, "明天来看样板间吗")
        // A tip naming the sender appears over the current screen, and its "查看" action opens the
        // chats list.
        assertShows(d, "邻居发来了一条消息")
        d.tap("查看")
        d.waitFor(500)
        assertTrue(d.show(), d.top() is MessageChatActivity)
        assertShows(d, "邻居", "明天来看样板间吗")
        d.close()
    }

    @Test
    fun designerGroupChatOpensTheGroupAndReportsIt() {
        val d = Driver().launchAgreed()
        val buyer = register("13800150021", "业主")
        // Signing in as the designer only reads that user's id, then the buyer signs in again to
        // open the chat.
        login("13912340001")
        val designer = AppHelper.getUserId!!
        login("13800150021")
        ImHelper.imChatGroup(designer, "王设计") // the designer page's chat button
        d.waitFor(500)
        assertTrue(d.show(), d.top() is ChatActivity)
        // The group chat opens under the designer's name with the greeting message already in it.
        assertShows(d, "王设计", "您好，我想咨询一下")
        d.tap("tuikit_title_right")
        d.waitFor(500)
        assertTrue(d.top() is GroupActivity)
        // The group info screen must show the group's id, the sum of the designer's and buyer's
        // ids. BigInteger adds the long decimal ids without any risk of overflow.
        assertShows(d, "王设计", "${designer.toBigInteger() + buyer.toBigInteger()}")
        assertFalse(d.show(), d.show().contains("解散群组")) // only the administrator manages the group
        d.tap("群名称") // disabled for a member
        // Neither a screen change nor an input dialog follows the tap.
        assertTrue(d.show(), d.top() is GroupActivity && d.find("txt_input") == null)

        d.tap("举报")
        assertTrue(d.top() is ChatToReportActivity)
        d.tap("提交举报")
        // Submitting with no type chosen only shows the toast. After a type is picked, the 2.5 s
        // wait lets the report finish and show its result.
        assertEquals("请选择举报的类型~", ShadowToast.getTextOfLatestToast())
        d.tap("垃圾广告")
        d.tap("提交举报")
        d.waitFor(2500)
        assertShows(d, "举报完成")
        d.close()
    }

    @Test
    fun theOperatorLogsInAndSetsAGroupsAvatarNameAndNoticeInvitesMutesKicksAndDismisses() {
        val d = Driver().launchAgreed()
        val buyer = register("13800150031", "业主")
        login("13912340001")
        val designer = AppHelper.getUserId!!
        login("13912340000") // the operator's account
        assertEquals(ADMIN, AppHelper.getUserId)
        ImHelper.imChatGroup(designer, "王设计") // a case's chat button
        d.waitFor(500)
        d.tap("tuikit_title_right")
        d.waitFor(500)
        assertTrue(d.top() is GroupActivity)
        // Signed in as the operator, the group's dismiss option is shown and it has three members
        // before anyone is added.
        assertShows(d, "解散群组", "3人")

        d.tap("群头像")
        d.pick("src/main/res/drawable/icon_mine_goods.png")
        d.waitFor(2000)
        // After the picked image is uploaded, the group whose id is the designer's id plus ADMIN
        // must carry an avatar URL under QiNiuInitialize.DOMAIN.
        V2TIMManager.getGroupManager().getGroupsInfo(listOf("${designer.toBigInteger() + ADMIN.toBigInteger()}"),
            object : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
                override fun onSuccess(t: List<V2TIMGroupInfoResult>) =
                    assertTrue(t[0].groupInfo.faceUrl, t[0].groupInfo.faceUrl.startsWith(QiNiuInitialize.DOMAIN))
                override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
            })
        d.tap("群名称")
        // The name and the notice are each set through the same txt_input dialog and its confirm
        // button.
        d.type("txt_input", "王设计的客厅")
        d.tap("确定")
        d.tap("群公告")
        d.type("txt_input", "周六上门量房")
        d.tap("确定")
        d.waitFor(300)
        assertShows(d, "王设计的客厅", "周六上门量房")

        d.tap("添加群成员")
        // Adding the buyer by user id raises the member count from 3 to 4.
        d.type("txt_input", buyer)
        d.tap("确定")
        d.waitFor(800)
        assertShows(d, "4人", "业主")

        d.tap("王设计")
        d.waitFor(800)
        // Muting happens from the member's own screen. Reopening it afterwards must offer unmute
        // instead.
        d.tap("实施禁言")
        d.waitFor(800)
        assertEquals("操作成功。", ShadowToast.getTextOfLatestToast())
        d.tap("王设计")
        d.waitFor(800)
        assertShows(d, "解除禁言")
        d.back()

        d.tap("业主")
        d.waitFor(800)
        // Removing the buyer brings the count back to 3.
        d.tap("踢出群聊")
        d.waitFor(300)
        assertShows(d, "3人")

        d.tap("解散群组")
        // Dismissing needs a second confirmation. After success the group screen closes, so
        // another screen is on top.
        d.tap("立即解散")
        d.waitFor(1000)
        assertEquals("群组解散成功。", ShadowToast.getTextOfLatestToast())
        assertFalse(d.top() is GroupActivity)
        d.close()
    }

    private fun assertShows(d: Driver, vararg texts: String) {
        // One snapshot serves every text. The failure message is the whole screen, so a miss shows
        // what was there.
        val screen = d.show()
        for (t in texts) assertTrue(screen, screen.contains(t))
    }

    private fun json(vararg kv: Pair<String, String?>): RequestBody =
        RequestBody.create(MediaType.parse("application/json"), Gson().toJson(mapOf(*kv)))

    /** Signs a new user up and in, as the sign-up screens do; answers the user's id. */
    private fun register(mobile: String, nickName: String): String {
        // The register code is requested for the number, then read back from the Driver's server,
        // which records the last code sent to it.
        Net.get.getCode(UpGetCodeDto(code = null, mobile = mobile, type = "register")).blockingFirst()
        val code = Driver().server.lastSmsCode(mobile)
        // Signing in with the code creates the user with the nickname and a fixed password, which
        // login() then uses.
        Net.get.code2Login(UpCode2LoginDto(code = code, mobile = mobile, nickName = nickName, password = "demo123")).blockingFirst()
        login(mobile)
        return AppHelper.getUserId!!
    }

    /** Signs out of the IM as the settings screen does, then in as the log-in screen does: token, profile, IM. */
    private fun login(mobile: String) {
        // IM is signed out first so that the IM session follows the account being signed in.
        ImHelper.imUnLogin()
        // The username is the mobile number with a +86 prefix.
        AppHelper.setUserToken(Net.get.login2Pwd(UpLoginDto(password = "demo123", username = "+86$mobile")).blockingFirst())
        // The profile is loaded before IM sign-in, in the same order the log-in screen follows,
        // and AppHelper.getUserId is then read by register().
        AppHelper.userModel = Net.get.getUserInfo().blockingFirst()
        ImHelper.imLogin()
    }
}
