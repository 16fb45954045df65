/*
 * Shows the brands matching a search text from the caller as a paged list with pull-to-refresh and
 * load-more, and opens a brand's detail screen on tap. initView wires the list, refresh layout and
 * click handlers; initData then reads the text, shows the loading page and requests page 1. Both
 * gestures go through getData, which uses mCurrentSize as the page number and either replaces or
 * appends the adapter's rows.
 */
package com.lorneria.android.bsl.activity.search

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.second.BrandSecondCategoryActivity
import com.lorneria.android.bsl.adapter.BrandAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.functions.Consumer

class SearchBrandActivity : BaseActivity() {
    private lateinit var mAdapter: BrandAdapter
    /**
     * One-based page number: refresh resets it to 1, load-more raises it before the request, and a
     * failed load-more lowers it again.
     */
    private var mCurrentSize = 1
    /**
     * Search text from the "mFullText" extra, shown in the search box and sent as the query.
     */
    private var mBrandName: String? = null

    override fun layoutId() = R.layout.activity_search_brand

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mSmartRefreshLayout: SmartRefreshLayout

    override fun initData() {
        // Reads mSmartRefreshLayout, so initView must already have assigned it.
        showPagerStatus(mSmartRefreshLayout).showLoading()
        mBrandName = intent.getStringExtra("mFullText")
        getViewId<TextView>(R.id.mEditText).text=mBrandName
        getData(false)
    }

    override fun initView() {
        mRecyclerView = findViewById(R.id.RecyclerView1)
        mSmartRefreshLayout = findViewById(R.id.sm)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = BrandAdapter()
        mRecyclerView.adapter = mAdapter


        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mCurrentSize = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                ++mCurrentSize
                getData(true)
            }

        })


        // Sends the tapped row's name, logo URL and country to the detail screen, with "DESIGNER"
        // set to "BRAND".
        mAdapter.setOnItemClickListener { adapter, view, i ->

            val data = mAdapter.data[i]
            val intent = Intent(this, BrandSecondCategoryActivity::class.java)
            intent.putExtra("DESIGNER", "BRAND")
            intent.putExtra("NAME", data.brandName)
            intent.putExtra("LOGO", data.brandUrl)
            intent.putExtra("CITY", data.countryName)
            startActivity(intent)
        }

        getViewId<ImageView>(R.id.back).setOnClickListener { finish() }
        getViewId<RelativeLayout>(R.id.search).setOnClickListener {
            finish()
        }


    }


    private fun getData(isLoad: Boolean) {

        Net.get2.getBrandList1(mBrandName,mCurrentSize)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer {

                    mSmartRefreshLayout.finishRefresh()
                    showPagerStatus(mSmartRefreshLayout).showContent()
                    // Set on each success so an empty result shows the empty layout rather than a
                    // blank list.
                    mAdapter.setEmptyView(R.layout.pager_view_empty)

                    //设置所有条目
                    if (isLoad){
                        // An empty page puts the footer into its no-more-data state, which stops
                        // further load-more.
                        if(it.data.isNullOrEmpty()){
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                        }else{
                            mSmartRefreshLayout.finishLoadMore()
                        }
                        mAdapter.addData(it.data)
                    }else{
                        // Refresh replaces every row with page 1 instead of appending.
                        mAdapter.setList(it.data)
                        mSmartRefreshLayout.finishLoadMore()
                    }

                }, Consumer {
                    // Either gesture may be in progress, so both indicators are stopped. A failed
                    // load-more steps the page back and keeps the list; a failed refresh shows the
                    // error page.
                    mSmartRefreshLayout.finishRefresh()
                    mSmartRefreshLayout.finishLoadMore()
                    if (isLoad) {
                        // Example: load-more from page 2 asks for page 3; if that fails the
                        // counter returns to 2, so the next pull asks for 3 again.
                        mCurrentSize--
                    } else {
                        showPagerStatus(mSmartRefreshLayout).showError()
                    }
                })
    }

}
