/*
 * Shares a web link with a title, a summary and a thumbnail to one of three social apps, chosen by
 * an integer. shareWeb sends the type to a private sender. Each sender checks that the target app
 * is installed and shows a toast if it is not, then builds that SDK's message. The WeChat and
 * Weibo senders download the image URL themselves and shrink it through bmpToByteArray. The QQ
 * sender passes the URL on unchanged and uses this object as its result listener.
 */
package com.lorneria.android.bsl.tool

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.DefaultUiListener
import com.tencent.tauth.Tencent
import java.io.ByteArrayOutputStream
import java.net.URL

object WxShareUtils:DefaultUiListener() {

    /**
     * 参数说明：
     * @param context 当前界面的Activity
     * @param webUrl 分享的url
     * @param title 分享的标题
     * @param content 分享的内容
     * @param url 分享的logo
     * @param shareType 分享类型
     */
    fun shareWeb(context: Activity, webUrl: String, title: String?, content: String?, url:String?, shareType: Int) {
        // Types 0 and 3 both go to shareWx, which picks the chat or timeline scene from the same
        // number. Any other value shares nothing and gives no feedback.
        when (shareType) {
            0 -> shareWx(context, webUrl, title, content, url, shareType)
            1 -> shareWb(context, webUrl, title, content, url)
            2 -> shareQQ(context, webUrl, title, content, url)
            3 -> shareWx(context, webUrl, title, content, url, shareType)
        }
    }

    /**
     * 微信分享
     * @param context 当前界面的Activity
     * @param webUrl 分享的链接
     * @param title 分享的标题
     * @param content 分享的内容
     * @param url 分享的logo
     * @param shareType 分享类型
     */
    private fun shareWx(context: Activity, webUrl: String, title: String?, content: String?, url:String?, shareType: Int) {
        // A new API handle is made for every share. If the app is missing, the user only gets a
        // toast and no message is built.
        val wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        if (!wxApi.isWXAppInstalled) {
            ToastUtils.show("您还没有安装微信!")
            return
        }
        val webpage = WXWebpageObject()
        webpage.webpageUrl = webUrl
        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象，填写标题、描述
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = content
        // A null url leaves the message without a thumbnail. Otherwise the image is fetched and
        // decoded synchronously on the calling thread, and use closes the stream. decodeStream
        // returns null for data it can't decode, which also skips the thumbnail.
        val bitmap: Bitmap? = url?.let { URL(it).openStream().use { s -> BitmapFactory.decodeStream(s) } }
        //设置缩略图
        if (bitmap != null) {
            val thumbBmp =
                Bitmap.createScaledBitmap(bitmap, 150, 150, true)
            // The original is recycled once the 150 by 150 copy exists. The copy is then recycled
            // inside bmpToByteArray after compression, so neither bitmap can be used afterwards.
            bitmap.recycle()
            msg.thumbData = bmpToByteArray(thumbBmp, true)
        }

        //构造一个Req
        val req = SendMessageToWX.Req()
        req.message = msg
        // shareWx is only reached with 0 or 3, so one of these branches always sets the scene.
        when (shareType) {
            // 分享到对话
            0 -> req.scene = SendMessageToWX.Req.WXSceneSession
            //分享到朋友圈
            3 -> req.scene = SendMessageToWX.Req.WXSceneTimeline
        }
        // 调用api接口，发送数据到微信
        wxApi.sendReq(req)
    }

    //微博分享
    private fun shareWb(context: Activity,webUrl: String, title: String?, content: String?, url:String?) {
        // The API is created from ContextUtils' context, while the Activity is only handed to
        // shareMessage below.
        val mWeiboShareAPI: IWBAPI = WBAPIFactory.createWBAPI(ContextUtils.getContext())
        if (!mWeiboShareAPI.isWBAppInstalled) {
            ToastUtils.show("您还没有安装微博!")
            return
        }
        //初始化WeiboMultiMessage对象
        val weiboMessage = WeiboMultiMessage()
        val mediaObject = WebpageObject()
        mediaObject.title = title
        mediaObject.description = content
        mediaObject.actionUrl = webUrl
        mediaObject.schema = null
        // Same thumbnail path as shareWx: the image is fetched and scaled to 150 by 150, the
        // original is recycled, and the copy is compressed and recycled.
        val bitmap: Bitmap? = url?.let { URL(it).openStream().use { s -> BitmapFactory.decodeStream(s) } }
        if (bitmap != null) {
            val thumbBmp =
                Bitmap.createScaledBitmap(bitmap, 150, 150, true)
            bitmap.recycle()
            mediaObject.thumbData = bmpToByteArray(thumbBmp, true)
        }
        weiboMessage.mediaObject = mediaObject
        mWeiboShareAPI.shareMessage(context, weiboMessage, true)
    }

    //qq分享
    private fun shareQQ( context: Activity,webUrl: String,title: String?, content: String?, url:String?) {
        //1.创建Tencent实例
        val tencent: Tencent? = Tencent.createInstance("YOUR_QQ_APP_ID", context)
        // Unlike the other two senders, this one passes the image on as a URL string and does not
        // download it here.
        val params = Bundle()
        //qq分享类型为图文混合分享
        params.putInt("req_type", 1)
        //2.setParams
        //分享的标题
        params.putString("title", title)
        //分享的摘要
        params.putString("summary", content)
        //跳转外链
        params.putString("targetUrl", webUrl)
        //必填    分享的图片※注意：必须填写有效可用的图片,否则分享的信息无法收到
        params.putString("imageUrl", url)
        //必填  手机qq客户端顶部，替换“返回”按钮文字，如果为空，用返回代替
        params.putString("appName", ContextUtils.getContext().getString(R.string.app_name))

        //3.分享到qq
        if (tencent != null) {
            // When createInstance returns null, nothing is shared and no toast is shown.
            if (tencent.isQQInstalled(context)) {
                // The share call is posted to the main-thread executor from RunUtils. If
                // getInstance or mainThread yields null, the null-checked calls drop the share
                // silently. This object is passed as the listener, which is why it extends
                // DefaultUiListener.
                RunUtils.getInstance()?.mainThread()?.execute(object : Runnable {
                    override fun run() {
                        //此处使用的回调为 DefaultUiListener，将其作为参数传入
                        tencent.shareToQQ(
                            context,
                            params,
                            WxShareUtils
                        )
                    }

                })
            } else {
                ToastUtils.show("您还没有安装QQ")
            }
        }
    }

     /**
      * Compresses to JPEG at quality 100 into memory. With needRecycle true, the bitmap is
      * recycled right after compress, after the bytes are already in the stream. Closing a
      * ByteArrayOutputStream has no effect, so the catch only covers the declared exception.
      */
     fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

}
