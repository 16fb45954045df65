/*
 * Shows a paged, pull-to-refresh list of orders fetched with status 5, and opens another screen
 * when a row or one of its two child buttons is tapped. lazyLoad starts the first fetch as a
 * refresh. After that, SmartRefreshLayout callbacks drive getData and share the pager field as the
 * page to request. A refresh resets pager to 1 and replaces the adapter's list, while a load-more
 * advances pager and appends. initView must run before initEvent and getData, because it assigns
 * the lateinit views and adapter they use.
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

class OrderZhiZuoFragment : BaseFragment() {
    private lateinit var mAdapter: OrderListAdapter
    /**
     * Page number sent to getAllOrder; it starts at 1, is incremented before each load-more and is
     * rolled back if that request fails, so the next load-more asks for the same page again.
     */
    private var pager = 1
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    override fun initImmersionBar() {}
    override fun initView() {
        mRecyclerView = mRootView!!.findViewById(R.id.RecyclerView)
        mSmartRefreshLayout = mRootView!!.findViewById(R.id.SmartRefreshLayout)
        mAdapter = OrderListAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        initEvent()
    }
    private fun initEvent() {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Example: with pages 1 to 3 loaded, a refresh sets pager back to 1 and
                // getData(false) replaces every row with page 1.
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pager++
                getData(true)
            }
        })
        // The adapter reports child clicks only for ids registered here, so both button ids must
        // be listed for the listener below to fire.
        mAdapter.addChildClickViewIds(R.id.chakanhetong, R.id.tixingfahuo)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val bean = mAdapter.data[position]
            when (view.id) {
                R.id.chakanhetong -> {
                    val intent = Intent(getContext(), LookContractActivity::class.java)
                    intent.putExtra("order",bean.orderNo)
                    startActivity(intent)
                }
                R.id.tixingfahuo -> {
                    WaitDialog.show(getContext(),"提醒中");
                    // Wait two seconds in the background, then report success on the main thread
                    Thread {
                        try {
                            Thread.sleep(2000)
                            RunUtils.getInstance()?.mainThread()?.execute{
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
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(getContext(), WeiKaunActivity::class.java)
            intent.putExtra("order", mAdapter.data[position].orderNo)
            startActivity(intent)
        }
    }

    private fun getData(isLoad: Boolean) {
        Net.get.getAllOrder(page = pager, status = 5)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                // The empty view is attached only once a response arrives, and showContent
                // replaces the loading state that lazyLoad set.
                mAdapter.setEmptyView(R.layout.pager_view_order_empty)
                showPagerStatus(mSmartRefreshLayout).showContent()

                if (isLoad) {
                    // A null or empty page marks the layout as having no more data instead of just
                    // ending the load-more animation.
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
                // Both finish calls run because this callback doesn't know which gesture is
                // active; the error page is shown only for a refresh, so a failed load-more keeps
                // the rows already on screen.
                if (isLoad) pager--
                mSmartRefreshLayout.finishRefresh()
                mSmartRefreshLayout.finishLoadMore()
                if (!isLoad) showPagerStatus(mSmartRefreshLayout).showError()

            })
    }

    override fun lazyLoad() {
        // On first display the loading state is shown and page 1 is fetched as a refresh, which
        // replaces the adapter list.
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }
}
