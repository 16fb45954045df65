/*
 * Shows the bank-transfer payment screen and forwards the payer's own card details for an order.
 * initView binds the views and wires the submit button, then initData shows the amount and fills
 * two sets of account fields from the bank info request. The toggle button switches between those
 * two sets through infoByLf and infoByLxm, each of which also rebinds the copy buttons for its
 * fields. Submitting sends the payer's name, card number and bank as JSON, then opens
 * OrderActivity2 and closes this screen and PayActivity.
 */
package com.lorneria.android.bsl.activity.pay

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.orderandpay.OrderActivity2
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.BankModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.AppManager
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.view.AddSpaceTextWatcher

import io.reactivex.functions.Consumer

import java.math.BigDecimal

/**
 * Reads the "money" and "orderSn" string extras from its starting intent.
 */
class PayBankActivity : BaseActivity() {
    private lateinit var mChangePayInfo: TextView
    private lateinit var mInfoByLf: LinearLayout
    private lateinit var mInfoByLxm: LinearLayout
    private lateinit var payName: EditText
    private lateinit var payBank: EditText
    private lateinit var payNum: EditText
    private lateinit var mBgView: NestedScrollView
    private lateinit var mMoneyView: TextView
    private lateinit var mAddSpaceTextWatcher: AddSpaceTextWatcher
    override fun layoutId() = R.layout.activity_pay_bank

    /**
     * Uses fields assigned in initView, since touching an unset lateinit property throws, so
     * initView must have run first.
     */
    override fun initData() {
        showPagerStatus(mBgView).showLoading()
        // Formats the card number field as it is typed, using the bank-card spacing type and the
        // limit 23 as given.
        mAddSpaceTextWatcher = AddSpaceTextWatcher(payNum, 23);
        mAddSpaceTextWatcher.spaceType = AddSpaceTextWatcher.SpaceType.bankCardNumberType;
        val money = intent.getStringExtra("money")
        // The "money" extra must parse as a decimal, or BigDecimal throws. For example, "9999.50"
        // compares below 10000 and hides the toggle, while "10000" compares equal and shows it.
        val compareTo = BigDecimal(money).compareTo(BigDecimal(10000))
        if (compareTo < 0) {
            mChangePayInfo.invisibility()
        } else {
            mChangePayInfo.visibility()
        }
        mMoneyView.text = "¥ $money"
        Net.get.getBankInfo().compose(RxSchedulers.ioToMain()).subscribe(Consumer {
            val data = it.data
            // Only entries whose paymentName contains "银行" are used. A later matching entry
            // overwrites the fields and page state set by an earlier one. If no entry matches, the
            // pager stays in its loading state.
            for (data in data) {
                if (data.paymentName.contains("银行")) {
                    val bankModel = JsonParseUtils.json2Obj(data.paymentSetting, BankModel::class.java)
                    // An unparsable paymentSetting shows the empty state and moves on to the next
                    // entry, without touching the fields.
                    if (bankModel == null) {
                        showPagerStatus(mBgView).showEmpty()
                        continue
                    }
                    showPagerStatus(mBgView).showContent()
                    (getViewId(R.id.name) as TextView).text = bankModel.sihuhuming.value;
                    (getViewId(R.id.name2) as TextView).text = bankModel.sihuzhanghao.value;
                    (getViewId(R.id.name3) as TextView).text = bankModel.sihuyinhang.value;
                    (getViewId(R.id.name_lf) as TextView).text = bankModel.gonghuhuming.value;
                    (getViewId(R.id.name2_lf) as TextView).text = bankModel.gonghuzhanghao.value;
                    (getViewId(R.id.name3_lf) as TextView).text = bankModel.gonghuyinhang.value;
                    (getViewId(R.id.name4_lf) as TextView).text = bankModel.gonghukaihuizhihang.value;
                    // The toggle's current text is its only state, and the click handler below
                    // reads it to decide which set to show next.
                    mChangePayInfo.text = "切换公户"
                    infoByLxm()
                    mChangePayInfo.setOnClickListener {
                        if (mChangePayInfo.text.toString() == "切换公户") {
                            infoByLf()
                        } else {
                            infoByLxm()
                        }
                    }
                }
            }

        }, Consumer {
            // Any failure of the bank info request shows the error state.
            showPagerStatus(mBgView).showError()
        })
    }

    override fun initView() {
        mChangePayInfo = getViewId(R.id.changePayInfo) as TextView
        mInfoByLf = getViewId(R.id.infoByLf) as LinearLayout
        mInfoByLxm = getViewId(R.id.infoByLxm) as LinearLayout
        payName = getViewId(R.id.payname) as EditText
        payBank = getViewId(R.id.payBank) as EditText
        payNum = getViewId(R.id.payNum) as EditText
        mBgView = getViewId(R.id.bgView) as NestedScrollView
        mMoneyView = getViewId(R.id.money111) as TextView
        // The left title button closes the screen, and the right one opens a one-to-one chat.
        val titleBar = getViewId(R.id.title) as TitleBar
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: View?) {finish()}
            override fun onTitleClick(titleBar: View?) {}
            override fun onRightClick(titleBar: View?) {ImHelper.im1v1Chat(this@PayBankActivity)}
        })

        val tv = getViewId(R.id.dak) as TextView
        tv.setOnClickListener {
            // Checks the fields in order: name, card number, then bank. Only the first empty field
            // is reported.
            if (payName.text.toString().isEmpty()) {
                ToastUtils.show("未填写付款人姓名")
            } else if (payNum.text.toString().isEmpty()) {
                ToastUtils.show("未填写银行卡号")
            } else if (payBank.text.toString().isEmpty()) {
                ToastUtils.show("未填写发卡银行")
            } else {
                // The wait dialog stays up until either result handler dismisses it.
                WaitDialog.show(this@PayBankActivity, "打款信息查询中,请等待客服致电。")
                val toJson = Gson().toJson(mutableMapOf<String, String>().apply {
                    put("payName", payName.text.toString())
                    put("payNum", payNum.text.toString())
                    put("payBank", payBank.text.toString())
                })
                // The card number is sent as typed, including the spaces the text watcher
                // inserted.
                Net.get.upBankUserInfo(intent.getStringExtra("orderSn"), toJson).compose(RxSchedulers.ioToMain())
                    .subscribe(Consumer {
                        WaitDialog.dismiss()
                        //去订单列表
                        startActivity(Intent(this@PayBankActivity, OrderActivity2::class.java))
                        // Finishes the PayActivity instance held by AppManager, so the pay screens
                        // leave the back stack behind the order list.
                        AppManager.getAppManager().getActivity(PayActivity::class.java).finish()
                        finish()
                    }, Consumer {
                        WaitDialog.dismiss()
                        ToastUtils.show("提交失败,请重试")
                    })
            }
        }
    }

    /**
     * Shows the infoByLf field set and sets the toggle text that makes the next click call
     * infoByLxm. setOnClickListener replaces any earlier listener, so calling this again adds no
     * duplicate handlers.
     */
    internal fun infoByLf() {
        mInfoByLf.visibility()
        mInfoByLxm.gone()
        mChangePayInfo.text = "切换私户"
        (getViewId(R.id.copyNameTv_lf) as TextView).setOnClickListener { copy((getViewId(R.id.name_lf) as TextView).text.toString()) }
        (getViewId(R.id.copyNameTv2_lf) as TextView).setOnClickListener { copy((getViewId(R.id.name2_lf) as TextView).text.toString()) }
        (getViewId(R.id.copyNameTv3_lf) as TextView).setOnClickListener { copy((getViewId(R.id.name3_lf) as TextView).text.toString()) }
        (getViewId(R.id.copyNameTv4_lf) as TextView).setOnClickListener { copy((getViewId(R.id.name4_lf) as TextView).text.toString()) }
    }

    /**
     * The counterpart of infoByLf, with three copy buttons instead of four. Its toggle text makes
     * the next click call infoByLf.
     */
    internal fun infoByLxm() {
        mInfoByLxm.visibility()
        mInfoByLf.gone()
        mChangePayInfo.text = "切换公户"
        (getViewId(R.id.copyNameTv) as TextView).setOnClickListener { copy((getViewId(R.id.name) as TextView).text.toString()) }
        (getViewId(R.id.copyNameTv2) as TextView).setOnClickListener { copy((getViewId(R.id.name2) as TextView).text.toString()) }
        (getViewId(R.id.copyNameTv3) as TextView).setOnClickListener { copy((getViewId(R.id.name3) as TextView).text.toString()) }
    }

    /**
     * Each copy replaces the system clipboard's primary clip with plain text labelled "CtrlC",
     * then shows the copied text in a toast.
     */
    private fun copy(str: String) {
        val cmb =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("CtrlC", str)
        cmb.setPrimaryClip(clipData)
        ToastUtils.show("已复制成功:$str")

    }
}
