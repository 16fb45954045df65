/*
 * Lets the user type a new nickname, prefilled with the Base64-decoded stored name. The login
 * button shows a toast and stops when the field is empty or matches the current name. Otherwise it
 * posts {"nickName": text} through changeInfoNickName, passing this activity along.
 */
package com.lorneria.android.bsl.activity.updateuser

import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.hutool.core.codec.Base64

import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.file.changeInfoNickName
import com.lorneria.android.bsl.helper.AppHelper

import okhttp3.MediaType
import okhttp3.RequestBody

class ChangeUserInfoActivity2 : BaseActivity() {
    private lateinit var mTitle: TitleBar
    private lateinit var mTvName: EditText
    private lateinit var login: TextView
    /**
     * Uses mTvName, which initView must have assigned first.
     */
    override fun initData() {
        mTvName.setText(Base64.decodeStr(AppHelper.getUserName))
    }

    override fun initView() {
        mTitle = getViewId(R.id.title) as TitleBar
        mTvName = getViewId(R.id.tv1) as EditText
        login = getViewId(R.id.login) as TextView
        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {
            }
        })
        login.setOnClickListener {
            if (mTvName.text.toString().isEmpty()){
                ToastUtils.show("请输入昵称")
                return@setOnClickListener
            }
            // Compares against the decoded stored name, so saving the same nickname again never
            // reaches changeInfoNickName. Only an exact match is refused, so a change in spacing
            // counts as a new name.
            if (mTvName.text.toString() == Base64.decodeStr(AppHelper.getUserName)){
                ToastUtils.show("新昵称不能与原来一样")
                return@setOnClickListener
            }
            val requestBody = RequestBody.create(MediaType.parse("application/json"),
                Gson().toJson(mapOf("nickName" to mTvName.text.toString())))
            changeInfoNickName(requestBody,this)
        }

    }

    override fun layoutId(): Int {
        return R.layout.activity_change_userifno2
    }
}
