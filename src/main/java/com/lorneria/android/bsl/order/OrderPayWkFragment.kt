/*
 * Shows orders requested with status 6 in a paged list inside a pull-to-refresh layout. initView
 * finds the views, attaches OrderListAdapter and then calls initEvent, so the lateinit fields
 * exist before any listener or fetch uses them. lazyLoad shows the loading page and fetches the
 * first page. Refresh and load-more gestures then drive getData through the shared pager counter,
 * while row taps and two child buttons open other screens or show a timed tip.
 */
package com.lorneria.android.bsl.order

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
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

class OrderPayWkFragment : BaseFragment() {
    /**
     * One-based page number sent with each request, shared by refresh, load-more and the failure
     * rollback in getData.
     */
    private var pager = 1
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mAdapter: OrderListAdapter


    /**
     * mRootView must already be inflated from getLayoutId. The adapter is created before initEvent
     * runs, because the listeners reference it.
     */
    override fun initView() {
        mRecyclerView  = mRootView!!.findViewById(R.id.RecyclerView)
        mSmartRefreshLayout  = mRootView!!.findViewById(R.id.SmartRefreshLayout)
        mAdapter = OrderListAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        initEvent()
    }

    private fun initEvent() {
        // Refresh resets pager to 1 and replaces the list. Load-more raises pager before fetching,
        // so with pager at 2 the request asks for page 3.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener (object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pager++
                getData(true)
            }
        })

        // The adapter reports child clicks only for the ids registered here, so a new button in
        // the row needs its id added to this call.
        mAdapter.addChildClickViewIds(
            R.id.tixingfahuo,
            R.id.chakanhetong)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean = mAdapter.data[position]
                when(view.id){
                    R.id.tixingfahuo ->{

                        // No request is sent for this button. A background thread waits two
                        // seconds and then posts through RunUtils back to the main thread, because
                        // the dialog calls must run there.
                        WaitDialog.show(context, "提醒中")
                        //开启子线程
                        Thread(Runnable {
                            try {
                                Thread.sleep(2000)
                                RunUtils.getInstance()?.mainThread()?.execute(Runnable {
                                    //关闭等待框
                                    WaitDialog.dismiss()
                                    //显示弹出框
                                    showSuccessTipDialog("提醒完成")


                                })
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                        }).start()
                    }

                    R.id.chakanhetong ->{//查看合同
                        val intent = Intent(context, LookContractActivity::class.java)
                        // LookContractActivity receives the order number under the "order" key,
                        // the same key that a row tap passes to DaiFaHuoActivity.
                        intent.putExtra("order", bean.orderNo)
                        startActivity(intent)
                    }
                }
            }
        })
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent(context, DaiFaHuoActivity::class.java)
                intent.putExtra("order", mAdapter.data[position].orderNo)
                startActivity(intent)
            }
        })

    }
    /**
     * isLoad chooses between appending a page and replacing the whole list. Each path ends its own
     * gesture on the layout so that its spinner stops.
     */
    private fun getData(isLoad:Boolean) {
        // the first parameter keeps its default value
        Net.get.getAllOrder(page = pager, status = 6)
            .compose(RxSchedulers.ioToMain())  //线程操作符
            .subscribe(Consumer { model ->
                mAdapter.setEmptyView(R.layout.pager_view_order_empty)
                showPagerStatus(mSmartRefreshLayout).showContent()
                if (isLoad){
                    // A null or empty page marks the end of the data, so the layout stops offering
                    // load-more.
                    if(model.data.records==null||model.data.records.isEmpty()){
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                    }else{
                        mSmartRefreshLayout.finishLoadMore()
                    }
                    mAdapter.addData(model.data.records)
                    return@Consumer
                }
                // On the refresh path, the page 1 results replace the adapter contents.
                mAdapter.setList(model.data.records)
                mSmartRefreshLayout.finishRefresh()
            }, { e ->
                mSmartRefreshLayout.finishRefresh()
                mSmartRefreshLayout.finishLoadMore()
                // A failed load-more undoes the increment, so pager goes from 4 back to 3 and the
                // next attempt asks for page 4 again. A failed refresh shows the error page
                // instead.
                if (isLoad) {
                    pager--
                } else {
                    showPagerStatus(mSmartRefreshLayout).showError()
                }
            })
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun initImmersionBar() {

    }

    /**
     * Runs the first fetch. The loading page stays up until the success callback switches it to
     * content.
     */
    override fun lazyLoad() {
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }

}
