/*
 * Lets a user enter a nickname, description and avatar, then either submit them or skip this step.
 * Tapping the avatar calls checkPermission, and a picked image comes back through
 * onActivityResult. uploadImage then uploads it and writes its URL into the top-level
 * mUserLogoString, which the submit handler later sends. On code 200, both submit and skip store
 * the returned UserModel2 through AppHelper and open ChooseUserActivity. A wait dialog is shown
 * before each upload or submit and is dismissed on every completion path of those calls.
 */
package com.lorneria.android.bsl.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import coil.load
import coil.transform.CircleCropTransformation

import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.tool.setEmiliFilter
import com.lorneria.android.bsl.tool.qiniu.QiNiuInitialize
import com.lorneria.android.bsl.activity.certification.ChooseUserActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.UserModel2
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.netmodel.UpCode2LoginDto
import com.luck.picture.lib.PictureSelector
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import org.json.JSONObject

/**
 * Top-level, so it outlives any one activity instance. It holds the default avatar URL until an
 * upload succeeds and is sent as-is if no image was uploaded.
 */
var mUserLogoString = "http://static.example/avatar.png"

class PerfectUserInfoActivity : BaseActivity() {

    private lateinit var mUserLogo: ImageView
    private lateinit var mEtName: EditText
    private lateinit var mEtDec: EditText

    override fun layoutId(): Int = R.layout.activity_perfect

    override fun initView() {
        mEtName = getViewId<EditText>(R.id.mEtName)
        mEtDec = getViewId<EditText>(R.id.mEtDec)
        mUserLogo = getViewId<ImageView>(R.id.mEtIv)
        mEtName.setEmiliFilter()
        mEtDec.setEmiliFilter()
        mUserLogo.setOnClickListener { checkPermission() }
        getViewId<TextView>(R.id.login).setOnClickListener {
            // The name is checked before the description, so with both empty only the nickname
            // prompt ("please enter your nickname") is shown.
            if (mEtName.text.toString().isNotEmpty()) {
                if (mEtDec.text.toString().isNotEmpty()) {
                    WaitDialog.show(this, "修改中")
                    Net.get.code2LoginComplete(
                        UpCode2LoginDto(
                            null,
                            mUserLogoString,
                            null,
                            mEtDec.text.toString(),
                            null,
                            mEtName.text.toString(),
                            null
                        )
                    )
                        .compose(RxSchedulers.ioToMain())
                        .subscribe({ model: UserModel2 ->
                            WaitDialog.dismiss()
                            // Only code 200 counts as success. Any other code shows the server's
                            // message and leaves the user on this screen.
                            if (model.code == 200) {
                                AppHelper.setUserModel(model)
                                startActivity(Intent(this, ChooseUserActivity::class.java))
                            } else {
                                showWarnTipDialog(model.message)
                            }
                        }, { e: Throwable ->
                            WaitDialog.dismiss()
                            // Network or parse failures only close the dialog and print the trace;
                            // the user sees no message.
                            e.printStackTrace()
                        })
                } else {
                    showWarnTipDialog("请输入您的简介")
                }
            } else {
                showWarnTipDialog("请输入您的昵称")
            }
        }

        // Skip sends 1 to jumpComplete without validating the fields. A non-200 response is
        // ignored and nothing is shown.
        getViewId<TextView>(R.id.jump).setOnClickListener {
            Net.get.jumpComplete(1).compose(RxSchedulers.ioToMain())
                .subscribe { model: UserModel2 ->
                    if (model.code == 200) {
                        AppHelper.setUserModel(model)
                        startActivity(
                            Intent(
                                this@PerfectUserInfoActivity,
                                ChooseUserActivity::class.java
                            )
                        )
                    }
                }
        }
    }

    override fun initData() {

    }


    /**
     * The remote key is the current milliseconds string plus ".png", so uploads in different
     * milliseconds do not collide. The handler dismisses the wait dialog on both branches.
     */
    private fun uploadImage(mFilePath: String) {
        val handler =
            UpCompletionHandler { key: String, info: ResponseInfo, _: JSONObject? ->
                if (info.statusCode == 200) {
                    WaitDialog.dismiss()
                    // The public URL is the domain constant followed directly by the key, e.g.
                    // DOMAIN + "<millis>.png". No separator is added here.
                    mUserLogoString = QiNiuInitialize.DOMAIN + key
                    mUserLogo.load(mUserLogoString) {
                        transformations(CircleCropTransformation())
                    }
                } else {
                    WaitDialog.dismiss()
                    ToastUtils.show("图片上传失败,请重新上传~")
                }
            }

        // The catch only covers exceptions thrown while starting the upload. Later failures arrive
        // in the handler with a non-200 status.
        try {
            QiNiuInitialize.getSingleton().put(
                mFilePath,
                System.currentTimeMillis().toString() + ".png",
                QiNiuInitialize.getUpToken(),
                handler,
                null
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            WaitDialog.dismiss()
            ToastUtils.show("图片上传失败,请重新上传~")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            // Only an OK result with request code 100 is treated as a picker selection. Only the
            // first selected item is uploaded.
            if (requestCode == 100) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList.size != 0) {
                    WaitDialog.show(this, "图片上传中,请勿退出!")
                    // Below API 29 (Android 10) the real file path is used; from API 29 on, the
                    // Android Q copy path is used instead.
                    if (Build.VERSION.SDK_INT < 29) {
                        uploadImage(selectList[0].realPath)
                    } else
                        uploadImage(selectList[0].androidQToPath)

                }
            }
        }
    }
}
