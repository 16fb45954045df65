/*
 * Shows a lazily loaded, paginated list of the orders returned by getAllOrder with status 0, with
 * per-row actions. getData requests page pager. Refresh resets pager to 1 and replaces the rows,
 * load-more increments it and appends, and a failed load-more steps it back. Row buttons lead to
 * deposit or balance payment, contract signing or viewing, logistics, receipt confirmation,
 * reminders, and cancel or delete through OrderBottomDialog. A row tap opens a detail screen
 * chosen from tradeStatus and the sub-statuses. Successful changes, and the EventBus types
 * "ShowOderStatus" (payload 11), "HT_STATUS" and "AN_ZHUANG", reload page 1.
 */
package com.lorneria.android.bsl.order

import android.content.Intent
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.kongzue.dialog.v2.SelectDialog
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.LookContractActivity
import com.lorneria.android.bsl.activity.SubmitPersonalActivity
import com.lorneria.android.bsl.activity.TheContractActivity
import com.lorneria.android.bsl.activity.pay.PayActivity
import com.lorneria.android.bsl.adapter.OrderListAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.OrderAllListModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.RunUtils
import com.lorneria.android.bsl.tool.SendBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import java.math.BigDecimal

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * This is the intent-extra key under which order screens pass the order number.
 * CommentShopDecActivity and LogisticsActivity read it, and this fragment writes the same literal
 * "order" when starting them.
 */
const val ORDER = "order"
const val ORDERID = "ORDERID"

@BindEventBus
class OrderAllFragment : BaseFragment() {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mAdapter: OrderListAdapter
    /**
     * This is the 1-based page last requested. Every reload path sets it to 1 before calling
     * getData(false), and load-more raises it by one.
     */
    var pager: Int = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun initView() {
        // The !! throws if the root view or these ids are missing, so initView needs the inflated
        // layout.
        mRecyclerView = mRootView?.findViewById<RecyclerView>(R.id.RecyclerView)!!
        mSmartRefreshLayout =
            mRootView?.findViewById<SmartRefreshLayout>(R.id.SmartRefreshLayout)!!

        mAdapter = OrderListAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter

        initClick()

    }

    override fun initImmersionBar() {

    }

    private fun initClick() {

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The increment happens before the request; if that request fails, getData's error
                // handler decrements, so the next load-more asks for the same page again.
                pager++
                getData(true)
            }
        })

        // Only clicks on these child ids reach the child click listener below; any other view in a
        // row does not trigger it.
        mAdapter.addChildClickViewIds(
            R.id.ops_iv,
            R.id.zhifudingjin,
            R.id.tixingfahuo,
            R.id.tixingjiaji,
            R.id.qiandinghetong,
            R.id.chakanhetong,
            R.id.chankanwuliu,
            R.id.querenshouhuo,
            R.id.zhifuweikuan
        )
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean =
                mAdapter.data[position]

            when (view.id) {
                R.id.ops_iv -> {
                    // A dialog appears only for trade statuses 0, 4 and 5; see
                    // showOrderDelAndCancel.
                    showOrderDelAndCancel(bean.tradeStatus, bean.orderNo)


                }
                R.id.zhifudingjin -> {

                    // If any goods line has a price at or below zero, the deposit is not paid in
                    // the app; a contact prompt (type 1) is shown instead of opening PayActivity.
                    if (isZero(mAdapter.data[position].orderGoods)) {
                        gotoChange(1)
                    } else {

                        val intent = Intent(context, PayActivity::class.java)
                        intent.putExtra("orderSn", bean.orderNo)
                        intent.putExtra(
                            "money",
                            "${BigDecimal.valueOf(mAdapter.data[position].depositAmount)}"
                        )
                        startActivity(intent)
                    }

                }
                R.id.zhifuweikuan -> {

                    // The balance payment opens PayActivity directly, without the zero-price check
                    // the deposit button makes.
                    val intent = Intent(context, PayActivity::class.java)
                    intent.putExtra("orderSn", bean.orderNo)
                    intent.putExtra(
                        "money",
                        "${BigDecimal.valueOf(mAdapter.data[position].surplusAmount)}"
                    )
                    startActivity(intent)
                }

                R.id.tixingfahuo -> {
                    // A plain background thread sleeps 2000 ms, then posts back to the main thread
                    // through RunUtils, because dismissing the wait dialog and showing the tip
                    // must happen there.
                    WaitDialog.show(context, "提醒中")
                    val runnable = Runnable {
                        try {
                            Thread.sleep(2000)
                            RunUtils.getInstance()?.mainThread()?.execute(Runnable {
                                WaitDialog.dismiss()
                                showSuccessTipDialog("提醒完成")
                            })
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                    Thread(runnable).start()
                }
                R.id.tixingjiaji -> {
                    // This follows the same delayed wait-then-tip sequence as the branch above,
                    // with the same texts.
                    WaitDialog.show(context, "提醒中")
                    val runnable = Runnable {
                        try {
                            Thread.sleep(2000)
                            RunUtils.getInstance()?.mainThread()?.execute(Runnable {
                                WaitDialog.dismiss()
                                showSuccessTipDialog("提醒完成")
                            })
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                    Thread(runnable).start()
                }
                R.id.qiandinghetong -> {
                    // Zero-priced goods lead to the contact prompt (type 2); otherwise checkHt
                    // chooses a screen based on the account's verification.
                    if (isZero(mAdapter.data[position].orderGoods)) {
                        gotoChange(2)
                    } else {
                        checkHt(bean.orderNo)
                    }
                }
                R.id.chakanhetong -> {
                    val intent =
                        Intent(
                            context,
                            LookContractActivity::class.java
                        )
                    // The literal "order" equals the ORDER key that LookContractActivity is given.
                    intent.putExtra("order", bean.orderNo)
                    startActivity(intent)
                }
                R.id.chankanwuliu -> {
                    val intent = Intent(
                        context,
                        LogisticsActivity::class.java
                    )
                    // LogisticsActivity reads this value through the ORDER constant, which equals
                    // "order".
                    intent.putExtra("order", bean.orderNo)
                    startActivity(intent)
                }
                R.id.querenshouhuo -> {
                    WaitDialog.show(context, "收货中...")
                    // The request body is the JSON object {"orderNo": <order number>}, serialized
                    // by Gson.
                    val body = RequestBody.create(
                        MediaType.parse("application/json"),
                        Gson().toJson(
                            mapOf(
                                "orderNo" to
                                        mAdapter.data[position].orderNo

                            )
                        )
                    )
                    Net.get.shouHuo(body).compose(RxSchedulers.ioToMain())
                        .subscribe({
                            WaitDialog.dismiss()
                            // Only code 200 counts as success. Page 1 is reloaded here, and
                            // "ShowOderStatus" is broadcast with 10; this fragment's own handler
                            // reacts only to 11, so it does not reload a second time.
                            if (it.code == 200) {
                                showSuccessTipDialog("已收货")
                                pager = 1
                                getData(false)
                                SendBus.sendBus("ShowOderStatus", 10)
                            } else {
                                showFailTipDialog(it.message)
                            }
                        }, {
                            // The network-error path also dismisses the wait dialog, so it never
                            // stays on screen.
                            WaitDialog.dismiss()
                            showFailTipDialog("收货失败,请重新尝试")

                        })
                }
            }
        }


        // Routes a row tap to a detail screen. For example, tradeStatus 0 with signContract 1,
        // payment 1, makeStatus 2 and surplus 0 opens PayWeiKaunActivity. tradeStatus 0 with
        // contract or payment status 0 opens OrderPaymentActivity. Combinations that match no
        // branch, such as tradeStatus 6 or makeStatus 3, open nothing.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val cus = mAdapter.data[position]
            val mOrderSn = cus.orderNo
            val tradeStatus = cus.tradeStatus
            val paymentStatus = cus.paymentStatus
            val signContractStatus = cus.signContractStatus
            val surplusPaymentStatus = cus.surplusPaymentStatus
            val makeStatus = cus.makeStatus
            val deliveryStatus = cus.deliveryStatus
            val goHomeInstallStatus = cus.goHomeInstallStatus

            if (tradeStatus != null && tradeStatus == 0) {
                //待付款

                if (signContractStatus != null && signContractStatus == 1 && paymentStatus != null && paymentStatus == 1) {
                    // Make statuses 0 and 1 both open the production screen; only status 2
                    // continues to the balance check.
                    if (makeStatus != null && makeStatus == 0 || (makeStatus != null && makeStatus == 1)) {
                        val intent = Intent(
                            context,
                            ZhiZuoActivity::class.java
                        )
                        intent.putExtra("order", mOrderSn)
                        startActivity(intent)
                    } else if (makeStatus != null && makeStatus == 2) {
                        if (surplusPaymentStatus != null && surplusPaymentStatus == 0) {
                            val intent = Intent(
                                context,
                                PayWeiKaunActivity::class.java
                            )
                            intent.putExtra(
                                "order",
                                mAdapter.data[position].orderNo
                            )//未付款
                            startActivity(intent)
                        } else if (surplusPaymentStatus != null && surplusPaymentStatus == 1) {
                            val intent = Intent(
                                context,
                                WeiKaunActivity::class.java
                            )
                            intent.putExtra("order", mAdapter.data[position].orderNo)//已付款
                            startActivity(intent)
                        }
                    }
                } else if (signContractStatus != null && signContractStatus == 0 || (paymentStatus != null && paymentStatus == 0)) {
                    // This branch is reached when the contract is unsigned or the deposit is
                    // unpaid; it is tried only when the first test, both being 1, fails.
                    val intent = Intent(
                        context,
                        OrderPaymentActivity::class.java
                    )
                    intent.putExtra("order", mOrderSn)
                    startActivity(intent)
                }
            } else if (tradeStatus != null && tradeStatus == 1) {
                //待处理-代发货
                val intent = Intent(
                    context,
                    DaiFaHuoActivity::class.java
                )
                intent.putExtra("order", mOrderSn)
                startActivity(intent)
            } else if (tradeStatus != null && tradeStatus == 2) {
                // Delivery statuses 1 and 2 open the same screen; any other value does nothing.
                if (deliveryStatus != null && deliveryStatus == 1) {
                    val intent = Intent(
                        context,
                        YiFaHuoActivity::class.java
                    )
                    intent.putExtra("order", mOrderSn)
                    startActivity(intent)
                } else if (deliveryStatus != null && deliveryStatus == 2) {
                    val intent = Intent(
                        context,
                        YiFaHuoActivity::class.java
                    )
                    intent.putExtra("order", mOrderSn)
                    startActivity(intent)

                }
            } else if (tradeStatus != null && tradeStatus == 3) {
                // Install statuses 0 and 1 open the same screen; any other value does nothing.
                if (goHomeInstallStatus != null && goHomeInstallStatus == 0) {
                    val intent = Intent(
                        context,
                        ShangMenAnZhuangActivity::class.java
                    )
                    intent.putExtra("order", mOrderSn)
                    startActivity(intent)
                } else if (goHomeInstallStatus != null && goHomeInstallStatus == 1) {
                    val intent = Intent(
                        context,
                        ShangMenAnZhuangActivity::class.java
                    )
                    intent.putExtra("order", mOrderSn)
                    startActivity(intent)
                }
            } else if (tradeStatus != null && tradeStatus == 4) {
                val intent =
                    Intent(
                        context,
                        CompleteOrderActivity::class.java
                    )
                intent.putExtra("order", mOrderSn)
                startActivity(intent)
            } else if (tradeStatus != null && tradeStatus == 5) {
                val intent =
                    Intent(
                        context,
                        TheCloseActivity::class.java
                    )
                intent.putExtra("order", mOrderSn)
                startActivity(intent)
            }
        }
    }

    /**
     * Status 0 offers cancel, and 4 or 5 offer delete; any other status returns without a dialog.
     * The chosen text is both the button label and the name passed back to onChoose, so the when
     * below must match these exact strings.
     */
    fun showOrderDelAndCancel(orderStatus: Int, mOrder: String) {
        //未支付显示取消，完成和关闭显示删除
        var text = ""
        if (orderStatus == 4 || orderStatus == 5) {
            text = "删除订单"
        }
        if (orderStatus == 0) {
            text = "取消订单"
        }
        if (TextUtils.isEmpty(text)) {
            return
        }

        val dialog = OrderBottomDialog(requireContext())
        dialog.setText(text)
        dialog.setOnClickInterface(object : OrderBottomDialog.IOnClickInterface {
            override fun onChoose(name: String) {
                dialog.dismiss()
                // The cancel and delete requests share this body, with type "0" and the order
                // number.
                val body = RequestBody.create(
                    MediaType.parse("application/json"),
                    Gson().toJson(
                        mapOf(
                            "type" to "0",
                            "orderNo" to mOrder
                        )
                    )
                )

                when (name) {
                    "取消订单" -> {
                        // A successful cancel does not reload directly. It broadcasts
                        // "ShowOderStatus" with 11, which showIndexFragment handles by reloading
                        // page 1, and other subscribers can react too.
                        Net.get.canOrder(body).compose(RxSchedulers.ioToMain())
                            .subscribe({
                                if (it.code == 200) {
                                    showSuccessTipDialog("订单取消成功")
                                    SendBus.sendBus("ShowOderStatus", 11)
                                } else {
                                    showFailTipDialog("订单取消失败")
                                }
                            }, {
                                showFailTipDialog("订单取消失败")
                            })
                    }
                    "删除订单" -> {
                        // A successful delete reloads page 1 directly, without a broadcast.
                        Net.get.delOrder(body).compose(RxSchedulers.ioToMain())
                            .subscribe({
                                if (it.code == 200) {
                                    showSuccessTipDialog("订单删除成功")
                                    pager = 1
                                    getData(false)
                                } else {
                                    showFailTipDialog("订单删除失败")
                                }
                            }, {
                                showFailTipDialog("订单删除失败")
                            })
                    }
                }
            }

        })
        dialog.show()
    }

    /**
     * Shows the loading state on the refresh layout, then requests the current pager value, which
     * starts at 1.
     */
    override fun lazyLoad() {
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }

    /**
     * isLoad selects append versus replace. On success, the empty view is set and content is
     * shown. A load-more appends the rows and ends pagination when the page is empty; a refresh
     * replaces all rows and stops the refresh animation.
     */
    fun getData(isLoad: Boolean) {
        Net.get.getAllOrder(page = pager, status = 0)
            .compose(RxSchedulers.ioToMain()).subscribe({
                mAdapter.setEmptyView(R.layout.pager_view_order_empty)
                showPagerStatus(mSmartRefreshLayout).showContent()
                if (isLoad) {
                    // A null or empty page on load-more ends pagination, showing the no-more-data
                    // footer, and adds nothing.
                    if (it.data.records == null || it.data.records.isEmpty()) {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData()//表示是全部加载完毕
                    } else {
                        mSmartRefreshLayout.finishLoadMore()
                    }
                    mAdapter.addData(it.data.records)
                } else {
                    mAdapter.setList(it.data.records)
                    mSmartRefreshLayout.finishRefresh()
                }
            }, {
                // Both animations are finished because either one may be running. A failed
                // load-more undoes the page increment and keeps the rows already shown; only a
                // failed refresh switches to the error page.
                mSmartRefreshLayout.finishRefresh()
                mSmartRefreshLayout.finishLoadMore()
                if (isLoad) pager--

                if (!isLoad) showPagerStatus(mSmartRefreshLayout).showError()
            })
    }

    /**
     * If getIsRz returns data equal to the string "true", the user goes to contract signing;
     * otherwise to SubmitPersonalActivity. Either way the order number travels as "orderSn".
     */
    fun checkHt(mOrderSn: String) {
        val mIntent = Intent()
        Net.get.getIsRz().compose(RxSchedulers.ioToMain())
            .subscribe {
                if (it.data == "true") {
                    mIntent.setClass(requireContext(), TheContractActivity::class.java)
                } else {
                    mIntent.setClass(requireContext(), SubmitPersonalActivity::class.java)
                }
                mIntent.putExtra("orderSn", mOrderSn)
                startActivity(mIntent)
            }
    }


    //订单状态改变，刷新订单列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showIndexFragment(mSendBusManger: SendBusManger) {

        // This runs on the main thread. For "ShowOderStatus", only payload 11 reloads; other
        // values such as 10 are ignored. The payload must be an Int for the cast to succeed.
        if (mSendBusManger.type == "ShowOderStatus") {
            if (mSendBusManger.t as Int == 11) {
                pager = 1
                getData(false)
            }
        }
        if (mSendBusManger.type == "HT_STATUS") {
            pager = 1
            getData(false)
        }
        if (mSendBusManger.type == "AN_ZHUANG") {
            pager = 1
            getData(false)

        }

    }


    /**
     * Type 1 shows the zero-price payment text; any other value shows the contract text. The
     * confirm button opens a one-to-one chat through ImHelper only while the fragment still has a
     * context.
     */
    fun gotoChange(mType: Int) {
        if (mType == 1) {
            SelectDialog.show(
                context,
                "提示",
                getString(R.string.payzeror),
                "立即联系",
                { p0, p1 ->

                    p0.dismiss()
                    context?.let { ImHelper.im1v1Chat(it) }
                },
                "稍后再说",
                { p0, p1 ->
                    p0.dismiss()
                })
        } else {
            SelectDialog.show(
                context,
                "提示",
                getString(R.string.pay_hetong),
                "立即联系",
                { p0, p1 ->
                    p0.dismiss()
                    context?.let { ImHelper.im1v1Chat(it) }

                },
                "稍后再说",
                { p0, p1 ->
                    p0.dismiss()
                })
        }
    }


    /**
     * Returns true as soon as any goods line has shopPrice at or below zero, and false for an
     * empty list. BigDecimal.compareTo ignores scale, so 0 and 0.00 both count as zero.
     */
    fun isZero(orderGoods: List<OrderAllListModel.DataBean.RecordsBean.OrderGoodsBean>): Boolean {
        for (it in orderGoods) {
            if (BigDecimal(it.shopPrice).compareTo(BigDecimal(0)) <= 0) {
                return true
            }
        }
        return false
    }
}
