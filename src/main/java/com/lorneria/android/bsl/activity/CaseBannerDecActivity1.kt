/*
 * Shows a case detail screen and gates a design-file download behind a chain of checks. On start
 * it fills the screen from intent extras: a banner image with rounded corners, caption text, and
 * one full-width image for each entry of a comma-separated "url" extra. A tap on the login button
 * runs the chain in order: storage permissions, then a stored token, then a fresh user-info fetch,
 * then the designer check, then a query for the user's published cases. Each failed step leads to
 * a toast, the login screen, the authentication screen or the case-publishing screen instead. Only
 * when every step passes does downloadImg save the "d_url" file, with a ProgressDialog that stays
 * open until the download completes or fails.
 */
package com.lorneria.android.bsl.activity

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hjq.toast.ToastUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.account.LoginActivity
import com.lorneria.android.bsl.activity.anli.PushMineCaseActivity
import com.lorneria.android.bsl.activity.certification.PersonalAuthenticationActivity
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.CaseListModel
import com.lorneria.android.bsl.model.UserModel2
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.ContextUtils
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File

class CaseBannerDecActivity1 : BaseActivity() {
    /**
     * Dialog text shown when the user is a designer but the case query returns no records.
     */
    val downMessage = "申请下载设计图,请您至少发布一条案例"
    /**
     * Dialog text shown when AppHelper.isDesignerToken() is false after the user info has been
     * refreshed.
     */
    val renMessage = "您还未认证设计师,申请下载设计图纸请先认证设计师"

    override fun layoutId(): Int {
        return R.layout.activity_case_banner
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // The banner comes from the "banner_url" extra and the caption from "content".
        val img = getViewId(R.id.img) as ImageView
        val url = intent.getStringExtra("banner_url")
        Coil.imageLoader(img.context).enqueue(ImageRequest.Builder(img.context)
                .data(url)
                .target(img)
                .transformations(RoundedCornersTransformation(10f))
                .build()
        )
        (getViewId(R.id.tv) as TextView).text = intent.getStringExtra("content")
        visibility(getViewId(R.id.mJustifyTextView))
        var list: List<String>? = null
        // A value like "a.jpg,b.jpg" splits into two entries and adds two ImageViews in that
        // order. A null or empty extra skips the block, so the container stays empty.
        val str = intent?.getStringExtra("url")
        if (!TextUtils.isEmpty(str)) {
            list = str?.split(",")
            val ll = getViewId(R.id.ll) as LinearLayout
            list?.forEach {
                val imageView = ImageView(this)
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each image fills the width and
                // takes its own height.
                val layoutParams = LinearLayout.LayoutParams(-1, -2)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // Loading is asynchronous, so the view is added at once and filled when its image
                // arrives. The on-screen order follows the list, not the order in which the images
                // finish loading.
                Coil.imageLoader(imageView.context).enqueue(ImageRequest.Builder(imageView.context)
                        .data(it)
                        .target(imageView)
                        .build()
                )
                ll.addView(imageView, layoutParams)
            }
        }
    }

    override fun initView() {
        val title = getViewId(R.id.title) as TitleBar
        // The title bar text comes from the "title" extra, and its left button closes the screen.
        title.title = intent.getStringExtra("title")
        title.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: View?) {
                finish()
            }

            override fun onTitleClick(titleBar: View?) {
            }

            override fun onRightClick(titleBar: View?) {
            }
        })
        (getViewId(R.id.login) as TextView).setOnClickListener {
            // Taps for which isFastClick() returns true are dropped, so quick repeated taps do not
            // start several permission requests.
            if (!isFastClick()) {
                // The outer array is spread, so one array holding both storage permissions is
                // passed as the argument.
                XXPermissions.with(this@CaseBannerDecActivity1)
                        .permission(
                                *arrayOf(
                                        arrayOf(
                                                Permission.READ_EXTERNAL_STORAGE,
                                                Permission.WRITE_EXTERNAL_STORAGE
                                        )
                                )
                        )
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: List<String?>?, all: Boolean) {
                                // The chain goes on only when every requested permission is
                                // granted. A partial grant does nothing here.
                                if (all) {
                                    isDownLoad()
                                }
                            }

                            override fun onDenied(permissions: List<String?>?, never: Boolean) {
                                super.onDenied(permissions, never)
                                ToastUtils.show("部分权限未申请,功能受限,请给予相关权限")
                            }
                        })
            }
        }
    }

    /**
     * Runs the account checks in order and either starts downloadImg or opens a dialog or screen
     * that leads the user to the missing step.
     */
    private fun isDownLoad() {
        // Without a stored token the login screen opens and no request is made.
        if (!TextUtils.isEmpty(AppHelper.getToken())) {
            Net.get.getUserInfo()
                .compose(RxSchedulers.ioToMain<UserModel2>())
                .subscribe {
                    // Only a 200 code stores the new model and goes on. Any other code, or a null
                    // code, ends the chain with no feedback.
                    if (it.code != null && it.code == 200) {
                        AppHelper.userModel = it
                        if (AppHelper.isDesignerToken()) {
                            // Only whether the returned records list is empty matters here. Zero
                            // records opens the publish prompt, and any records start the
                            // download.
                            Net.get.getCase(1, 1, 1)
                                .compose(RxSchedulers.ioToMain<CaseListModel>())
                                .subscribe(
                                    {
                                        val data = it.data
                                        if (data.records.size == 0) {
                                            MessageDialog.show(
                                                "下载",
                                                downMessage,
                                                "发布", "取消"
                                            )
                                                .setOkButton(object :
                                                    OnDialogButtonClickListener<MessageDialog> {
                                                    override fun onClick(
                                                        baseDialog: MessageDialog,
                                                        v: View
                                                    ): Boolean {
                                                        startActivity(
                                                            Intent(
                                                                this@CaseBannerDecActivity1,
                                                                PushMineCaseActivity::class.java
                                                            )
                                                        )
                                                        // Returning false lets the DialogX dialog close
                                                        // after it starts the publish screen.
                                                        return false
                                                    }
                                                })
                                        } else {
                                            downloadImg()
                                        }
                                    },
                                    { throwable: Throwable? ->
                                        ToastUtils.show("请稍后...,当前申请人数过多。")
                                    })
                        } else {
                            // A user who is not a designer gets a prompt whose OK button opens the
                            // personal authentication screen.
                            MessageDialog.show(
                                "认证",
                                renMessage,
                                "认证", "取消"
                            )
                                .setOkButton(object :
                                    OnDialogButtonClickListener<MessageDialog> {
                                    override fun onClick(
                                        baseDialog: MessageDialog,
                                        v: View
                                    ): Boolean {
                                        startActivity(
                                            Intent(
                                                this@CaseBannerDecActivity1,
                                                PersonalAuthenticationActivity::class.java
                                            )
                                        )
                                        return false
                                    }
                                })
                        }
                    }
                }
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    /**
     * Downloads the file named by the "d_url" extra into the app's external Downloads folder. The
     * progress dialog blocks the screen until the completed or error callback closes it.
     */
    private fun downloadImg() {
        val progressDialog = ProgressDialog.show(this, "", "正在努力下载中")
        val path = intent.getStringExtra("d_url")
        // The first entry of getExternalFilesDirs is used, and every download targets the same
        // "designs.zip" name there.
        val externalFilesDirs: Array<File> = ContextCompat.getExternalFilesDirs(ContextUtils.getContext(), Environment.DIRECTORY_DOWNLOADS)
        val down_url = externalFilesDirs[0].absolutePath + File.separator + "designs.zip"
        // FileDownloader is set up on every call, before getImpl() is used to create the task.
        FileDownloader.setup(ContextUtils.getContext())
        FileDownloader.getImpl().create(path).setPath(down_url).setListener(object : FileDownloadListener() {
            override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

            }

            override fun connected(task: BaseDownloadTask, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {

            }

            // Progress callbacks are empty, so the dialog shows no byte counts, only the fixed
            // message.
            override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

            }

            override fun blockComplete(task: BaseDownloadTask) {

            }

            override fun retry(task: BaseDownloadTask, ex: Throwable, retryingTimes: Int, soFarBytes: Int) {

            }

            override fun completed(task: BaseDownloadTask) {
                progressDialog.dismiss()
                ToastUtils.show("下载完成")
            }

            override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {

            }

            // On failure the dialog is closed and the exception message is appended to the toast.
            override fun error(task: BaseDownloadTask, e: Throwable) {
                progressDialog.dismiss()
                ToastUtils.show("下载失败,${e.message}")
            }

            override fun warn(task: BaseDownloadTask) {

            }
        }).start()
    }
}
