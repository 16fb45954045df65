/*
 * Shows the details of one refund request: a success or failure header taken from the "isFail"
 * extra, then fields fetched with getTkDec using the "ORDERID" and "order" extras.
 * RxSchedulers.ioToMain applies the response on the main thread, where it fills the amounts,
 * times, reason, service number and the ordered goods with their image and spec lines. When the
 * response has null data, nothing below the header is filled in.
 */
package com.lorneria.android.bsl.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.alibaba.fastjson.JSONObject
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.TuiKanDecModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.visibility
import java.math.BigDecimal

class TuiKanXqActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_tuikuanxq
    }

    override fun initData() {

        // The header comes only from the extra, before any response arrives; with no extra it
        // defaults to the success icon and text.
        if (intent.getBooleanExtra("isFail", false)) {
            getViewId<ImageView>(R.id.iv1).setImageResource(R.drawable.icon_tk_error)
            getViewId<TextView>(R.id.tv1).text = "退款失败"
        } else {
            getViewId<ImageView>(R.id.iv1).setImageResource(R.drawable.icon_pay_on)
            getViewId<TextView>(R.id.tv1).text = "退款成功"
        }

        Net.get.getTkDec(intent.getStringExtra("ORDERID"), intent.getStringExtra("order"))
            .compose(RxSchedulers.ioToMain())
            .subscribe { it: TuiKanDecModel ->
                if (it.data != null) {
                    getViewId<TextView>(R.id.money).text = "¥: ${it.data.refundFee}"
                    getViewId<TextView>(R.id.time).text = it.data.createTime

                    // The rejection block is shown, with the remark under a prefix, only when
                    // remark is non-empty; otherwise it is removed with gone().
                    if (!TextUtils.isEmpty(it.data.remark)) {
                        getViewId<View>(R.id.juejue).visibility()
                        getViewId<TextView>(R.id.juejue).text = "拒绝退款:\n${it.data.remark}"
                    } else {
                        getViewId<View>(R.id.juejue).gone()
                    }

                    getViewId<TextView>(R.id.tuikuanyuanyin).text = "退款原因: ${it.data.reason}"
                    getViewId<TextView>(R.id.tuikuanjine).text = "退款金额: ¥: ${it.data.refundFee}"
                    getViewId<TextView>(R.id.shenqingshijian).text = "申请时间: ${it.data.createTime}"
                    getViewId<TextView>(R.id.tuikuanbianhao).text = "退款编号: ${it.data.serviceNo}"

                    // The goods total is shopPrice times qty in BigDecimal, e.g. shopPrice 12.5
                    // and qty 3 show 37.5.
                    getViewId<TextView>(R.id.shopMoney).text = "¥:${BigDecimal.valueOf(it.data.orderGood.shopPrice).multiply(BigDecimal(it.data.orderGood.qty))}"
                    getViewId<TextView>(R.id.num).text = "数量:${it.data.orderGood.qty}"
                    getViewId<TextView>(R.id.shopName).text = it.data.orderGood.goodsName

                    getViewId<ImageView>(R.id.shopImg).load(it.data.orderGood.goodsImage) {
                        transformations(RoundedCornersTransformation(10f))
                    }

                    val type = getViewId<TextView>(R.id.type)
                    val money = getViewId<TextView>(R.id.money11)

                    // keyValue is a JSON array of string maps; both spec lines are shown only when
                    // it is non-empty.
                    if (!TextUtils.isEmpty(it.data.orderGood.keyValue)) {
                        type.visibility()
                        money.visibility()
                        val proStr = StringBuffer()
                        val moneyStr = StringBuffer()
                        @Suppress("UNCHECKED_CAST")
                        val keyValue = JSONObject.parseArray(it.data.orderGood.keyValue, Map::class.java) as List<Map<String, String>>
                        // Every "money" entry goes to the price line and every other key is
                        // written as key then value into the spec line, each followed by a comma;
                        // for example [{"color":"red","money":"5"},{"size":"L","money":"8"}] gives
                        // the spec text "colorred,sizeL," and the price text "5,8".
                        for (j in keyValue) {
                            for ((key, value) in j) {
                                if (key == "money") {
                                    moneyStr.append("$value,")
                                } else {
                                    proStr.append("$key$value,")
                                }
                            }
                        }
                        type.text = proStr
                        // Drop the trailing comma
                        if (moneyStr.isNotEmpty()) {
                            moneyStr.delete(moneyStr.length - 1, moneyStr.length)
                        }
                        money.text = "规格价格:$moneyStr"
                    } else {
                        // Without keyValue both spec lines are hidden with invisibility(), unlike
                        // the rejection block, which uses gone().
                        type.invisibility()
                        money.invisibility()
                    }

                }
            }


    }

    /**
     * Only the title bar's left button does anything: it closes the screen.
     */
    override fun initView() {
        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {
            }

            override fun onRightClick(view: View?) {
            }
        })
    }
}
