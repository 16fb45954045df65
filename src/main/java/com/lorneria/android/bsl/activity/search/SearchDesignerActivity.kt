/*
 * Shows the designers matching a search text from the caller as a paged list with pull-to-refresh
 * and load-more, and opens a designer's detail screen on tap. initView sets up the list and
 * handlers before initData reads the text and loads page 1. Both gestures call getData, which uses
 * mCurrentSize as the page counter and replaces rows on refresh or appends them on load-more. The
 * tap handler also builds a combined country and category label for the detail screen.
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
import com.lorneria.android.bsl.adapter.DesigerAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.functions.Consumer

class SearchDesignerActivity : BaseActivity() {
    private lateinit var mAdapter: DesigerAdapter
    /**
     * One-based page number: refresh resets it to 1, load-more raises it first, and a failed
     * load-more lowers it again.
     */
    private var mCurrentSize = 1
    /**
     * Search text from the "mFullText" extra, shown in the search box and sent as the query.
     */
    private var mDesignerName: String? = null

    override fun layoutId() = R.layout.activity_search_designer

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout

    override fun initData() {
        // Reads mSmartRefreshLayout, so initView must already have assigned it.
        showPagerStatus(mSmartRefreshLayout).showLoading()
        mDesignerName = intent.getStringExtra("mFullText")
        getViewId<TextView>(R.id.mEditText).text=mDesignerName
        getData(false)
    }

    override fun initView() {
        mRecyclerView = findViewById(R.id.RecyclerView1)
        mSmartRefreshLayout = findViewById(R.id.sm)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = DesigerAdapter()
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


        // Opens the same detail screen as the brand search, but with "DESIGNER" set to "DESIGNER"
        // and the profile sent under "DEC".
        mAdapter.setOnItemClickListener { adapter, view, i ->

            val data = mAdapter.data[i]
            val intent = Intent(this, BrandSecondCategoryActivity::class.java)
            intent.putExtra("DESIGNER", "DESIGNER")
            intent.putExtra("NAME", data.designerName)
            intent.putExtra("LOGO",data.designerUrl)
            intent.putExtra("DEC", data.designerProfile)
            // Joins the category names with a comma after each one, e.g. ["Shoes", "Bags"] becomes
            // "Shoes,Bags,"; a null or empty list leaves the buffer empty.
            val buffer = StringBuffer()
            data.categoryName?.let {
                if (it.isNotEmpty()){
                    it.forEach {string->
                        buffer.append(string+",")
                    }
                }
            }
            // With categories, CITY is the country, " | " and the adapter's styleString of the
            // joined text; with none it is only the country name.
            if (buffer.isNotEmpty()){
                intent.putExtra("CITY", data.countryName+" | " + mAdapter.styleString(buffer.toString()))
            }else{
                intent.putExtra("CITY", data.countryName)
            }

            startActivity(intent)
        }

        getViewId<ImageView>(R.id.back).setOnClickListener { finish() }
        getViewId<RelativeLayout>(R.id.search).setOnClickListener {
            finish()
        }


    }


    private fun getData(isLoad: Boolean) {
        Net.get2.getDesignerList1(mDesignerName,mCurrentSize)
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
                        --mCurrentSize
                    } else {
                        showPagerStatus(mSmartRefreshLayout).showError()
                    }
                })
    }

}
