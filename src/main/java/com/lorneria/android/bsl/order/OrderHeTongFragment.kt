/*
 * Shows a paged list of orders requested with status 2, with pull-to-refresh and load-more.
 * initView sets up the list and adapter and then calls initEvent, which installs the refresh and
 * load-more listeners and the row click handlers. lazyLoad does the first fetch. The shared pager
 * counter is reset to 1 on refresh, after a delete and on matching bus events; it is raised on
 * load-more and lowered again if that request fails. Row buttons lead to payment, contract signing
 * or a cancel/delete dialog, but a contact dialog replaces payment and signing when any goods item
 * is priced at zero or below.
 */
package com.lorneria.android.bsl.order

import android.content.DialogInterface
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

/**
 * showIndexFragment below only receives SendBusManger events while this fragment is registered
 * with EventBus.
 */
@BindEventBus
class OrderHeTongFragment : BaseFragment() {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mAdapter: OrderListAdapter
    /**
     * One-based number of the page most recently requested; getData reads it, and the listeners
     * and bus handlers change it before calling getData.
     */
    var pager = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun initImmersionBar() {
    }

    override fun initView() {
        // Requires the root view to be inflated already; the !! throws if mRootView is still null.
        mRecyclerView = mRootView!!.findViewById(R.id.RecyclerView)
        mSmartRefreshLayout = mRootView!!.findViewById(R.id.SmartRefreshLayout)
        mAdapter = OrderListAdapter()
        mRecyclerView.layoutManager = (LinearLayoutManager(activity))
        mRecyclerView.adapter = mAdapter
        // Must run after mAdapter is assigned, since initEvent uses the lateinit adapter.
        initEvent()
    }


    private fun initEvent() {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Going back to page 1 with isLoad false makes getData replace the whole list.
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request; getData's error branch lowers it again so the same
                // page is asked for next time.
                pager++
                getData(true)
            }

        })
        // Only views registered here trigger the child click listener below.
        mAdapter.addChildClickViewIds(
            R.id.ops_iv,
            R.id.zhifudingjin
            ,R.id.qiandinghetong
        )
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val bean = mAdapter.data[position]
            when (view.id) {
                R.id.ops_iv -> showOrderDelAndCancel(bean.tradeStatus, bean.orderNo)
                R.id.zhifudingjin -> {//支付定金
                    // If any goods item is priced at zero or below, the contact dialog is shown
                    // instead of payment.
                    if (isZero(mAdapter.data[position].orderGoods)) {
                        gotoChange(1)
                    } else {
                        val intent = Intent(context, PayActivity::class.java)
                        intent.putExtra("orderSn", bean.orderNo)
                        // BigDecimal.valueOf turns the deposit into the string extra; for a double
                        // it uses the shortest decimal form, so 0.1 is sent as "0.1".
                        intent.putExtra("money", "" + BigDecimal.valueOf(mAdapter.data[position].depositAmount))
                        startActivity(intent)
                    }
                }
              R.id.qiandinghetong ->{
                  if (isZero(mAdapter.data[position].orderGoods)) {
                      gotoChange(2)
                  }else{
                      checkHt(bean.orderNo)
                  }

              }
            }
        }
        // Tapping the row itself opens the order's detail screen, passing the order number under
        // "order".
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                (Intent(
                    context,
                    OrderPaymentActivity::class.java
                ).putExtra("order", mAdapter.data[position].orderNo))
            )
        }
    }

    fun getData(isLoad: Boolean) {
        // The status filter is fixed at 2; only the page number changes between calls.
        Net.get.getAllOrder(page = pager, status = 2).compose(RxSchedulers.ioToMain()
        ).subscribe({
            mAdapter.setEmptyView(R.layout.pager_view_order_empty)
            showPagerStatus(mSmartRefreshLayout).showContent()
            // On load-more, an empty or null page ends paging with "no more data", and the rows
            // are appended.
            if (isLoad) {
                if (it.data.records == null || it.data.records.isEmpty()) {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    mSmartRefreshLayout.finishLoadMore()
                }
                mAdapter.addData(it.data.records)
            } else {
                // On refresh, the whole list is replaced.
                mAdapter.setList(it.data.records)
                mSmartRefreshLayout.finishRefresh()
            }
        }, {
            // Example: a failed load of page 3 puts pager back to 2, so the next load-more asks
            // for page 3 again.
            if (isLoad) {
                pager--
            }
            // Both indicators are finished because this one handler serves both refresh and
            // load-more.
            mSmartRefreshLayout.finishRefresh()
            mSmartRefreshLayout.finishLoadMore()
            // The error page is shown only for a refresh, so rows already loaded stay visible when
            // a load-more fails.
            if (!isLoad) showPagerStatus(mSmartRefreshLayout).showError()
        })
    }

    override fun lazyLoad() {
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }

    /**
     * Receives the row's tradeStatus: 4 or 5 offers delete, 0 offers cancel, and any other value
     * returns without showing a dialog.
     */
    private fun showOrderDelAndCancel(paymentStatus: Int, mOrder: String) {
        var text = ""
        if (paymentStatus == 4 || paymentStatus == 5) {
            text = "删除订单"
        }
        if (paymentStatus == 0) {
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
                // Delete and cancel send the same JSON body, with type "0" and the order number.
                val jsonObj = mapOf("type" to "0", "orderNo" to mOrder)
                val body = RequestBody.create(
                    MediaType.parse("application/json"),
                    Gson().toJson(jsonObj)
                )
                when (name) {
                    "删除订单" -> Net.get.delOrder(body)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe({
                            if (it.code == 200) {
                                showSuccessTipDialog("订单删除成功")
                                // After a delete the list reloads from page 1 here.
                                pager = 1
                                getData(false)
                            } else {
                                showFailTipDialog("订单删除失败")
                            }
                        }, {
                            showFailTipDialog("订单删除失败")
                        })
                    "取消订单" -> Net.get.canOrder(body)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe({
                            if (it.code == 200) {
                                showSuccessTipDialog("订单取消成功")
                                // After a cancel a bus event is posted instead; showIndexFragment
                                // reloads page 1 when it sees type "ShowOderStatus" with value 11.
                                SendBus.sendBus("ShowOderStatus",11)
                            } else {
                                showFailTipDialog("订单取消失败")
                            }
                        }, {
                            showFailTipDialog("订单取消失败")
                        })
                }
            }
        })
        dialog.show()
    }
    //签合同
    private fun checkHt(mOrderSn: String) {
        val mIntent = Intent()
        Net.get.getIsRz()
            .compose(RxSchedulers.ioToMain()).subscribe {
                // The server flag is compared as the string "true"; any other value sends the user
                // to the personal-details screen instead of the contract screen.
                if(it.data=="true"){
                    mIntent.setClass(requireContext(), TheContractActivity::class.java)
                }else{
                    mIntent.setClass(requireContext(), SubmitPersonalActivity::class.java)
                }
                mIntent.putExtra("orderSn",mOrderSn)
                startActivity(mIntent)

            }
    }

    /**
     * Runs on the main thread, so it can update the list and the refresh layout directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showIndexFragment(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "ShowOderStatus") {
            var mPar = mSendBusManger.t as Int
            if (mPar == 11) {
                pager = 1
                getData(false)
            }
        }
        if (mSendBusManger.type == "HT_STATUS") {
            pager = 1
            getData(false)
        }
    }
    /**
     * Type 1 uses the deposit message and any other value uses the contract message; both give a
     * button that opens a one-to-one chat, but only while the fragment still has a context.
     */
    private fun gotoChange(mType: Int){
        if(mType == 1){
            SelectDialog.show(context, "提示", getString(R.string.payzeror), "立即联系", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
              context?.let {
                  ImHelper.im1v1Chat(it)
              }
            }, "稍后再说", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })

        }else{
            SelectDialog.show(context, "提示", getString(R.string.pay_hetong), "立即联系", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                context?.let {
                    ImHelper.im1v1Chat(it)
                }
            }, "稍后再说", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })

        }

    }
    /**
     * Returns true at the first goods item priced at or below zero, and false for an empty list.
     * Example: prices "12.00" then "0" return true on the second item.
     */
    private fun isZero(orderGoods: List<OrderAllListModel.DataBean.RecordsBean.OrderGoodsBean>): Boolean {
       orderGoods.forEach {//只要有一个商品是0 就是
           if(BigDecimal(it.shopPrice) <= BigDecimal(0)){
               return true
           }

       }
        return  false

    }

}
