/*
 * Shows a case detail screen built from intent extras, and lets the user download its design
 * images only after they are logged in, certified as a designer and have published a case.
 * initData fills in the banner, the text and a column of images from the comma-separated "url"
 * extra. initView sets up the title bar and the download button. A tap runs isDownLoad, which
 * checks the stored token, fetches user info and then the user's cases, and only at the end calls
 * downloadImg. downloadImg asks for storage permissions and passes the same split URL list to
 * SaveImg.loadImg.
 */
package com.lorneria.android.bsl.activity

import android.Manifest.permission
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.toast.ToastUtils
import com.kongzue.dialogx.dialogs.MessageDialog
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
import com.lorneria.android.bsl.tool.SaveImg
import io.reactivex.functions.Consumer

class CaseBannerDecActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_case_banner
    }

    override fun initData() {
        var img: ImageView = getViewId(R.id.img) as ImageView
        var imgPth = getIntent().getStringExtra("banner_url")
        img.load(imgPth) {
            transformations(RoundedCornersTransformation(10f))
        }
        (getViewId(R.id.tv) as TextView).text = getIntent().getStringExtra("content")
        // The "url" extra holds a comma-separated list, for example "a.jpg,b.jpg". Each entry
        // becomes a full-width, center-cropped ImageView added to ll in order, so that example
        // adds two views. A null or empty extra adds none.
        var imgUrl = getIntent()?.getStringExtra("url")
        if (!TextUtils.isEmpty(imgUrl)) {
            var urlList = imgUrl?.split(",")
            var ll = getViewId(R.id.ll) as LinearLayout
            urlList?.forEach {
                var imageView = ImageView(this)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.load(it)
                ll.addView(
                    imageView, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }
    }

    override fun initView() {
        var title = getViewId(R.id.title) as TitleBar
        title.setTitle(getIntent().getStringExtra("title"))
        title.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onTitleClick(v: View) {}
            override fun onRightClick(v: View) {}
        })
        (getViewId(R.id.login) as TextView).setOnClickListener {
            isDownLoad()
        }

    }

    val downMessage = "申请下载设计图,请您至少发布一条案例"
    val renMessage = "您还未认证设计师,申请下载设计图纸请先认证设计师"
    /**
     * Runs three checks in order: a token exists, the user-info reply has code 200 with a designer
     * token, and the user has at least one case record. Each failed check leads to its own screen
     * or dialog instead of the download.
     */
    private fun isDownLoad() {
        //检查是否已经登录
        if (!TextUtils.isEmpty(AppHelper.getToken())) {
            // Only code 200 goes on, and the returned user is stored in AppHelper before the
            // designer check reads it. Any other code ends the chain silently.
            Net.get.getUserInfo().compose(RxSchedulers.ioToMain()).subscribe(Consumer<UserModel2> {
                if (it.code != null && it.code == 200) {//有效登录
                    AppHelper.userModel = it
                    if (AppHelper.isDesignerToken()) {//是已认证的设计师
                        // The result is used only to check whether records is empty.
                        Net.get.getCase(1, 1, 1).compose(RxSchedulers.ioToMain())
                            .subscribe(Consumer<CaseListModel> {
                                // Zero records means no published case yet, so the dialog offers
                                // to open PushMineCaseActivity. Otherwise the download goes ahead.
                                if (it.data.records.size == 0) {
                                    MessageDialog.show("下载", downMessage, "发布", "取消")
                                        .setOkButton { baseDialog, v ->
                                            startActivity(
                                                Intent(
                                                    this,
                                                    PushMineCaseActivity::class.java
                                                )
                                            )
                                            false
                                        }
                                } else {
                                    downloadImg()
                                }
                            }, Consumer<Throwable> {
                                // A failed case request shows a busy message instead of
                                // downloading.
                                ToastUtils.show("请稍后...,当前申请人数过多。")
                            })
                    } else {
                        MessageDialog.show("认证", renMessage, "认证", "取消")
                            .setOkButton { baseDialog, v ->
                                startActivity(
                                    Intent(
                                        this,
                                        PersonalAuthenticationActivity::class.java
                                    )
                                )
                                false
                            }
                    }
                }
            })

        } else {
            // Without a token the user is sent to LoginActivity, and the download does not resume
            // afterwards.
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    /**
     * 下载图片,检查权限
     *
     */
    fun downloadImg() {
        XXPermissions.with(this@CaseBannerDecActivity)
            .permission(arrayOf(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE))
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                    // Nothing is saved unless every requested permission was granted.
                    if (all) {
                        var imgUrl = intent?.getStringExtra("url")
                        if (!TextUtils.isEmpty(imgUrl)) {
                            // Reads the "url" extra again and splits it the same way initData
                            // does. The isEmpty check just before makes the non-null assertion
                            // hold.
                            SaveImg.loadImg(imgUrl?.split(",")!!)
                        }
                    }
                }

                override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                    super.onDenied(permissions, never)
                    // Any denial only shows this notice.
                    ToastUtils.show("部分权限未申请,功能受限,请给予相关权限")

                }
            })
    }
}
