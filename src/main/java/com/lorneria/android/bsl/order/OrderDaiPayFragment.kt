/*
 * Shows a paged list of orders fetched with status 1. Pull-to-refresh and load-more both run
 * getData and share the pager counter. Each row's buttons can open payment, open a contract or
 * personal-info screen depending on the user's verification, or offer delete or cancel through a
 * bottom dialog. If any item in the order is priced at or below zero, those buttons show a contact
 * prompt instead. The list reloads from page 1 after a delete, a cancel (through a bus event this
 * fragment also receives) or an HT_STATUS event.
 */
package com.lorneria.android.bsl.order

import android.content.Intent
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.kongzue.dialog.v2.SelectDialog
import com.lorneria.android.bsl.R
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

@BindEventBus
class OrderDaiPayFragment : BaseFragment() {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: OrderListAdapter
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    /**
     * Page sent with the next request. It is reset to 1 before each full reload and raised before
     * a load-more, and getData lowers it again if that load-more fails.
     */
    var pager = 1
    override fun getLayoutId(): Int = R.layout.activity_order

    override fun initImmersionBar() {
    }

    override fun initView() {
        mRecyclerView = mRootView!!.findViewById(R.id.RecyclerView)
        mSmartRefreshLayout = mRootView!!.findViewById(R.id.SmartRefreshLayout)
        mAdapter = OrderListAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.tvPay)
        initEvent()
    }

    private fun initEvent() {

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting first makes the refresh fetch page 1 and replace the list rather than
                // append to it.
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request so getData asks for the next page; for example, pager
                // 2 becomes 3, and it returns to 2 if the request fails.
                pager++
                getData(true)
            }

        })
        // These are the row views whose clicks reach the child-click handler below.
        mAdapter.addChildClickViewIds(R.id.ops_iv,R.id.zhifudingjin,R.id.qiandinghetong)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->

            val bean = mAdapter.data.get(position)
            when (view.id) {
                R.id.ops_iv -> {
                    showOrderDelAndCancel(bean.tradeStatus, bean.orderNo)
                }
                R.id.zhifudingjin -> {
                    // A single item priced at or below zero is enough to block payment; for
                    // example, items priced 100 and 0 make isZero true, so the contact prompt
                    // opens instead of PayActivity.
                    if(isZero(mAdapter.data.get(position).orderGoods)){
                        gotoChange(1)
                    }else{
                        val go1 = Intent(context, PayActivity::class.java)
                        go1.putExtra("orderSn", bean.orderNo)
                        // PayActivity gets the order number as orderSn and the deposit as a String
                        // built from depositAmount through BigDecimal.valueOf.
                        go1.putExtra("money", ""+BigDecimal.valueOf(mAdapter.data.get(position).depositAmount))
                        startActivity(go1)
                    }
                }
                R.id.qiandinghetong -> {
                    if(isZero(mAdapter.data.get(position).orderGoods)){
                        gotoChange(2)
                    }else{
                        // The contract branch also checks the prices first; only orders with every
                        // item priced above zero reach the verification check.
                        checkHt(bean.orderNo)
                    }
                }

            }
        }


        mAdapter.setOnItemClickListener { adapter, view, position ->
            val go = Intent(context, OrderPaymentActivity::class.java)
            // Tapping a row opens the payment screen with the order number under the key "order",
            // not "orderSn".
            go.putExtra("order", mAdapter.data.get(position).orderNo)
            startActivity(go)
        }
    }

    /**
     * isLoad true appends the page and closes the load-more footer; false replaces the whole list
     * and closes the refresh header.
     */
    fun getData(isLoad: Boolean) {

        // the first parameter keeps its default value
        Net.get.getAllOrder(page = pager, status = 1)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                //隐藏出错页面，显示内容
                mAdapter.setEmptyView(R.layout.pager_view_order_empty)
                // A successful response always switches the page from its loading or error state
                // to the content view.
                showPagerStatus(mSmartRefreshLayout).showContent()
                if (isLoad) {
                    // A null or empty page tells the layout there is no more data, so load-more
                    // stops being offered until the next refresh.
                    if (it.data.records == null || it.data.records.isEmpty()) {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        mSmartRefreshLayout.finishLoadMore()
                    }
                    mAdapter.addData(it.data.records)
                } else {
                    mAdapter.setList(it.data.records)
                    mSmartRefreshLayout.finishRefresh()
                }


            }, {
                // Both finish calls run because the caller could be either gesture. After a failed
                // load-more, only the page number is rolled back and the current list stays on
                // screen.
                mSmartRefreshLayout.finishRefresh()
                mSmartRefreshLayout.finishLoadMore()
                if (isLoad) pager--
                if (!isLoad) showPagerStatus(mSmartRefreshLayout).showError()
            })
    }

    /*
    *
    * 显示订单操作 取消订单 删除订单
    * */
    private fun showOrderDelAndCancel(paymentStatus: Int, mOrder: String) {
        var mText = ""

        // Status 4 or 5 offers deletion and status 0 offers cancellation. Any other status leaves
        // mText empty, and the method returns without showing a dialog.
        if (paymentStatus == 4 || paymentStatus == 5) {
            mText = "删除订单"
        }
        if (paymentStatus == 0) {
            mText = "取消订单"
        }
        if (TextUtils.isEmpty(mText)) {
            return
        }
        val mOderDialog = OrderBottomDialog(requireContext())
        mOderDialog.setText(mText)
        mOderDialog.setOnClickInterface(object : OrderBottomDialog.IOnClickInterface {
            override fun onChoose(name: String) {
                mOderDialog.dismiss()
                // Delete and cancel send the same JSON body, for example
                // {"type":"0","orderNo":"<order>"}.
                var params = mapOf<String, String>(
                    "type" to "0",
                    "orderNo" to mOrder
                )
                val requestBody =
                    RequestBody.create(
                        MediaType.parse("application/json"),
                        Gson().toJson(params)
                    )


                // The dialog passes back the text it was given, so exactly one of these branches
                // matches the mText chosen above.
                when (name) {
                    "删除订单" -> {
                        Net.get.delOrder(requestBody).compose(RxSchedulers.ioToMain())
                            .subscribe({
                                if (it.code == 200) {
                                    showSuccessTipDialog("订单删除成功")
                                    // A successful delete reloads page 1 directly.
                                    pager = 1
                                    getData(false)
                                } else {
                                    showFailTipDialog("订单删除失败")
                                }
                            }, {
                                showFailTipDialog("订单删除失败")
                            })
                    }
                    "取消订单" -> {
                        Net.get.canOrder(requestBody).compose(RxSchedulers.ioToMain())
                            .subscribe({
                                if (it.code == 200) {
                                    showSuccessTipDialog("订单取消成功")
                                    // A successful cancel reloads through the bus:
                                    // showIndexFragment in this fragment receives type
                                    // ShowOderStatus with 11 and refetches page 1.
                                    SendBus.sendBus("ShowOderStatus", 11)
                                } else {
                                    showFailTipDialog("订单取消失败")
                                }
                            }, {
                                showFailTipDialog("订单取消失败")
                            })
                    }
                }

            }
        })
        mOderDialog.show()
    }

    /**
     * First load: the loading state stays until getData shows content or the error page.
     */
    override fun lazyLoad() {
        //加载中
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)

    }

    //检查合同
    private fun checkHt(mOrderSn: String) {
        // A verification answer of "true" opens the contract screen. Any other value opens the
        // personal-info submission screen, and both get the order number as orderSn.
        val go = Intent()
        Net.get.getIsRz().compose(RxSchedulers.ioToMain()).subscribe {
            if (it.data == "true") {
                go.setClass(requireContext(), TheContractActivity::class.java)
            } else {
                go.setClass(requireContext(), SubmitPersonalActivity::class.java)

            }

            go.putExtra("orderSn", mOrderSn)
            startActivity(go)
        }

    }

    /**
     * Runs on the main thread. It reloads page 1 for ShowOderStatus carrying 11 and for any
     * HT_STATUS event, and ignores other types.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showIndexFragment(mSendBusManger: SendBusManger) {

        if (mSendBusManger.type == "ShowOderStatus") {
            val showOderStatus = mSendBusManger.t as Int
            if (showOderStatus == 11) {
                pager = 1
                getData(false)
            }
        }
        if (mSendBusManger.type == "HT_STATUS") {
            pager = 1
            getData(false)
        }
    }

    private fun gotoChange(mType: Int) {
        // 1 comes from the pay button and shows the payzeror text. Any other value, here 2 from
        // the contract button, shows pay_hetong. Both dialogs offer a one-to-one chat or
        // dismissal.
        if (mType == 1) {
            SelectDialog.show(
                context,
                "提示",
                getString(R.string.payzeror),
                "立即联系",
                { dialog, which ->
                    dialog.dismiss()
                    // The chat starts only while the fragment still has a context, that is, while
                    // it is attached.
                    context?.let { ImHelper.im1v1Chat(it) }
                },
                "稍后再说",
                { dialog, which -> dialog.dismiss() })
        } else {
            SelectDialog.show(
                context,
                "提示",
                getString(R.string.pay_hetong),
                "立即联系",
                { dialog, which ->
                    dialog.dismiss()
                    context?.let { ImHelper.im1v1Chat(it) }
                },
                "稍后再说",
                { dialog, which -> dialog.dismiss() })
        }
    }

    /**
     * Returns true as soon as one item's shopPrice is at or below zero, and false for an empty
     * list. compareTo ignores scale, so "0.00" counts as zero; for example, ["12.5", "0.00"]
     * returns true on the second item.
     */
    private fun isZero(orderGoods: List<OrderAllListModel.DataBean.RecordsBean.OrderGoodsBean>): Boolean {
        for (bean in orderGoods) {
            if (BigDecimal(bean.shopPrice).compareTo(BigDecimal(0)) <= 0) {
                return true
            }
        }
        return false
    }
}
