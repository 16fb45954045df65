/*
 * Shows a dialog that either saves a bundled QR image into the device's camera folder or goes back
 * to the main screen. Tapping the save button checks storage permissions through XXPermissions and
 * asks for them if they are missing. Only when every requested permission is granted does it write
 * the drawable as a PNG, add it to MediaStore and send a media-scan broadcast. Both a successful
 * save and the Ok button then call startMain and dismiss. A failed save shows a toast and leaves
 * the dialog open.
 */
package com.lorneria.android.bsl.view.dialog

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.MainActivity
import com.lorneria.android.bsl.base.BaseDialog

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class QrCodeDialog(val mContext: Activity) : BaseDialog(mContext) {
    /**
     * These are the storage permissions needed to write into the shared DCIM folder, and both must
     * be granted before a save runs.
     */
    private val perms1 = arrayOf(
        Permission.READ_EXTERNAL_STORAGE,
        Permission.WRITE_EXTERNAL_STORAGE
    )

    override fun bindView() {
        // This blocks closing by back press or an outside tap, so only the two buttons close the
        // dialog.
        this.setCancelable(false)
    }

    override fun bindListener() {
        findViewById<TextView>(R.id.Ok).setOnClickListener {
            startMain()
            dismiss()
        }
        findViewById<TextView>(R.id.tvCel).setOnClickListener {
            downloadQrCode()
        }
    }

    private fun downloadQrCode() {
        // If the permissions are already held, the save runs at once; otherwise a request is made
        // and the callback decides.
        if (XXPermissions.isGranted(mContext, perms1)) {
            saveBitmap2Album()
        } else {
            XXPermissions.with(mContext)
                .permission(perms1)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        // all is false when the user grants only some of the permissions; in that
                        // case a toast is shown and nothing is saved.
                        if (all) saveBitmap2Album()
                        else ToastUtils.show("部分权限未申请,功能受限,请给予相关权限")
                    }
                })
        }
    }

    override fun intiAttrs(
        attributes: WindowManager.LayoutParams,
        window: Window,
        isTransparent: Boolean
    ) {
        super.intiAttrs(attributes, window, isTransparent)
        // Only horizontal centering is set here; no vertical gravity flag is added.
        attributes.gravity = Gravity.CENTER_HORIZONTAL
    }

    override fun getBackDrawable(): Drawable {
        // Colour 0 is fully transparent, so the window has no visible background behind the
        // layout.
        return GradientDrawable().apply {
            setColor(0)
        }
    }

    private fun saveBitmap2Album() {
        val draw =
            mContext.resources.getDrawable(R.drawable.qr_lxm) as BitmapDrawable
        val dir = Environment.getExternalStorageDirectory()
            .toString() + File.separator + "DCIM" + File.separator + "Camera"
        // The millisecond timestamp makes each name unique, so two saves a second apart produce
        // two separate files.
        val fileName = "BSL_QR" + System.currentTimeMillis() + ".png"
        val file = File(dir)
        if (!file.exists())
            file.mkdir()
        val file1 = File(file, fileName)
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file1)
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            draw.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            // A failure to open or write the file returns before insertImage runs, so the dialog
            // stays open for another try.
            ToastUtils.show("图片保存失败,请重试一下。")
            return
        } catch (e: IOException) {
            ToastUtils.show("图片保存失败,请重试一下。")
            return
        } finally {
            // A failed close counts as a failed save and swallows any pending error
            try {
                fos?.close()
            } catch (e: IOException) {
                ToastUtils.show("图片保存失败,请重试一下。")
                return
            }
        }
        // This is reached only after the file is written and closed, so file.length() in
        // insertImage reads the full PNG size.
        insertImage(file1)
    }

    private fun insertImage(file: File) {
        val status = Environment.getExternalStorageState()

        val values = ContentValues()
        val time = System.currentTimeMillis()
        val path = file.absolutePath
        val name = file.name
        val size = file.length()
        values.put(MediaStore.Images.ImageColumns.DATA, path)
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        values.put(MediaStore.MediaColumns.SIZE, size)
        values.put(MediaStore.MediaColumns.DATE_ADDED, time)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
        var uri: Uri? = null
        // 判断是否有SD卡
        if (status == Environment.MEDIA_MOUNTED) {
            uri =
                context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
        } else {
            // When external storage is not mounted, the row goes into the internal images table
            // instead.
            uri =
                context.contentResolver.insert(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    values
                )
        }
        // 更新图库
        val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        // The broadcast carries the URI returned by insert, which is null if that insert failed.
        context.sendBroadcast(scannerIntent)
        ToastUtils.show("图片保存成功。")
        startMain()
        dismiss()
    }

    private fun startMain() {
        mContext.startActivity(Intent(mContext, MainActivity::class.java))
        // Finishing the host activity after starting MainActivity takes it off the back stack.
        mContext.finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_qr_code
    }

}
