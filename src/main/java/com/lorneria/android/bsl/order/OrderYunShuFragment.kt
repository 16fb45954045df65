/*
 * Lists orders requested with status 7 in pages, with pull-to-refresh and load-more, and routes
 * taps to the contract, logistics or detail screens. initView binds the list and adapter and calls
 * initEvent. lazyLoad shows the loading state and loads page 1, and each later refresh or
 * load-more goes through getData. The pager field is the shared page cursor: refresh sets it to 1,
 * load-more raises it before the request, and a failed load-more lowers it again. A row tap opens
 * YiFaHuoActivity only for some tradeStatus and deliveryStatus values.
 */
package com.lorneria.android.bsl.order

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.LookContractActivity
import com.lorneria.android.bsl.adapter.OrderListAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.functions.Consumer

class OrderYunShuFragment() : BaseFragment() {
    private lateinit var mRecyclerView:RecyclerView
    private lateinit var mSmartRefreshLayout:SmartRefreshLayout
    private lateinit var mAdapter : OrderListAdapter
    /**
     * The page index starts at 1 and is read by getData when the request is built. After a failed
     * load-more of page 2 it is back at 1.
     */
    private var pager = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun initView() {
        // mRootView is force-unwrapped, so initView needs the root view to exist. The lateinit
        // fields set here must be assigned before lazyLoad or any listener runs.
        mRecyclerView = mRootView!!.findViewById(R.id.RecyclerView)
        mSmartRefreshLayout = mRootView!!.findViewById(R.id.SmartRefreshLayout)
        mAdapter = OrderListAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        initEvent()
    }
    private fun initEvent(){

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pager ++
                getData(true)
            }

        })
        // Only these two ids raise item-child clicks, and the when below handles each of them.
        mAdapter.addChildClickViewIds(R.id.chakanhetong,R.id.chankanwuliu)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val orderEntity = mAdapter.data[position]
            when (view.id) {
                R.id.chakanhetong -> {
                    val intent = Intent(context, LookContractActivity::class.java)
                    intent.putExtra("order", orderEntity.orderNo)
                    startActivity(intent)
                }
                R.id.chankanwuliu -> {
                    // The logistics screen gets the order number under the same "order" key as the
                    // contract screen.
                    val intent1 = Intent(context, LogisticsActivity::class.java)
                    intent1.putExtra("order", orderEntity.orderNo)
                    startActivity(intent1)
                }
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val orderEntity = mAdapter.data[position]
            val orderNo = orderEntity.orderNo
            val tradeStatus = orderEntity.tradeStatus
            // Navigation happens only when tradeStatus is 2 and deliveryStatus is 1 or 2. A null
            // in either field, or any other value, does nothing: tradeStatus 2 with deliveryStatus
            // 3 ignores the tap.
            if (tradeStatus != null) {
                if (tradeStatus == 2) {
                    val deliveryStatus = orderEntity.deliveryStatus
                    if (deliveryStatus != null) {
                        if (deliveryStatus == 1) {
                            val intent = Intent(context, YiFaHuoActivity::class.java)
                            intent.putExtra("order", orderNo)
                            startActivity(intent)
                        } else if (deliveryStatus == 2) {
                            val intent = Intent(context, YiFaHuoActivity::class.java)
                            intent.putExtra("order", orderNo)
                            startActivity(intent)
                        }
                    }
                }
            }
        }

    }
    /**
     * When isLoad is true, the page in pager is appended. Otherwise the list is replaced, as on
     * first load or refresh.
     */
    private fun getData(isLoad : Boolean){
        // the first query parameter keeps its default value
        Net.get
            .getAllOrder(page = pager, status = 7)
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer {t ->
                mAdapter.setEmptyView(R.layout.pager_view_order_empty)
                // The empty layout is set before content is shown, so a page without records shows
                // pager_view_order_empty.
                showPagerStatus(mSmartRefreshLayout).showContent()
               if (isLoad){
                   // A null or empty page ends paging with finishLoadMoreWithNoMoreData. Otherwise
                   // only the footer is closed.
                   if (t.data.records.isNullOrEmpty())
                       mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                   else
                       mSmartRefreshLayout.finishLoadMore()
                    // addData runs after the footer is finished in both cases, including for an
                    // empty page.
                    mAdapter.addData(t.data.records)
               }else{
                   mAdapter.setList(t.data.records)
                   mSmartRefreshLayout.finishRefresh()
               }

            },Consumer {t ->
                mSmartRefreshLayout.finishRefresh()
                mSmartRefreshLayout.finishLoadMore()
                // Only a failed load-more rolls pager back. A failed refresh shows the error state
                // and leaves pager at 1.
                if (isLoad) {
                    pager--
                } else {
                    showPagerStatus(mSmartRefreshLayout).showError()
                }
            })
    }

    override fun lazyLoad() {
        // pager still holds 1 here, so the first fetch requests page 1 after the loading state
        // appears.
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }

    override fun initImmersionBar() {
    }
}
