/*
 * Shows a paged list of orders requested with status 9, with pull-to-refresh and load-more both
 * driven by the shared pager counter. Refresh, resume and a confirmed receipt reset the counter to
 * 1 and replace the list, while load-more advances it first and appends. Row buttons open the
 * contract or logistics screens or confirm receipt over the network, and tapping a row opens the
 * installation screen with its order number. The listeners and onResume use the lateinit views and
 * adapter that initView assigns, so initView has to run first.
 */
package com.lorneria.android.bsl.order

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.LookContractActivity
import com.lorneria.android.bsl.adapter.OrderListAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.model.OrderAllListModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.SendBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.RequestBody

class OrderInstallationShopFragment2:BaseFragment() {
    /**
     * Page number that getData sends. Refresh, onResume and receipt confirmation reset it to 1,
     * load-more increments it, and a failed load-more steps it back.
     */
    var pager:Int=1
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    lateinit var mAdapter: OrderListAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    override fun initImmersionBar() {

    }

    override fun initView() {
        // The !! throws if the root view has not been inflated when initView runs.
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
                // The counter advances before the request. For example, with page 2 shown,
                // load-more requests page 3, and if that fails the error handler sets it back to 2
                // so the next attempt asks for page 3 again.
                pager++
                getData(true)
            }

        })
        // Only child views registered here pass their clicks to the child click listener below.
        mAdapter.addChildClickViewIds(
            R.id.chakanhetong,
            R.id.chankanwuliu,
            R.id.querenshouhuo
        )
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The position from the adapter indexes mAdapter.data directly, so the tapped
                // row's order number is read from the adapter's current list.
                val bean =
                    mAdapter.data[position]
                when (view.id) {
                    R.id.chakanhetong -> {
                        startActivity(Intent(context, LookContractActivity::class.java).apply {
                            putExtra("order", bean.orderNo)
                        })
                    }
                    R.id.chankanwuliu -> {
                        startActivity(Intent(context, LogisticsActivity::class.java).apply {
                            putExtra("order", bean.orderNo)
                        })
                    }
                    R.id.querenshouhuo -> {
                        WaitDialog.show(context,"收货中...")
                        // The body is a JSON object holding only the orderNo of the tapped row.
                        val  body= RequestBody.create(
                            MediaType.parse("application/json"),
                            Gson().toJson(mapOf("orderNo" to mAdapter.data[position].orderNo))
                        )
                        Net.get.shouHuo(body).compose(RxSchedulers.ioToMain())
                            .subscribe(object : Consumer<CodeModel> {
                                override fun accept(it: CodeModel) {
                                 WaitDialog.dismiss()
                                    // Only code 200 counts as success; any other code shows the
                                    // server's message, and the list is not reloaded.
                                    if (it.code == 200){
                                        showSuccessTipDialog("已收货")
                                        // After a successful receipt the list reloads from page 1
                                        // so it shows the orders' current state, and two bus
                                        // events are then sent to other listeners.
                                        pager = 1
                                        getData(false)
                                        SendBus.sendBus("ShowOderStatus",10)
                                        SendBus.sendBus("AN_ZHUANG",null)
                                    }else{
                                        showFailTipDialog(it.message)
                                    }
                                }
                            }, object : Consumer<Throwable> {
                                override fun accept(t: Throwable) {
                                    WaitDialog.dismiss()
                                    showFailTipDialog("收货失败,请重新尝试")
                                }
                            })
                    }
                }
            }

        })
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                startActivity(Intent(context, ShangMenAnZhuangActivity::class.java).apply {
                    putExtra("order", mAdapter.data[position].orderNo)
                })
            }
        })
    }

    /**
     * With isLoad true the result is appended and load-more is closed; with isLoad false it
     * replaces the whole list and refresh is closed.
     */
    internal fun getData(isLoad: Boolean) {
        // first parameter keeps its default value
        Net.get.getAllOrder(page = pager, status = 9)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : Consumer<OrderAllListModel> {
                override fun accept(model: OrderAllListModel) {
                    //加载空布局
                    mAdapter.setEmptyView(R.layout.pager_view_order_empty)
                    showPagerStatus(mSmartRefreshLayout).showContent()
                    if (isLoad) {
                        // An empty or null page marks the end, so the layout stops offering
                        // load-more; otherwise it just closes the loading footer.
                        if (model.data.records.isNullOrEmpty()) {
                            //显示加载完毕
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            //关闭加载
                            mSmartRefreshLayout.finishLoadMore()
                        }
                        mAdapter.addData(model.data.records)
                    } else {
                        //添加数据
                        mAdapter.setList(model.data.records)
                        //关闭刷新
                        mSmartRefreshLayout.finishRefresh()
                    }
                }

            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    // Both finish calls run whatever the mode, so neither the refresh header nor
                    // the load footer stays spinning after an error.
                    if (isLoad) pager--
                    mSmartRefreshLayout.finishRefresh()
                    mSmartRefreshLayout.finishLoadMore()
                    // The error page only replaces the content on a refresh failure; a failed
                    // load-more keeps the rows already shown.
                    if (!isLoad) showPagerStatus(mSmartRefreshLayout).showError()
                }
            })
    }


    override fun onResume() {
        super.onResume()
        // Every resume restarts from page 1 with the loading state, including on return from the
        // contract, logistics or installation screens.
        pager=1
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }

    /**
     * Left empty; loading happens in onResume instead.
     */
    override fun lazyLoad() {

    }

}
