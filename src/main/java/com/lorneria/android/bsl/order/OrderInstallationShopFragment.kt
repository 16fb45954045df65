/*
 * Shows a paged list of orders fetched with status 8, with pull-to-refresh and load-more handled
 * by SmartRefreshLayout. lazyLoad shows a loading state and fetches the first page. Refresh resets
 * the page counter to 1 and replaces the list, while load-more increments it and appends the
 * results. Tapping a row, or either of its two child buttons, opens another screen and passes the
 * row's orderNo under the "order" extra. The pager field is shared by the listeners and getData,
 * and the error path steps it back after a failed load-more.
 */
package com.lorneria.android.bsl.order

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.LookContractActivity
import com.lorneria.android.bsl.adapter.OrderListAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.model.OrderAllListModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.functions.Consumer

/**
 * 上门安装的订单
 * */
class OrderInstallationShopFragment : BaseFragment() {

    private lateinit var mAdapter: OrderListAdapter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    /**
     * Page number sent to getAllOrder. It starts at 1, refresh resets it to 1, and it is
     * incremented before each load-more request.
     */
    private var pager: Int = 1
    
    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun initView() {
        // The views and adapter must be assigned before initEvent runs, because initEvent
        // registers listeners on these lateinit fields.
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
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pager++
                getData(true)
            }
        })
        // The adapter reports child clicks only for views whose ids are registered here, so both
        // ids must be listed for the when branches below to fire.
        mAdapter.addChildClickViewIds(R.id.chakanhetong, R.id.chankanwuliu)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position indexes mAdapter.data, the same list that setList and addData fill in
                // getData.
                val bean = mAdapter.data[position]
                when(view.id) {
                    R.id.chankanwuliu -> {
                        val intent = Intent(context, LogisticsActivity::class.java)
                        intent.putExtra("order", bean.orderNo)
                        startActivity(intent)
                    }
                    R.id.chakanhetong -> {
                        val intent = Intent(context, LookContractActivity::class.java)
                        intent.putExtra("order", bean.orderNo)
                        startActivity(intent)
                    }
                }
            }
        })
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean = mAdapter.data[position]
                val intent = Intent(context, ShangMenAnZhuangActivity::class.java)
                intent.putExtra("order", bean.orderNo)
                startActivity(intent)
            }
        })
    }

    private fun getData(isLoad: Boolean) {
        // The first parameter of getAllOrder keeps its default value
        Net.get.getAllOrder(page = pager, status = 8)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { bean ->
                    mAdapter.setEmptyView(R.layout.pager_view_order_empty)
                    // Any successful response switches the page to content, even when no records
                    // come back; the empty view set just above then covers an empty list.
                    showPagerStatus(mSmartRefreshLayout).showContent()
                    if (isLoad) {
                        // For example, if page 3 returns no records, load-more is closed while
                        // pager stays at 3; a later refresh resets it to 1.
                        if (bean.data.records.isNullOrEmpty()) {
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
                        } else {
                            mSmartRefreshLayout.finishLoadMore()
                        }
                        mAdapter.addData(bean.data.records)
                    } else {
                        // Refresh replaces the whole list with the first page instead of
                        // appending, so rows from earlier pages are dropped.
                        mAdapter.setList(bean.data.records)
                        mSmartRefreshLayout.finishRefresh()
                    }
                }, Consumer {
                    // One error handler serves both refresh and load-more, so both indicators are
                    // stopped. A failed load-more steps the page back so it is requested again.
                    if (isLoad) {
                        pager--
                    }
                    mSmartRefreshLayout.finishRefresh()
                    mSmartRefreshLayout.finishLoadMore()
                    // The error page is shown only for refresh or the first load; a failed
                    // load-more keeps the rows already loaded on screen.
                    if (!isLoad) showPagerStatus(mSmartRefreshLayout).showError()
                })

    }

    override fun initImmersionBar() {
    }

    override fun lazyLoad() {
        // The loading state shown here is replaced in getData, by content on success or by the
        // error page on failure, since this request passes isLoad as false.
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }
}
