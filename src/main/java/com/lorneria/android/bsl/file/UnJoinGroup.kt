/*
 * Sends group administration requests straight to the Tencent Cloud IM REST console: destroying a
 * group, adding members and forbidding members to send messages. Each function posts the caller's
 * JSON unchanged through one shared OkHttpClient. It builds the URL from the usersig stored under
 * SIGN in MkvHelper and the shared ran value. Responses arrive asynchronously; an empty body or a
 * nonzero ErrorCode counts as failure and only toasts. On success, destroying a group finishes the
 * given activity and opens MessageChatActivity, inviting posts a setUserList bus event, and
 * forbidding only toasts.
 */
package com.lorneria.android.bsl.file

import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.activity.message.MessageChatActivity
import com.lorneria.android.bsl.tool.ContextUtils
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.SendBus
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * One client serves all three calls, with 10 s connect and write timeouts and a 20 s read timeout.
 */
val okHttpClient = OkHttpClient.Builder()
    .connectTimeout(10, TimeUnit.SECONDS)
    .writeTimeout(10, TimeUnit.SECONDS)
    .readTimeout(20, TimeUnit.SECONDS)
    // with the setting bsl.server, the IM console's address is that server's
    .addInterceptor { chain ->
        val server = System.getProperty("bsl.server")?.let { HttpUrl.parse(it) }
        val url = chain.request().url()
        chain.proceed(if (server == null) chain.request() else chain.request().newBuilder()
            .url(url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build()).build())
    }
    .build()

/**
 * Evaluated once, when the file's top-level values are initialized, so every request in the
 * process carries the same random parameter.
 */
val ran = (Math.random() * 4294967295L + 0).toInt()

/**
 * mJson is posted as-is, so it must already be the body destroy_group expects; mActivity is
 * finished only on success.
 */
fun unJoinGroup(
    mJson: String,
    mActivity: AppCompatActivity,
) {
    // Despite the class name, this creates a plain body holding the JSON string with a JSON media
    // type, not form fields.
    val requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), mJson)
    val baseUrl =
        "https://console.tim.qq.com/v4/group_open_http_svc/destroy_group?sdkappid=YOUR_SDK_APP_ID&identifier=YOUR_ADMIN_IDENTIFIER&usersig=" + MkvHelper.getString(
            "SIGN"
        ) + "&random=" + ran + "&contenttype=json"
    val request = Request.Builder().url(baseUrl).post(requestBody).build()
    okHttpClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            ToastUtils.show("群组解散失败,请到腾讯云IM后台解散。")
        }

        override fun onResponse(call: Call, response: Response) {
            // body() is asserted non-null and read whatever the HTTP status, so the outcome rests
            // only on the ErrorCode field.
            val body: String = response.body()!!.string()
            if (TextUtils.isEmpty(body)) {
                ToastUtils.show("群组解散失败,请到腾讯云IM后台解散。")
            } else {
                // Only ErrorCode 0 counts as success.
                val errorCode = JsonParseUtils.getInt(body, "ErrorCode")
                if (errorCode == 0) {
                    mActivity.finish()
                    ToastUtils.show("群组解散成功。")
                    // FLAG_ACTIVITY_NEW_TASK is added because the launch goes through the context
                    // from ContextUtils instead of the just-finished mActivity.
                    val intent = Intent(ContextUtils.getContext(), MessageChatActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ContextUtils.getContext().startActivity(intent)
                } else {
                    ToastUtils.show("群组解散失败,请到腾讯云IM后台解散。")
                }
            }
        }
    })
}


fun inviteUserJoinGroup(mJson: String) {
    val requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), mJson)
    val baseUrl =
        "https://console.tim.qq.com/v4/group_open_http_svc/add_group_member?sdkappid=YOUR_SDK_APP_ID&identifier=YOUR_ADMIN_IDENTIFIER&usersig=" + MkvHelper.getString(
            "SIGN"
        ) + "&random=" + ran + "&contenttype=json"
    val request = Request.Builder().url(baseUrl).post(requestBody).build()
    okHttpClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            ToastUtils.show("群成员邀请失败。")
        }

        override fun onResponse(call: Call, response: Response) {
            val body: String = response.body()!!.string()
            if (TextUtils.isEmpty(body)) {
                ToastUtils.show("群成员邀请失败。")
            } else {
                val errorCode = JsonParseUtils.getInt(body, "ErrorCode")
                if (errorCode == 0) {
                    ToastUtils.show("群成员邀请成功。")
                    // The event carries a null payload, so listeners get only the name
                    // setUserList.
                    SendBus.sendBus("setUserList", null)
                } else {
                    ToastUtils.show("群成员邀请失败。")
                }
            }
        }
    })
}


/**
 * Posts mJson to forbid_send_msg; both success and failure end in a toast only.
 */
fun noSpeaker(mJson: String) {
    val requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), mJson)
    val baseUrl =
        "https://console.tim.qq.com/v4/group_open_http_svc/forbid_send_msg?sdkappid=YOUR_SDK_APP_ID&identifier=YOUR_ADMIN_IDENTIFIER&usersig=" + MkvHelper.getString(
            "SIGN"
        ) + "&random=" + ran + "&contenttype=json"
    val request = Request.Builder().url(baseUrl).post(requestBody).build()
    okHttpClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            ToastUtils.show("群成员邀请失败。")
        }

        override fun onResponse(call: Call, response: Response) {
            val body: String = response.body()!!.string()
            if (TextUtils.isEmpty(body)) {
                ToastUtils.show("操作失败。")
            } else {
                val errorCode = JsonParseUtils.getInt(body, "ErrorCode")
                if (errorCode == 0) {
                    ToastUtils.show("操作成功。")
                } else {
                    ToastUtils.show("操作失败。")
                }
            }
        }
    })
}
