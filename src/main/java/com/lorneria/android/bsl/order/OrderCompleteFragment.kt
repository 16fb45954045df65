/*
 * Shows a paged list of orders fetched with status 10. Each row can open a contract, logistics or
 * order detail screen, and can offer a cancel or delete action depending on the row's trade
 * status. initView binds the views and listeners, then lazyLoad shows a loading page and fetches
 * page 1. After that, pull-to-refresh and load-more both go through getData, which keeps pager in
 * step with what the adapter holds. A successful delete reloads page 1 directly, a successful
 * cancel posts a "ShowOderStatus" bus event with 11, and an incoming "ShowOderStatus" event with
 * 10 reloads page 1.
 */
package com.lorneria.android.bsl.order

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.LookContractActivity
import com.lorneria.android.bsl.adapter.OrderListAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.model.OrderAllListModel.DataBean.RecordsBean
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.SendBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import io.reactivex.functions.Consumer

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 已完成 fragment
 */
@BindEventBus
class OrderCompleteFragment : BaseFragment() {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mAdapter: OrderListAdapter
    /**
     * Number of the last requested page; it starts at 1, is reset to 1 on refresh, delete and
     * status events, and is raised before each load-more request.
     */
    var pager = 1
    override fun getLayoutId(): Int = R.layout.activity_order

    override fun initImmersionBar() {
    }

    override fun initView() {
        // The !! throws a NullPointerException if mRootView is still null when initView runs.
        mRecyclerView = mRootView!!.findViewById(R.id.RecyclerView)
        mSmartRefreshLayout = mRootView!!.findViewById(R.id.SmartRefreshLayout)
        mAdapter = OrderListAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        // Listeners are attached only after the adapter is created, since initEvent reads
        // mAdapter.
        initEvent()
    }

    private fun initEvent() {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh always restarts from page 1 and replaces the list rather than appending
                // to it.
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request, and getData's error branch lowers it
                // again, so a failed load-more retries the same page next time: 2 becomes 3, the
                // request fails, and pager goes back to 2.
                pager++
                getData(true)
            }

        })

        // Only these three child view ids are delivered to onItemChildClick below.
        mAdapter.addChildClickViewIds(R.id.chakanhetong, R.id.chankanwuliu, R.id.ops_iv)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The row is looked up by position in the adapter's current data, so it reflects
                // whatever getData last set or appended.
                val bean = mAdapter.data[position]
                when (view.id) {
                    R.id.chakanhetong -> {//查看合同
                        val intent = Intent(context, LookContractActivity::class.java)
                        intent.putExtra("order", bean.orderNo)
                        startActivity(intent)
                    }
                    R.id.chankanwuliu -> {//查看物流
                        val intent = Intent(context, LogisticsActivity::class.java)
                        intent.putExtra("order", bean.orderNo)
                        startActivity(intent)
                    }
                    R.id.ops_iv -> {//更多操作
                        // tradeStatus decides which action, if any, the bottom dialog offers.
                        showOrderDelAndCancel(bean.tradeStatus,bean.orderNo)
                    }
                }
            }
        })

        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A row tap opens CompleteOrderActivity with the order number under the same
                // "order" extra key the child buttons use.
                val intent = Intent(context, CompleteOrderActivity::class.java)
                intent.putExtra("order", mAdapter.data[position].orderNo)
                startActivity(intent)
            }
        })

    }

    /**
     * Fetches page pager of orders with status 10; isLoad true appends the result and ends a
     * load-more, false replaces the list and ends a refresh.
     */
    fun getData(isLoad: Boolean) {
        Net.get.getAllOrder(page = pager, status = 10).compose(RxSchedulers.ioToMain()).subscribe(
                Consumer {
                    // The empty view is set on every success, so a refresh that returns no records
                    // shows the empty-order layout.
                    mAdapter.setEmptyView(R.layout.pager_view_order_empty)
                    showPagerStatus(mSmartRefreshLayout).showContent()
                    if (isLoad) {
                        // A null or empty page on load-more marks the end of data, which stops
                        // further load-more requests.
                        if (it.data.records.isNullOrEmpty()) {
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            mSmartRefreshLayout.finishLoadMore()
                        }
                        mAdapter.addData(it.data.records)
                    } else {
                        mAdapter.setList(it.data.records)
                        mSmartRefreshLayout.finishRefresh()
                    }
                },
                Consumer {
                    // Both finish calls run because this handler serves both refresh and
                    // load-more, and only one of them is pending.
                    mSmartRefreshLayout.finishRefresh()
                    mSmartRefreshLayout.finishLoadMore()
                    // Only a failed refresh replaces the content with the error page; a failed
                    // load-more keeps the rows already shown.
                    if (isLoad) pager--
                    if (!isLoad) showPagerStatus(mSmartRefreshLayout).showError()
                }
        )
    }

    override fun lazyLoad() {
        // The first load shows the loading page, which getData's success or error branch then
        // replaces.
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }

    /**
     * 展示删除订单和取消订单
     */
    private fun showOrderDelAndCancel(paymentStatus: Int,mOrder:String) {
        //支付状态 4、5可以删除订单   0可以取消订单
        var name = if (paymentStatus == 4 || paymentStatus == 5)  "删除订单" else ""
        // Status 0 offers cancel and 4 or 5 offer delete; any other status, such as 3, leaves name
        // empty and returns without a dialog.
        if (paymentStatus == 0) name = "取消订单"
        if (TextUtils.isEmpty(name)) {
            return
        }
        val dialog = OrderBottomDialog(requireContext())
        dialog.setText(name)
        dialog.setOnClickInterface(object : OrderBottomDialog.IOnClickInterface {
            override fun onChoose(name: String) {
                dialog.dismiss()
                // Cancel and delete both send the same JSON body, {"type":"0","orderNo":...},
                // built with Gson.
                val reqMap = mapOf("type" to "0", "orderNo" to mOrder)
                val requestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(reqMap))
                // The label passed back by the dialog selects the request; a label matching
                // neither branch sends nothing.
                when (name) {
                    "取消订单" -> {
                        Net.get.canOrder(requestBody).compose(RxSchedulers.ioToMain()).subscribe(Consumer {
                            if (it.code == 200) {
                                showSuccessTipDialog("订单取消成功")
                                // Posts status 11 on the bus; this fragment's own handler reloads
                                // only on 10, so this event does not refresh the list here.
                                SendBus.sendBus("ShowOderStatus", 11)
                            } else {
                                showFailTipDialog("订单取消失败")
                            }
                        }, Consumer {
                            showFailTipDialog("订单取消失败")
                        })
                    }
                    "删除订单" -> {
                        Net.get.delOrder(requestBody).compose(RxSchedulers.ioToMain()).subscribe(Consumer {
                            if (it.code == 200) {
                                showSuccessTipDialog("订单删除成功")
                                // After a delete the list is reloaded from page 1 so the removed
                                // order disappears.
                                pager=1
                                getData(false)
                            } else {
                                showFailTipDialog("订单删除失败")
                            }
                        }, Consumer {
                            showFailTipDialog("订单删除失败")
                        })
                    }
                }
            }
        })
        dialog.show()
    }

    /**
     * 收到订单状态通知，刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showIndexFragment(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "ShowOderStatus") {
            // The cast expects t to be an Int for this event type; only the value 10 triggers a
            // reload from page 1.
            when (mSendBusManger.t as Int) {
               10 ->{
                   pager=1;
                   getData(false)
               }
            }
        }
    }

}
