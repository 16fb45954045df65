/*
 * Shows two certification options and labels each button with its review status fetched from the
 * network. initView opens AddQiYeActivity from the first button and PersonalAuthenticationActivity
 * from the second, and the title bar's left button finishes the screen. onResume sends both status
 * requests each time the screen comes to the front, so the labels are fetched again after
 * returning from either launched screen. Each request runs through RxSchedulers.ioToMain before
 * its callback rewrites the matching button text.
 */
package com.lorneria.android.bsl.activity.certification

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.ApplyJxsModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers

//任意身份认证
class AnyIdentityActivity : BaseActivity() {

    override fun onResume() {
        super.onResume()
        // getData labels lookorder1 and getData1 labels lookorder2; they write to different views,
        // so the order the replies arrive in does not matter.
        getData()
        getData1()

    }
    override fun initView() {
        AppHelper.setUmOnclick(56)
        getViewId<TextView>(R.id.lookorder1).setOnClickListener {//经销商
            startActivity(Intent(this, AddQiYeActivity::class.java))
        }
        getViewId<TextView>(R.id.lookorder2).setOnClickListener {//设计师
            startActivity(Intent(this, PersonalAuthenticationActivity::class.java))
        }
        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: View?) {
                finish()
            }

            override fun onTitleClick(titleBar: View?) {
            }

            override fun onRightClick(titleBar: View?) {
            }

        })
    }

    override fun initData() {
    }

    override fun layoutId(): Int = R.layout.activity_any_identity

    //设计师
    private fun getData1() {
        Net.get.getDesignerRen()
            .compose(RxSchedulers.ioToMain())
            .subscribe { model: ApplyJxsModel ->
                if (null != model) {
                    if (null != model.data) {
                        var status = model.data.status  //任意身份认证状态（状态：0.待审核，1.审核通过，2.审核拒绝）
                        // A status other than 0, 1 or 2 matches no branch, so the button keeps
                        // whatever text it already had.
                        when (status) {
                            0 -> {
                                getViewId<TextView>(R.id.lookorder2).text = "审核中"
                            }
                            1 -> {
                                getViewId<TextView>(R.id.lookorder2).text = "已通过"}
                            2 -> {
                                getViewId<TextView>(R.id.lookorder2).text = "审核不通过"   }
                        }
                    }
                }
            }

    }

    //经销商

    private fun getData() {
        Net.get.getPleaseJxs().compose(RxSchedulers.ioToMain())
            .subscribe { model: ApplyJxsModel ->
                val data=model.data
                // The status is applied only when dealerId is non-empty; TextUtils.isEmpty treats
                // null and an empty string alike, so with no dealer record the button keeps its
                // current text.
                if (!TextUtils.isEmpty(data.dealerId)){
                    var status = data.status  //任意身份认证状态（状态：0.待审核，1.审核通过，2.审核拒绝)
                    when (status) {
                        0 -> {
                            getViewId<TextView>(R.id.lookorder1).text = "审核中"
                        }
                        1 -> {
                            getViewId<TextView>(R.id.lookorder1).text = "已通过"}
                        2 -> {
                            getViewId<TextView>(R.id.lookorder1).text = "审核不通过"   }
                    }}
            }
    }
}
