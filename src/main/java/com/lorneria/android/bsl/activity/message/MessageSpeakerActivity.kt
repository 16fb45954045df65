/*
 * Fills one list from one of two paged endpoints, and picks the endpoint again on every resume by
 * checking whether the "hh" string extra is non-empty. onResume calls getData(), which resets the
 * page to 1 and builds a fresh adapter, then wires refresh, load-more and item-click handlers.
 * getData(Boolean) and getData2(Boolean) fetch the current `page` and then replace or append
 * records. Both of them share the `page` counter, which rises before a load-more request and is
 * rolled back when that request fails. Tapping an item with an article opens
 * DesignerCaseActivity7, and an item with isSee equal to 0 also triggers a mark-read request.
 */
package com.lorneria.android.bsl.activity.message

import android.content.Intent
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.anli.DesignerCaseActivity7
import com.lorneria.android.bsl.adapter.MessageLpAdapter
import com.lorneria.android.bsl.adapter.MessagePlAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.MessageHuiModel
import com.lorneria.android.bsl.model.PingJiaXIaoxiModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 消息列表：传入 "hh" 时显示回复消息，否则显示评论消息
 */

class  MessageSpeakerActivity : BaseActivity() {
    /**
     * Only one of these is assigned per getData() call, and each fetch method reads only its own
     * adapter, so the fetch must match the branch that assigned it.
     */
    private lateinit var mMessageLpAdapter: MessageLpAdapter
    private lateinit var mMessagePlAdapter: MessagePlAdapter
    override fun layoutId() = R.layout.activity_messagesystem2

    override fun initView() {
        val tl = getViewId<TitleBar>(R.id.title)

        tl.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: android.view.View?) {finish()  }
            override fun onTitleClick(v: android.view.View?) {}
            override fun onRightClick(v: android.view.View?) {}
        })
        // getData() reads both view fields, so they must be assigned before the first onResume.
        mSmartRefreshLayout = getViewId<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
        mRecyclerView = getViewId<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {

    }

    /**
     * Every resume reloads from page 1 and swaps in a new adapter. Returning from
     * DesignerCaseActivity7 therefore re-reads the read state from the server.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout

    private fun getData() {
        // TextUtils.isEmpty is true for both a missing extra and "", so either one takes the else
        // branch.
        if (!TextUtils.isEmpty(intent.getStringExtra("hh"))) {
            // The loading status stays up until a fetch result calls showContent() or showError().
            showPagerStatus(mSmartRefreshLayout).showLoading()
            page = 1
            getData(false)

            // A new adapter on each resume drops whatever list was shown before.
            mMessagePlAdapter = MessagePlAdapter()
            mRecyclerView.adapter = mMessagePlAdapter
            // Setting the listener again replaces the one from the previous resume instead of
            // stacking a second one.
            mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    getData(false)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page is raised before the request. If page 3 fails, the error handler
                    // drops it back to 2, so the next load-more asks for 3 again.
                    page++
                    getData(true)
                }
            })

            // An item whose article is null cannot be opened and only shows a toast.
            mMessagePlAdapter.setOnItemClickListener { adapter, view, position ->
                if (null != mMessagePlAdapter.data[position].article) {

                    val intent =
                        Intent(this@MessageSpeakerActivity, DesignerCaseActivity7::class.java)

                    intent.putExtra("key", mMessagePlAdapter.data[position].article.articleId)
                    startActivity(intent)
                    // isSee may be null. Only an exact 0 sends the mark-read call, and that call
                    // is subscribed without handlers, so its result and errors are ignored.
                    val isSee = mMessagePlAdapter.data[position].isSee
                    if (null != isSee && isSee == 0) {
                        val replyId = mMessagePlAdapter.data[position].replyId
                        Net.get.putReadMessage2(replyId)
                            .compose(RxSchedulers.ioToMain()).subscribe()
                    }

                } else {
                    ToastUtils.show("案例已失效!")
                }
            }

        } else {
            showPagerStatus(mSmartRefreshLayout).showLoading()
            page = 1
            getData2(false)
            mMessageLpAdapter = MessageLpAdapter()
            mRecyclerView.adapter = mMessageLpAdapter
            mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    getData2(false)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    page++
                    getData2(true)
                }
            })

            mMessageLpAdapter.setOnItemClickListener { adapter, view, position ->
                if (null != mMessageLpAdapter.data[position].article) {

                    val intent =
                        Intent(this@MessageSpeakerActivity, DesignerCaseActivity7::class.java)

                    intent.putExtra("key", mMessageLpAdapter.data[position].article.articleId)
                    startActivity(intent)
                    val isSee = mMessageLpAdapter.data[position].isSee
                    if (null != isSee && isSee == 0) {
                        val commentId = mMessageLpAdapter.data[position].commentId
                        Net.get.putReadMessage1(commentId).compose(RxSchedulers.ioToMain())
                            .subscribe()
                    }

                } else {
                    ToastUtils.show("案例已失效!")
                }
            }
        }

    }

    /**
     * Both branches share this counter, so getData() must reset it to 1 before the first fetch.
     */
    private var page = 1


    /**
     * With isLoad true, the fetched records are appended to the list. With false, they replace it,
     * as on first show and pull-to-refresh.
     */
    private fun getData(isLoad: Boolean) {
        Net.get.getPlLog1(page = page)
            .compose(RxSchedulers.ioToMain())
            .subscribe({ result: MessageHuiModel ->
                mMessagePlAdapter.setEmptyView(R.layout.pager_view_empty)
                // The empty-view placeholder is set on every success, so a first page with no
                // records shows it.
                showPagerStatus(mSmartRefreshLayout).showContent()
                if (isLoad) {

                    // A null or empty page ends paging through finishLoadMoreWithNoMoreData, and a
                    // page with records just ends the current load.
                    if (result.data.records.isNullOrEmpty()) {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        mSmartRefreshLayout.finishLoadMore()
                    }

                    mMessagePlAdapter.addData(result.data.records)
                } else {

                    mMessagePlAdapter.setList(result.data.records)
                    mSmartRefreshLayout.finishRefresh()

                }
            }) { e: Throwable? ->
                mSmartRefreshLayout.finishRefresh()
                // Both finishers run because the same error path serves refresh and load-more
                // alike.
                mSmartRefreshLayout.finishLoadMore()
                // A failed load-more keeps the current list and only rolls the page back. A failed
                // refresh replaces the content with the error status.
                if (isLoad) {
                    page--
                } else {
                    showPagerStatus(mSmartRefreshLayout).showError()
                }
            }
    }

    /**
     * Mirrors getData(Boolean) for the other endpoint and mMessageLpAdapter, with the same paging,
     * empty-page and rollback rules.
     */
    private fun getData2(isLoad: Boolean) {
        Net.get.getPlLog2(page = page)
            .compose(RxSchedulers.ioToMain())
            .subscribe({ result: PingJiaXIaoxiModel ->
                mMessageLpAdapter.setEmptyView(R.layout.pager_view_empty)
                showPagerStatus(mSmartRefreshLayout).showContent()
                if (isLoad) {

                    if (result.data.records.isNullOrEmpty()) {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        mSmartRefreshLayout.finishLoadMore()
                    }

                    mMessageLpAdapter.addData(result.data.records)
                } else {

                    mMessageLpAdapter.setList(result.data.records)
                    mSmartRefreshLayout.finishRefresh()

                }
            }) { e: Throwable? ->
                mSmartRefreshLayout.finishRefresh()
                mSmartRefreshLayout.finishLoadMore()
                if (isLoad) {
                    page--
                } else {
                    showPagerStatus(mSmartRefreshLayout).showError()
                }
            }
    }
}
