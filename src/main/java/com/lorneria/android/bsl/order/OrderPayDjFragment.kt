/*
 * Shows a paged list of orders fetched with status 3, with pull-to-refresh, load-more and a
 * separate loading, content or error state. lazyLoad starts the first request, and the refresh
 * layout's listener drives later ones through getData, which reads the shared pager field. getData
 * either replaces the adapter's list (refresh) or appends to it (load-more). Row buttons open a
 * contract screen or show a timed reminder dialog, and tapping a row opens ZhiZuoActivity with the
 * order number.
 */
package com.lorneria.android.bsl.order

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.LookContractActivity
import com.lorneria.android.bsl.adapter.OrderListAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.model.OrderAllListModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.RunUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.functions.Consumer

class OrderPayDjFragment : BaseFragment() {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mAdapter: OrderListAdapter
    /**
     * One-based page index. Refresh sets it to 1, load-more raises it before requesting, and a
     * failed load-more lowers it again: at page 3 a failure returns it to 2, so the next load-more
     * asks for 3 again.
     */
    private var pager = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun initView() {
        // mRootView must already be set by BaseFragment, or the !! throws.
        mRecyclerView = mRootView!!.findViewById(R.id.RecyclerView)
        mSmartRefreshLayout = mRootView!!.findViewById(R.id.SmartRefreshLayout)
        mAdapter = OrderListAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        // Runs last because it registers listeners on mAdapter and mSmartRefreshLayout, which are
        // lateinit and would throw if read before assignment.
        initEvent()
    }

    private fun initEvent() {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the call because getData reads pager when it builds the request.
                pager++
                getData(true)
            }
        })
        //单项点击
        mAdapter.addChildClickViewIds(R.id.tixingjiaji, R.id.chakanhetong)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val model = mAdapter.data[position]
            val viewId = view.id
            when (viewId) {
                R.id.chakanhetong -> {
                    val intent = Intent(context, LookContractActivity::class.java)
                    intent.putExtra("order", model.orderNo)
                    startActivity(intent)
                }
                R.id.tixingjiaji -> {
                    WaitDialog.show(context, "提醒中")
                    // The sleep runs off the main thread so the UI stays responsive while the
                    // dialog shows. No request is made here; the reminder is only a timed dialog.
                    Thread {
                        try {
                            // Wait two seconds, then confirm the reminder on the main thread
                            Thread.sleep(2000)
                            // The ?. chain skips the whole block if getInstance or mainThread
                            // returns null.
                            RunUtils.getInstance()?.mainThread()?.execute {
                                WaitDialog.dismiss()
                                showSuccessTipDialog("提醒完成")
                            }
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }.start()
                }
            }
        }
        //条目点击
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(context, ZhiZuoActivity::class.java)
            val model = mAdapter.data[position]
            intent.putExtra("order", model.orderNo)
            startActivity(intent)
        }
    }

    private fun getData(isLoad: Boolean) {
        // Only the page number varies between calls; the status filter is always 3.
        Net.get.getAllOrder(page = pager, status = 3)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : Consumer<OrderAllListModel> {
                override fun accept(model: OrderAllListModel) {
                    // Set on every success so that an empty list shows the order empty layout
                    // instead of a blank list.
                    mAdapter.setEmptyView(R.layout.pager_view_order_empty)
                    showPagerStatus(mSmartRefreshLayout).showContent()
                    if (isLoad) {
                        // A null or empty page on load-more tells the layout there is no more
                        // data; otherwise it just ends the load-more animation.
                        if (model.data.records == null || model.data.records.isEmpty()) {
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            mSmartRefreshLayout.finishLoadMore()
                        }
                        model.data.records?.let { mAdapter.addData(it) }
                    } else {
                        // Refresh replaces the whole list with the first page.
                        mAdapter.setList(model.data.records)
                        mSmartRefreshLayout.finishRefresh()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    // The error callback finishes both refresh and load-more. A failed load-more
                    // steps the page number back so the same page is requested again.
                    if (isLoad) {
                        pager--
                    }
                    mSmartRefreshLayout.finishRefresh()
                    mSmartRefreshLayout.finishLoadMore()
                    // Only a failed refresh shows the error page; a failed load-more keeps the
                    // rows already shown.
                    if (!isLoad) showPagerStatus(mSmartRefreshLayout).showError()
                }
            })
    }

    override fun lazyLoad() {
        // Uses the current pager, which is 1 until refresh or load-more changes it.
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }

    override fun initImmersionBar() {}
}
