/*
 * Shows a paged list of the user's orders fetched with status 0, lets the user mark one, and
 * returns it to the calling screen as a JSON chat-message payload. initView sets up the list,
 * load-more and title bar. initData shows the loading state and fetches page 1 through getData,
 * which appends each page to the adapter. mPager is shared by the load-more handler and getData's
 * error branch. The right title button reads the adapter's selected index and ends the activity
 * with result code 1033 and the "OrderChat" extra.
 */
package com.lorneria.android.bsl.activity.orderandpay

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.OrderListAdapter2
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.CustomShopMessageBean
import com.lorneria.android.bsl.model.OrderAllListModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.functions.Consumer

class SendOrderActivity : BaseActivity() {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    /**
     * Page number sent to the server, starting at 1. It is raised before each load-more and
     * stepped back when that request fails.
     */
    private var mPager = 1
    private lateinit var mAdapter: OrderListAdapter2

    override fun layoutId(): Int {
        return R.layout.activity_send_order
    }

    override fun initData() {
        // mSmartRefreshLayout is lateinit, so initView must have assigned it before this runs or
        // Kotlin throws UninitializedPropertyAccessException.
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData()
    }

    override fun initView() {
        mRecyclerView = getViewId(R.id.mRecyclerView)
        mSmartRefreshLayout = getViewId(R.id.mSmartRefreshLayout)
        mAdapter = OrderListAdapter2()
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        // Pull-to-refresh is turned off, so onRefresh below is never expected to do anything. Only
        // load-more fetches further pages.
        mSmartRefreshLayout.setEnableRefresh(false)
        mRecyclerView.adapter = mAdapter
        mAdapter.setEmptyView(R.layout.pager_view_empty)

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPager++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
            }
        })

        // Only clicks on this checkbox reach the listener below. Tapping it stores the row
        // position as the current selection through setIndex.
        mAdapter.addChildClickViewIds(R.id.AppCompatCheckBox3)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    R.id.AppCompatCheckBox3 -> {
                        mAdapter!!.setIndex(position)
                    }
                }
            }
        })

        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View) {
                this@SendOrderActivity.finish()
            }

            override fun onTitleClick(view: View) {
            }

            // Hands the selected order back to the caller as a chat message
            override fun onRightClick(view: View) {
                // -1 means no row has been marked yet. In that case the toast asks the user to
                // choose an order, and the screen stays open.
                if (mAdapter.getIndex() == -1) {
                    ToastUtils.show("请选择要咨询的订单~")
                } else {
                    val bean = mAdapter.data[mAdapter.getIndex()]
                    // The image, name and spec in the message all come from the first goods entry
                    // of the order only.
                    val orderImage=(bean.orderGoods[0] as com.lorneria.android.bsl.model.OrderAllListModel.DataBean.RecordsBean.OrderGoodsBean).goodsImage
                    val goodName=(bean.orderGoods[0] as com.lorneria.android.bsl.model.OrderAllListModel.DataBean.RecordsBean.OrderGoodsBean).goodsName
                    // A null or empty keyValue is replaced by a fixed text, so the message always
                    // carries a spec line.
                    val keyValue=if(TextUtils.isEmpty((bean.orderGoods[0] as com.lorneria.android.bsl.model.OrderAllListModel.DataBean.RecordsBean.OrderGoodsBean).keyValue)){
                        "此商品订单未包含规格值。"
                    }else{
                        (bean.orderGoods[0] as com.lorneria.android.bsl.model.OrderAllListModel.DataBean.RecordsBean.OrderGoodsBean).keyValue
                    }
                    val i= Intent().apply {
                        // The whole order is serialized to JSON and stored inside
                        // CustomShopMessageBean, which is then serialized again. The receiver
                        // therefore has to parse the order out of the outer JSON as a second step.
                        putExtra("OrderChat", Gson().toJson(CustomShopMessageBean(bean.orderNo,orderImage , goodName, keyValue, 3,Gson().toJson(bean))))
                    }
                    // The calling screen must check for result code 1033 and read the "OrderChat"
                    // extra.
                    setResult(1033,i)
                    finish()
                }
            }
        })
    }

    private fun getData() {
        // First parameter keeps its default value
        Net.get.getAllOrder(page = mPager, status = 0)
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer {
                showPagerStatus(mSmartRefreshLayout).showContent()
                // A null or empty page tells the refresh layout there is no more data, which stops
                // further load-more. A non-empty page only ends the loading indicator.
                if (it.data.records == null || it.data.records.isEmpty()) {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    mSmartRefreshLayout.finishLoadMore()
                }
                // Each page is appended and never replaces earlier rows. For example, the rows
                // from page 2 follow the rows from page 1.
                mAdapter.addData(it.data.records)
            }, Consumer {
                // The load-more indicator is ended on every failure, so the user can pull again to
                // retry.
                mSmartRefreshLayout.finishLoadMore()
                // A failed first page swaps the list for the error view; a failed load-more steps
                // the page back so the same page is asked for again.
                if (mPager > 1) {
                    mPager--
                } else {
                    showPagerStatus(mSmartRefreshLayout).showError()
                }
            })
    }
}
