/*
 * Shows a paged list of orders requested with status 4, with pull-to-refresh and load-more driven
 * by SmartRefreshLayout. initView binds the list and adapter and then calls initEvent. lazyLoad
 * shows the loading state and loads page 1, and every later refresh or load-more goes through
 * getData. The pager field is the shared page cursor between the listeners and the request. Taps
 * on two child views open the contract or payment screens, and a tap on the rest of the row opens
 * PayWeiKaunActivity.
 */
package com.lorneria.android.bsl.order

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.LookContractActivity
import com.lorneria.android.bsl.activity.pay.PayActivity
import com.lorneria.android.bsl.adapter.OrderListAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.functions.Consumer

import java.math.BigDecimal

class OrderXIaFragment() : BaseFragment() {
    private lateinit var mRecyclerView:RecyclerView
    private lateinit var mSmartRefreshLayout:SmartRefreshLayout
    private lateinit var mAdapter : OrderListAdapter
    /**
     * The page index starts at 1. Refresh resets it to 1, and load-more raises it before the
     * request. A failed load-more lowers it again, so a failed request for page 3 leaves it at 2.
     */
    private var pager = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun initView() {
        // mRootView is force-unwrapped, so the root view must already exist here. These lateinit
        // fields must be set before lazyLoad or any listener uses them.
        mRecyclerView = mRootView!!.findViewById(R.id.RecyclerView)
        mSmartRefreshLayout = mRootView!!.findViewById(R.id.SmartRefreshLayout)
        mAdapter = OrderListAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        // This runs only after mAdapter is assigned, because initEvent registers click handlers on
        // it.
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
        // Only the ids registered here raise item-child clicks, and the when below handles exactly
        // these two.
        mAdapter.addChildClickViewIds(R.id.chakanhetong,R.id.zhifuweikuan)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val bean = mAdapter.data[position]

            when (view.id) {
                R.id.chakanhetong -> {
                    val intent = Intent(context, LookContractActivity::class.java)
                    intent.putExtra("order",bean.orderNo)
                    startActivity(intent)
                }
                R.id.zhifuweikuan -> {
                    val intent = Intent(context, PayActivity::class.java)
                    intent.putExtra("orderSn",bean.orderNo)
                    // The amount goes through BigDecimal.valueOf and is sent as a string extra, so
                    // 1.5 arrives as "1.5". The order number uses the key "orderSn" here, not
                    // "order".
                    intent.putExtra("money","${BigDecimal.valueOf(mAdapter.data[position].surplusAmount)}")
                    startActivity(intent)
                }
            }
        }
        // A tap on the row outside the registered child views lands here.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(context,PayWeiKaunActivity::class.java)
            intent.putExtra("order",mAdapter.data[position].orderNo)
            startActivity(intent)
        }

    }
    /**
     * When isLoad is true, the page in pager is appended to the list. Otherwise the whole list is
     * replaced, as on first load or refresh.
     */
    private fun getData(isLoad : Boolean){
        // the first query parameter keeps its default value
        Net.get
            .getAllOrder(page = pager, status = 4)
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer {t ->
                mAdapter.setEmptyView(R.layout.pager_view_order_empty)
                // The empty layout is set before content is shown, so a page with no records shows
                // pager_view_order_empty.
                showPagerStatus(mSmartRefreshLayout).showContent()
                if (isLoad){
                    // A null or empty page calls finishLoadMoreWithNoMoreData, which stops further
                    // load-more. Otherwise only the footer is closed.
                    if (t.data.records.isNullOrEmpty()){
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                    }else{
                        mSmartRefreshLayout.finishLoadMore()
                    }
                    mAdapter.addData(t.data.records)
                }else{
                    mAdapter.setList(t.data.records)
                    mSmartRefreshLayout.finishRefresh()
                }

            },Consumer {t ->
                if (isLoad) pager--
                mSmartRefreshLayout.finishRefresh()
                mSmartRefreshLayout.finishLoadMore()
                // Both finish calls run so that whichever indicator is active stops. Only a failed
                // refresh switches to the error state, and a failed load-more keeps the rows
                // already shown.
                if (!isLoad) showPagerStatus(mSmartRefreshLayout).showError()
            })
    }
    override fun initImmersionBar() {
    }

    override fun lazyLoad() {
        // On this first fetch pager still holds 1, so page 1 is requested after the loading state
        // appears.
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }

}
