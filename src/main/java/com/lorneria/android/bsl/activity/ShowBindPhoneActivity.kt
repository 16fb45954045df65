/*
 * Shows whether the current user has a bound phone number and lets them bind one or change it.
 * initData2 reads AppHelper.getUserPhone and draws one of two states on the views that initView
 * looked up. When binding through ShowBindPhoneDialog completes, getDta reloads the user and draws
 * the screen again. When a change completes, all stored data is cleared through MkvHelper and the
 * user is sent to MainActivity to log in again.
 */
package com.lorneria.android.bsl.activity

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.load
import coil.transform.CircleCropTransformation
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.kongzue.dialog.v2.MessageDialog
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.UserModel2
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.view.dialog.ShowBindPhoneDialog
import io.reactivex.functions.Consumer

class ShowBindPhoneActivity : BaseActivity() {
    private lateinit var mIcon: ImageView

    private lateinit var mTextView1: TextView
    private lateinit var mTextView2: TextView
    private lateinit var mStatusView: TextView

    private lateinit var mTitle: TitleBar
    override fun initData() {
        initData2()
    }


    /**
     * Loads the user on the io scheduler and handles the result on the main thread. The wait
     * dialog is dismissed for any response. Only code 200 replaces AppHelper.userModel and redraws
     * the screen; any other code leaves the old state showing.
     */
    fun getDta() {
        Net.get.getUserInfo()
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer<UserModel2> {
                WaitDialog.dismiss()
                if (it.code == 200) {
                    AppHelper.userModel = it
                    initData2()
                }
            })
    }

    private fun initData2() {
        // TextUtils.isEmpty is true for both null and "", so either value selects the unbound
        // state.
        if (TextUtils.isEmpty(AppHelper.getUserPhone))
        {
            mTitle.setTitle("手机号设置")
            mTextView1.text = "您暂未绑定手机号"
            mTextView2.text = "手机号绑定暂时仅支持中国大陆手机号"
            mIcon.load(R.drawable.ic_no_bind_phone) {
                transformations(CircleCropTransformation())
            }
            mStatusView.text = "绑定手机号"
            // Each redraw sets a new listener that replaces the old one. After a bind and reload,
            // the same button therefore opens the change flow instead of the bind flow.
            mStatusView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val d = ShowBindPhoneDialog(this@ShowBindPhoneActivity,false)
                    d.setOnClickInterface(object : ShowBindPhoneDialog.IOnClickInterface{
                        override fun onComplete() {
                            // The reload makes AppHelper hold the new phone number, so the next
                            // initData2 call takes the bound branch.
                            getDta()
                        }

                    })
                    d.show()
                }

            })
        }else{
            mTitle.setTitle("手机号设置")
            mTextView1.text = "您的手机号:${AppHelper.getUserPhone}"
            mTextView2.text = "手机号绑定暂时仅支持中国大陆手机号"
            mIcon.load(R.drawable.ic_bind_phone) {
                transformations(CircleCropTransformation())
            }
            mStatusView.text = "更换手机号"
            mStatusView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val d = ShowBindPhoneDialog(this@ShowBindPhoneActivity,false)
                    d.setOnClickInterface(object : ShowBindPhoneDialog.IOnClickInterface{
                        override fun onComplete() {
                            // Stored values are wiped before the prompt appears. The prompt's
                            // button then opens MainActivity and finishes this activity, so the
                            // user goes back to log in.
                            MkvHelper.clearAll()
                            MessageDialog.show(this@ShowBindPhoneActivity,"换绑提示","您已换绑手机号,请重新登陆","登陆"
                                ,object : DialogInterface.OnClickListener {
                                    override fun onClick(di: DialogInterface, i: Int) {
                                        di.dismiss()
                                        startActivity(Intent(this@ShowBindPhoneActivity,MainActivity::class.java))
                                        finish()
                                    }
                                })
                        }
                    })
                    d.show()
                }

            })
        }
    }

    override fun initView() {
        // Every lateinit view must be assigned here before initData2 runs; otherwise reading a
        // field throws UninitializedPropertyAccessException.
        mTitle = getViewId(R.id.title)
        mIcon = getViewId(R.id.iv_logo)
        mTextView1 = getViewId(R.id.byPhone)
        mTextView2 = getViewId(R.id.byPhoneText)
        mStatusView = getViewId(R.id.getCode)

        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {
            }

            override fun onRightClick(view: View?) {

            }

        })


    }

    /**
     * Each id looked up in initView must exist in this layout, or getViewId cannot find the view.
     */
    override fun layoutId(): Int = R.layout.activity_show_bindwx

}
