/*
 * Shows a paged list of reviews for the item whose id arrives in the intent's "id" extra, using
 * SmartRefreshLayout for pull-to-refresh and load-more. Refresh resets pager to 1 and replaces the
 * adapter's list, while load-more raises pager first and appends the returned records. A failed
 * load-more puts pager back so the same page is asked for again. The views bound in initView are
 * lateinit, so initView must run before initData or any getData call.
 */
package com.lorneria.android.bsl.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.CommentShopListAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 全部评价
 */
class CommentShopListActivity : BaseActivity() {

    private lateinit var mAdapter: CommentShopListAdapter
    private lateinit var mRv: RecyclerView
    private lateinit var mSm: SmartRefreshLayout
    /**
     * Number of the last page requested, starting at 1; load-more raises it before the request and
     * a failure lowers it again.
     */
    private var pager = 1
    override fun layoutId(): Int {
        return R.layout.activity_comment_shoplist
    }

    override fun initData() {
        showPagerStatus(mSm).showLoading()
        getData(false)
    }

    /**
     * isLoad true appends the next page, false replaces the whole list; ioToMain is applied so the
     * handlers below can touch the views.
     */
    private fun getData(isLoad: Boolean) {
        // the second parameter keeps its default value
        Net.get2.getShopSpeak(intent.getStringExtra("id"), page = pager)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                // Set on success, so an empty result shows the empty layout rather than the
                // loading or error state.
                mAdapter.setEmptyView(R.layout.pager_view_empty)
                showPagerStatus(mSm).showContent()
                if (isLoad) {
                    // A null or empty page ends paging, e.g. pager 4 returning no records switches
                    // the footer to its no-more-data state.
                    if (it.data.records.isNullOrEmpty())
                        mSm.finishLoadMoreWithNoMoreData()
                    else
                        mSm.finishLoadMore()
                    mAdapter.addData(it.data.records)
                } else {
                    mAdapter.setList(it.data.records)
                    mSm.finishRefresh()
                }
            }, {
                // The handler does not know whether refresh or load-more started the request, so
                // both are finished.
                mSm.finishRefresh()
                mSm.finishLoadMore()
                if (isLoad) {
                    // E.g. load-more from page 2 set pager to 3; failing returns it to 2, so the
                    // next load-more asks for 3 again.
                    pager--
                } else {
                    // Only a failed first load or refresh covers the list with the error state; a
                    // failed load-more keeps the rows already shown.
                    showPagerStatus(mSm).showError()
                }
            })
    }

    override fun initView() {
        getViewId<TitleBar>(R.id.title).onTitleBarListener = object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {
            }

            override fun onRightClick(view: View?) {
            }
        }
        mRv = getViewId(R.id.rv)
        mSm = getViewId(R.id.sm)
        mAdapter = CommentShopListAdapter()
        mRv.layoutManager = LinearLayoutManager(this)
        mRv.adapter = mAdapter
        mSm.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pager++
                getData(true)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }
        })
    }
}
