/*
 * Shows a paged list of orders fetched with status 11 and lets the user open, cancel or delete
 * them. Lists load through getData, which SmartRefreshLayout drives: pull-to-refresh resets to
 * page 1 and replaces the list, and load-more advances the page and appends. The ops_iv button on
 * a row opens a bottom dialog whose label depends on the order's trade status. A confirmed cancel
 * posts a "ShowOderStatus" event, which this fragment also receives to reload page 1. A confirmed
 * delete reloads page 1 directly.
 */
package com.lorneria.android.bsl.order

import android.content.Intent
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.OrderListAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.model.OrderAllListModel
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

@BindEventBus
class OrderCancelFragment:BaseFragment() {
    /**
     * Page number of the last request; refresh sets it to 1 before fetching, and load-more raises
     * it before fetching.
     */
    var pager = 1
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSmartRefreshLayout:SmartRefreshLayout
    private lateinit var mAdapter:OrderListAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun initView() {
        // Both views come from the inflated root, so initView must run before initEvent, lazyLoad
        // or getData touch these lateinit fields.
        mRecyclerView = mRootView!!.findViewById(R.id.RecyclerView)
        mSmartRefreshLayout = mRootView!!.findViewById(R.id.SmartRefreshLayout)
        mAdapter = OrderListAdapter()
        mRecyclerView.layoutManager =  LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        initEvent()
    }

    private fun initEvent() {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pager +=1
                getData(true)
            }

        })
        // Tapping a row opens TheCloseActivity, passing that row's order number under the "order"
        // extra.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(context,TheCloseActivity::class.java)
            intent.putExtra("order",mAdapter.data[position].orderNo)
            startActivity(intent)
        }
        // Child clicks are only reported for registered view ids, so without this the ops_iv
        // listener below never fires.
        mAdapter.addChildClickViewIds(R.id.ops_iv)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (val bean = mAdapter.data[position]) {

                else -> {
                    when (view.id) {
                        R.id.ops_iv ->{
                            showOrderDelAndCancel(bean.tradeStatus,bean.orderNo)
                        }

                    }

                }
            }
        }
    }

    /**
     * Status 4 or 5 gets the delete label and status 0 the cancel label. Any other status leaves
     * the string empty, so no dialog is shown.
     */
    private fun showOrderDelAndCancel(paymentStatus: Int, mOrder: String) {
        var str = ""
        if (paymentStatus == 4||paymentStatus == 5) {
            str = "删除订单"
        }
        if (paymentStatus == 0) {
            str = "取消订单"
        }
        if (TextUtils.isEmpty(str)) return
        val dialog = OrderBottomDialog(requireContext());
        dialog.setText(str)
        dialog.setOnClickInterface(object : OrderBottomDialog.IOnClickInterface {

            // The chosen name is matched against the same label strings set above, so a label and
            // its branch must stay identical. Both requests send the same JSON body,
            // {"type":"0","orderNo":…}.
            override fun onChoose(name: String) {
                dialog.dismiss()
                val map = mapOf("type" to "0", "orderNo" to mOrder)
                val body =
                    RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
                when (name) {
                    "取消订单" -> {
                        Net.get.canOrder(body)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe(Consumer { model: CodeModel ->
                                if (model.code == 200){
                                    showSuccessTipDialog("订单取消成功")
                                    // This fragment also subscribes to this event, so a successful
                                    // cancel reloads page 1 through showIndexFragment rather than
                                    // by a direct call.
                                    SendBus.sendBus("ShowOderStatus",11)
                                }else{
                                    showFailTipDialog("订单取消失败")
                                }
                            }, Consumer {
                                showFailTipDialog("订单取消失败")
                            })
                    }

                    "删除订单" -> {
                        Net.get.delOrder(body)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe(Consumer { model: CodeModel ->
                                if (model.code == 200){
                                    showSuccessTipDialog("订单删除成功")
                                    // After a delete the list restarts from page 1 and replaces
                                    // the adapter data.
                                    pager = 1
                                    getData(false)
                                }else{
                                    showFailTipDialog("订单删除失败")
                                }
                            }, Consumer {
                                showFailTipDialog("订单删除失败")
                            })
                    }
                    else -> {}
                }


            }

        })
        dialog.show()
    }



    /**
     * isLoad selects load-more (append) or refresh (replace). Each success sets the empty view and
     * switches the pager to content before the data is applied.
     */
    fun getData(isLoad: Boolean) {
        // first parameter of getAllOrder keeps its default value
        Net.get.getAllOrder(page = pager, status = 11)
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer { model: OrderAllListModel ->
                mAdapter.setEmptyView(R.layout.pager_view_order_empty)
                showPagerStatus(mSmartRefreshLayout).showContent()
                if (isLoad) {
                    // An empty page on load-more marks the end of data. The empty list is still
                    // passed to addData. For example, with pager at 4 and no records, no further
                    // load-more is offered.
                    if (model.data.records.isNullOrEmpty()) {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                    }else{
                        mSmartRefreshLayout.finishLoadMore()
                    }
                    mAdapter.addData(model.data.records)
                } else {
                    mAdapter.setList(model.data.records)
                    mSmartRefreshLayout.finishRefresh()
                }
            }, Consumer<Throwable> {
                // The error path finishes both refresh and load-more. A failed load-more steps the
                // page number back so the same page is asked for again.
                if (isLoad) pager -= 1
                mSmartRefreshLayout.finishRefresh()
                mSmartRefreshLayout.finishLoadMore()
                // The error view is shown only for a refresh, so a failed load-more keeps the rows
                // already shown.
                if (!isLoad) showPagerStatus(mSmartRefreshLayout).showError()
            })
    }

    override fun lazyLoad() {

        // The first visible load shows the loading state, then fetches page 1 as a refresh.
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showIndexFragment(mSendBusManger: SendBusManger){
        // Reacts only to events typed "ShowOderStatus" whose value is 11, which matches the status
        // this list requests.
        if (mSendBusManger.type == "ShowOderStatus" && mSendBusManger.t as Int == 11){
            pager = 1
            getData(false)
        }
    }

    override fun initImmersionBar() {

    }


}
