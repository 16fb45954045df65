/*
 * Edits the signed-in user's profile on one screen: nickname (through ChangeUserInfoActivity2),
 * birthday, sex and avatar. initView binds the views and click handlers. initData builds the date
 * dialog and fills birthday and sex from AppHelper. onResume reloads the Base64-decoded name and
 * avatar, so changes made elsewhere show on return. Each change is sent at once to changeInfo as a
 * one-key JSON body: "sex", "birthday" or "avatar". An avatar goes through the picker result in
 * onActivityResult and then a Qiniu upload in uploadImage, whose callback sends the resulting URL.
 */
package com.lorneria.android.bsl.activity.updateuser

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import cn.hutool.core.codec.Base64

import coil.load
import coil.transform.CircleCropTransformation

import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.file.changeInfo
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.qiniu.QiNiuInitialize
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.qiniu.android.storage.UpCompletionHandler

import java.util.Calendar

import okhttp3.MediaType
import okhttp3.RequestBody

class ChangeUserInfoActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {
    private lateinit var mTitle: TitleBar
    private lateinit var mTvName: TextView
    private lateinit var mTvBirthDay: TextView
    private lateinit var mCheckNv: AppCompatCheckBox
    private lateinit var mCheckNan: AppCompatCheckBox
    /**
     * Holds the current time, so the date dialog opens on today's date.
     */
    private val mCalendar: Calendar = Calendar.getInstance()
    private lateinit var mDataDialog: DatePickerDialog
    private lateinit var mEdUserLogo: ImageView
    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so a nickname saved in ChangeUserInfoActivity2
        // shows here without restarting the activity.
        mTvName.text = Base64.decodeStr(AppHelper.getUserName)
        val url = Base64.decodeStr(AppHelper.getImg)
        mEdUserLogo.load(url) {
            transformations(CircleCropTransformation())
        }
    }

    /**
     * Uses the views assigned in initView; the lateinit fields would throw if this ran before
     * them.
     */
    override fun initData() {
        //日期选择
        mDataDialog = DatePickerDialog(this, this, mCalendar[Calendar.YEAR], mCalendar[Calendar.MONTH],
            mCalendar[Calendar.DAY_OF_MONTH])
        if (!TextUtils.isEmpty(AppHelper.getBir)) {
            // Shows only the first ten characters of the stored birthday string.
            mTvBirthDay.text = AppHelper.getBir!!.substring(0,10)
        }
        // A value of 1 checks mCheckNv and 2 checks mCheckNan. Any other value, including null,
        // leaves both boxes as they are.
        when(AppHelper.getSex){
            1->{
                mCheckNv.isChecked = true
                mCheckNan.isChecked = false
            }
            2->{
                mCheckNv.isChecked = false
                mCheckNan.isChecked = true
            }
        }
    }

    override fun initView() {
        AppHelper.setUmOnclick(57)
        mTitle = getViewId(R.id.title) as TitleBar
        mTvName = getViewId(R.id.tv1) as TextView
        mTvBirthDay = getViewId(R.id.tv2) as TextView
        mCheckNv = getViewId(R.id.checkAi) as AppCompatCheckBox
        mCheckNan = getViewId(R.id.checkAi2) as AppCompatCheckBox
        mEdUserLogo = getViewId(R.id.mEdUserLogo) as ImageView
        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {

            }
        })
        (getViewId(R.id.rl2) as RelativeLayout).setOnClickListener {
            // isFastClick keeps repeated taps from opening the same screen or dialog more than
            // once.
            if (!isFastClick())
                startActivity(Intent(this, ChangeUserInfoActivity2::class.java))
        }
        (getViewId(R.id.rl3) as RelativeLayout).setOnClickListener {
            if (!isFastClick())
                mDataDialog.show()
        }
        mEdUserLogo.setOnClickListener {
            if (!isFastClick())
                checkPermission()
        }
        // A checkbox toggles itself before this listener runs. When a fast click is ignored, the
        // else branch flips it back, so the state is the same as before the tap.
        mCheckNan.setOnClickListener {
            if (!isFastClick())
            setSexCheck(2)
            else
            mCheckNan.isChecked = !mCheckNan.isChecked
        }
        mCheckNv.setOnClickListener {
            if (!isFastClick())
            setSexCheck(1)
            else
            mCheckNv.isChecked = !mCheckNv.isChecked
        }
    }

    /**
     * Checks exactly one box locally and then posts {"sex": mInt}. The boxes are set before
     * changeInfo is called, whatever its outcome.
     */
    private fun setSexCheck(mInt: Int?) {
        when(mInt){
            1->{
                mCheckNv.isChecked = true
                mCheckNan.isChecked = false
            }
            2->{
                mCheckNv.isChecked = false
                mCheckNan.isChecked = true
            }
        }
        val requestBody = RequestBody.create(MediaType.parse("application/json"),
                Gson().toJson(mapOf("sex" to mInt)))
        changeInfo(requestBody)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only picker results with request code 100 and RESULT_OK; a cancelled pick does
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            // 图片选择结果回调
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            // Only the first selected item is uploaded, even if several come back.
            if (selectList.isNotEmpty()){
                WaitDialog.show(this,"图片上传中,请勿退出!")
                // Below Android Q the media's realPath is used; from Q onward, androidQToPath is
                // used instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    uploadImage(PictureSelector.obtainMultipleResult(data)[0].realPath)
                } else {
                    uploadImage(PictureSelector.obtainMultipleResult(data)[0].androidQToPath)
                }
            }
        }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        mDataDialog.dismiss()
        // DatePicker months are zero-based, hence month+1. Fields are not zero-padded, so picking
        // the ninth of March in year y shows "y-3-9".
        mTvBirthDay.text = "$year-${month+1}-$dayOfMonth"
        // Sends the shown text plus " 00:00:00", for example {"birthday": "y-3-9 00:00:00"}.
        val requestBody = RequestBody.create(MediaType.parse("application/json"),
                    Gson().toJson(mapOf("birthday" to (mTvBirthDay.text.toString() + " 00:00:00"))))
            changeInfo(requestBody)

    }
    override fun layoutId(): Int {
        return R.layout.activity_change_userifno
    }

    private fun uploadImage(mFilePath:String) {
        // The wait dialog opened in onActivityResult is dismissed on every path: status 200, any
        // other status, and a thrown exception.
        val upHandler = UpCompletionHandler { key, info, response ->
            if (info.statusCode == 200) {
                WaitDialog.dismiss()
                // The avatar URL is QiNiuInitialize.DOMAIN followed by the upload key. The same
                // URL is then loaded into the avatar view with a circle crop.
                val requestBody = RequestBody.create(MediaType.parse("application/json"),
                    Gson().toJson(mapOf("avatar" to QiNiuInitialize.DOMAIN+key)))
                changeInfo(requestBody)
                mEdUserLogo.load(QiNiuInitialize.DOMAIN+key){
                    transformations(CircleCropTransformation())
                }
            } else {
                WaitDialog.dismiss()
                ToastUtils.show("图片上传失败,请重新上传~")
            }
        }
        try {
            // The key is the current time in milliseconds plus ".png", for example
            // "1700000000000.png", whatever the picked file's actual format.
            QiNiuInitialize.getSingleton().put(mFilePath, "${System.currentTimeMillis()}.png",
                QiNiuInitialize.getUpToken(), upHandler, null)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            WaitDialog.dismiss()
            ToastUtils.show("图片上传失败,请重新上传~")
        }
    }

}
