/*
 * Shows the user's footprint list as a two-column grid that pages through results from
 * Net.get.getZuJi. Pull-to-refresh resets to page 1 and replaces the list, and load-more advances
 * the page and appends to it. Both paths go through getData, which also settles the refresh
 * layout's state and the loading, content or error view from showPagerStatus. Clicking an item
 * opens DetailsActivity for that goods id.
 */
package com.lorneria.android.bsl.activity

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.FootprintAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class FootprintActivity : BaseActivity() {
    private lateinit var mTitleBar: TitleBar
    private lateinit var mRv: RecyclerView
    private lateinit var mSm: SmartRefreshLayout
    lateinit var mFootprintAdapter: FootprintAdapter
    /**
     * This is a 1-based page index. Refresh sets it to 1, load-more increments it before
     * requesting, and a failed load-more decrements it again.
     */
    private var pager: Int = 1

    override fun layoutId(): Int {
        return R.layout.activity_footprin
    }

    override fun initData() {
        // The loading state is shown before the first request; getData(false) then swaps it for
        // content or error.
        showPagerStatus(mSm).showLoading()
        getData(false)
    }

    override fun initView() {
        mTitleBar = getViewId(R.id.title) as TitleBar
        mRv = getViewId(R.id.rv) as RecyclerView
        mSm = getViewId(R.id.sm) as SmartRefreshLayout
        mTitleBar.setOnTitleBarListener(FootprintTitleBarListener(this))
        mRv.layoutManager = GridLayoutManager(this, 2)
        mFootprintAdapter = FootprintAdapter()
        mRv.adapter = mFootprintAdapter
        mSm.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            //下拉刷新
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }

            //上拉加载
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pager++
                getData(true)
            }

        })
        mFootprintAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, DetailsActivity::class.java)
            // DetailsActivity receives the clicked record's goodsId under the "_ID" extra.
            intent.putExtra("_ID", mFootprintAdapter.data[position].goodsId)
            startActivity(intent)
        }
    }

    /**
     * isLoad picks the mode. When true, the page's records are appended and load-more is finished.
     * When false, the list is replaced and refresh is finished.
     */
    private fun getData(isLoad: Boolean) {
        Net.get.getZuJi(page = pager)
            .compose(RxSchedulers.ioToMain())
            .subscribe(
                { model ->
                    mFootprintAdapter.setEmptyView(R.layout.pager_view_empty)
                    showPagerStatus(mSm).showContent()
                    if (isLoad) {
                        // A null or empty page ends paging with finishLoadMoreWithNoMoreData, so
                        // further load-more is stopped; otherwise load-more is simply finished.
                        if (model.data.records.isNullOrEmpty()) {
                            mSm.finishLoadMoreWithNoMoreData()
                        } else {
                            mSm.finishLoadMore()
                        }
                        mFootprintAdapter.addData(model.data.records)
                    } else {
                        mFootprintAdapter.setList(model.data.records)
                        mSm.finishRefresh()
                    }
                }, {
                    // Both finish calls run on any failure, so whichever gesture is in progress is
                    // ended.
                    mSm.finishRefresh()
                    mSm.finishLoadMore()
                    if (isLoad) {
                        // The increment from onLoadMore is rolled back, so the next load-more asks
                        // for the same page again. For example, page 3 fails, pager returns to 2,
                        // and the next attempt requests 3.
                        pager--
                    } else {
                        // Only a failed refresh or initial load replaces the page with the error
                        // state; a failed load-more keeps the items already shown.
                        showPagerStatus(mSm).showError()
                    }
                }
            )
    }
}
