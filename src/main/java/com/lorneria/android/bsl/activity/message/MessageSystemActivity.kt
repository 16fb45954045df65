/*
 * Shows a paged list of system messages with pull-to-refresh and load-more, and opens a detail
 * screen when an item is tapped. onResume and pull-to-refresh both reset to page 1 and reload,
 * while load-more advances the page and appends. Both paths go through getData, whose flag decides
 * whether results replace or extend the adapter's list. Tapping an unread item also marks it read
 * on the server, and the row is updated only after that call succeeds.
 */
package com.lorneria.android.bsl.activity.message

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.MessageSystemAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class MessageSystemActivity : BaseActivity() {

    private lateinit var mRv: RecyclerView
    private lateinit var mSm: SmartRefreshLayout
    /**
     * Current page, starting at 1. It is reset on resume and refresh and raised before load-more.
     * If load-more fails it is lowered again, so the same page is asked for next time; for
     * example, page 2 becomes 3 and then drops back to 2 on error.
     */
    private var pager = 1
    lateinit var mAdapter: MessageSystemAdapter

    override fun layoutId(): Int {
        return R.layout.activity_messagesystem
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to this screen, including after the detail screen closes, so the
        // list always restarts from the first page.
        pager = 1
        showPagerStatus(mSm).showLoading()
        getData(false)
    }

    override fun initView() {
        mRv = getViewId(R.id.rv)
        mSm = getViewId(R.id.sm)
        mRv.layoutManager = LinearLayoutManager(this@MessageSystemActivity)
        mAdapter = MessageSystemAdapter()
        mRv.adapter = mAdapter
        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onTitleClick(v: View) {
            }

            override fun onRightClick(v: View) {
            }
        })
        mSm.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pager++
                getData(true)
            }

        })
        // Open the message details and mark an unread message as read on the server
        mAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(
                    this@MessageSystemActivity,
                    MessageSystemDecActivity::class.java
                ).apply {
                    // Only the content string is passed; the detail screen renders it as HTML.
                    putExtra("str", (mAdapter.data[position].content))
                })
            // Only items with isRead 0 are sent to the server. The local row flips to 1 only when
            // the response code is 200, so any other code leaves it unread.
            if (mAdapter.data[position].isRead == 0) {
                Net.get.putReadMessage4((mAdapter.data[position].messageUserId))
                    .compose(RxSchedulers.ioToMain())
                    .subscribe {
                        if (it.code == 200) {
                            mAdapter.data[position].isRead = 1
                            mAdapter.notifyItemChanged(position)
                        }
                    }
            }
        }
    }

    override fun initData() {

    }

    private fun getData(isLoad: Boolean) {
        Net.get.getSystemMessage(page = pager)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                // Set after a successful response, so the empty layout appears only when the
                // server returns no records.
                mAdapter.setEmptyView(R.layout.pager_view_empty)
                showPagerStatus(mSm).showContent()
                if (isLoad) {
                    // A null or empty page ends paging; addData is still called with the result.
                    if (it.data.records.isNullOrEmpty()) {
                        mSm.finishLoadMoreWithNoMoreData()
                    } else {
                        mSm.finishLoadMore()
                    }
                    mAdapter.addData(it.data.records)
                } else {
                    // Refresh replaces the whole list instead of appending.
                    mAdapter.setList(it.data.records)
                    mSm.finishRefresh()
                }
            }, {
                if (isLoad) {
                    pager--
                }
                // Both finish calls run whatever the request type, so whichever spinner is active
                // stops.
                mSm.finishRefresh()
                mSm.finishLoadMore()
                // The error page is shown only for first-page loads, which keeps already loaded
                // items visible when load-more fails.
                if (!isLoad) showPagerStatus(mSm).showError()
            })
    }
}
