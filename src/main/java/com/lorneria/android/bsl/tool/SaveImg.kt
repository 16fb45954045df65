/*
 * Downloads images from URL strings on background threads and writes each one as a JPEG under the
 * external storage DCIM/Camera folder. It then asks the media scanner to index the file and shows
 * a toast on the main thread. loadImg downloads and reports the outcome through messageHandler,
 * and saveFile does the writing.
 */
package com.lorneria.android.bsl.tool

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.hjq.toast.ToastUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.URL
import java.util.Calendar
import java.util.UUID

object SaveImg {
    /**
     * Written by every download thread and read on the main thread only when a posted message
     * carries no text.
     */
    private var mSaveMessage = ""
    private val messageHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            ToastUtils.show(msg.obj as? String ?: mSaveMessage)
        }
    }

    /**
     * Starts one thread per path with no limit, so 10 URLs mean 10 concurrent downloads and 10
     * toasts, in whatever order they finish.
     */
    fun loadImg(mList: List<String>) {
        for (path in mList) {
            Thread(Runnable {
                var bitmap: Bitmap? = null
                var message: String? = null
                try {
                    if (!TextUtils.isEmpty(path)) {
                        val url = URL(path)
                        val stream = url.openStream()
                        bitmap = BitmapFactory.decodeStream(stream)
                        stream.close()
                        // decodeStream returns null for undecodable data. The resulting exception
                        // is caught below and reported as a failure.
                        saveFile(bitmap!!)
                        message = "图片保存成功"
                        mSaveMessage = message
                    }
                } catch (e: IOException) {
                    message = "图片保存失败"
                    mSaveMessage = message
                    e.printStackTrace()
                } catch (e: Exception) {
                    message = "图片保存失败"
                    mSaveMessage = message
                    e.printStackTrace()
                }
                // Posted on every path; an empty one shows whatever message was last set.
                messageHandler.sendMessage(messageHandler.obtainMessage(0, message))
            }).start()
        }
    }

    @Throws(IOException::class)
    fun saveFile(bm: Bitmap) {
        val filePath = Environment.getExternalStorageDirectory().path + "/DCIM/Camera/"
        var file = File(filePath)
        // The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
        // below throws IOException into loadImg's catch.
        if (!file.exists()) {
            file.mkdirs()
        }
        // The name is the current millisecond count followed directly by a random UUID and .jpg,
        // so two saves in the same millisecond still get different files.
        val dirName = System.currentTimeMillis().toString() + UUID.randomUUID().toString() + ".jpg"

        val fileName: String = Environment.getExternalStorageDirectory().path.toString() + "/DCIM/Camera/" + dirName
        file = File(fileName)
        val out: OutputStream = FileOutputStream(file)
        // Closing the buffered stream through use also closes the FileOutputStream under it, even
        // if compress throws.
        BufferedOutputStream(out).use { bos ->
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos)
            bos.flush()
        }

        // Broadcasts the file Uri to the media scanner so gallery apps can list the new image.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(file)
        intent.data = uri
        ContextUtils.getContext().sendBroadcast(intent)
    }

    /**
     * 时间格式化
     */
    fun getCaseTime(): String {
        // Fields are not zero-padded, so day 3 of month 5 at 9:07:03 yields year-5-3 9:7:3.
        val instance = Calendar.getInstance()
        val year = instance[Calendar.YEAR].toString() + ""
        // Calendar.MONTH 从 0 开始
        val month = (instance[Calendar.MONTH] + 1).toString() + ""
        val day = instance[Calendar.DAY_OF_MONTH].toString() + ""
        val hour = instance[Calendar.HOUR_OF_DAY].toString() + ""
        val minute = instance[Calendar.MINUTE].toString() + ""
        val second = instance[Calendar.SECOND].toString() + ""
        return "$year-$month-$day $hour:$minute:$second"
    }
}
