/*
 * Collects a full name and an ID card number, checks that neither is empty, and posts both as a
 * JSON body through Net.get.addIsRz. When the response code is 200 it opens TheContractActivity,
 * passing on the orderSn and money extras it was started with. initView sets up the views and
 * listeners, and initData does nothing. The card number is submitted from the watcher's
 * getTextNotSpace, not from the field's raw text.
 */
package com.lorneria.android.bsl.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.view.AddSpaceTextWatcher

import io.reactivex.functions.Consumer

import okhttp3.MediaType
import okhttp3.RequestBody

class SubmitPersonalActivity : BaseActivity() {


    private lateinit var mNameEditText: EditText
    private lateinit var mCardNum: EditText
    /**
     * Attached to mCardNum in initView. The submit handler reads the card number from this
     * watcher.
     */
    private lateinit var mAddSpaceTextWatcher: AddSpaceTextWatcher
    override fun layoutId(): Int {
        return R.layout.activity_submit_personal_info
    }

    override fun initData() {

    }

    override fun initView() {
        mNameEditText = getViewId(R.id.name) as EditText
        mCardNum = getViewId(R.id.card) as EditText
        mAddSpaceTextWatcher = AddSpaceTextWatcher(mCardNum, 21)
        mAddSpaceTextWatcher.setSpaceType(AddSpaceTextWatcher.SpaceType.IDCardNumberType)
        (getViewId(R.id.title) as TitleBar).setOnTitleBarListener(object: OnTitleBarListener{
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }

        })

        (getViewId(R.id.login) as TextView).setOnClickListener {
            // The checks run in order, so an empty name is reported before an empty card number.
            // Only an empty string is rejected; whitespace-only input passes.
            if (mNameEditText.text.toString().isEmpty()){
                showFailTipDialog("请输入您的姓名")
                return@setOnClickListener
            }
            if (mCardNum.text.toString().isEmpty()){
                showFailTipDialog("请输入您的身份证号码")
                return@setOnClickListener
            }
            // Gson serializes this map as a JSON object with the keys fullName and idCard.
            val map = mapOf(Pair("fullName", mNameEditText.text.toString()),
                Pair("idCard", mAddSpaceTextWatcher.getTextNotSpace())
            )
            val requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(map)
            )
            Net.get.addIsRz(requestBody)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object: Consumer<CodeModel> {
                    override fun accept(t: CodeModel) {
                        // Any code other than 200 shows the server's message as a toast and leaves
                        // this screen open.
                        if (t.code == 200){
                            val intent = Intent(this@SubmitPersonalActivity, TheContractActivity::class.java)
                            // Both extras are copied from the intent that launched this screen. If
                            // one is missing, null is forwarded.
                            intent.putExtra("orderSn", getIntent().getStringExtra("orderSn"))
                            intent.putExtra("money", getIntent().getStringExtra("money"))
                            startActivity(intent)
                            // Finishing here means that going back from the contract screen skips
                            // this form.
                            finish()
                        }else{
                            ToastUtils.show(t.message)
                        }
                    }

                })
        }
    }

}
