/*
 * Lists brands filtered by an initial letter, with a horizontal letter bar above a paged,
 * pull-to-refresh brand list. Two fields hold the shared state: mBrandName and mCurrentSize. A
 * letter tap or a pull-to-refresh resets the page to 1 and replaces the list. Load-more increments
 * the page and appends. initData runs every request and rolls the page back when an append fails.
 * lazyLoad starts the first load and depends on initView having built the adapters. Tapping a
 * brand opens BrandSecondCategoryActivity with that brand's details.
 */
package com.lorneria.android.bsl.fragment

import android.annotation.SuppressLint
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.second.BrandSecondCategoryActivity
import com.lorneria.android.bsl.adapter.AzAdapter
import com.lorneria.android.bsl.adapter.BrandAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.model.AzModel
import com.lorneria.android.bsl.model.BrandModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.getSampleAZData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class BrandFragment : BaseFragment() {

    /**
     * Page number sent with each request. It starts at 1 and is reset to 1 on every fresh load.
     */
    private var mCurrentSize = 1
    /**
     * Selected letter used by every request. The first load uses this initial value, while
     * lazyLoad highlights index 0 of the letter bar.
     */
    private var mBrandName: String = "A"

    private lateinit var mAdapter: BrandAdapter
    private lateinit var mAzAdapter: AzAdapter
    private lateinit var mRecyclerView1: RecyclerView
    private lateinit var mRecyclerView2: RecyclerView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout

    override fun getLayoutId(): Int {
        return R.layout.fragment_brand
    }

    override fun initView() {
        mRecyclerView1 = mRootView!!.findViewById(R.id.RecyclerView1)
        mRecyclerView2 = mRootView!!.findViewById(R.id.RecyclerView2)
        mSmartRefreshLayout = mRootView!!.findViewById(R.id.SmartRefreshLayout)

        mRecyclerView1.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        mRecyclerView2.layoutManager = LinearLayoutManager(context)

        mAzAdapter = AzAdapter()
        mAdapter = BrandAdapter()
        mRecyclerView1.adapter = mAzAdapter
        mRecyclerView2.adapter = mAdapter

        mAzAdapter.setList(getSampleAZData())
        // Tapping a letter highlights it, makes its label the new filter and reloads from page 1
        // under a loading state, replacing the current list.
        mAzAdapter.setOnItemClickListener { _, _, i ->
            showPagerStatus(mSmartRefreshLayout).showLoading()
            mAzAdapter.setIndex(i)
            mBrandName = mAzAdapter.data[i].mLabel
            mCurrentSize = 1
            initData(mBrandName, false)
        }
        mAdapter.setOnItemClickListener { _, _, i ->
            val item = mAdapter.data[i]
            val intent = Intent(context, BrandSecondCategoryActivity::class.java)
            intent.putExtra("DESIGNER", "BRAND")
            intent.putExtra("NAME", item.brandName)
            intent.putExtra("LOGO", item.brandUrl)
            // Location extra joins the country and city with a vertical bar, so country X and city
            // Y give "X | Y".
            intent.putExtra("CITY", item.countryName + " | " + item.cityName)
            startActivity(intent)
        }

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mCurrentSize = 1
                initData(mBrandName, false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request. initData steps it back on failure, so
                // the next load-more retries the same page.
                mCurrentSize++
                initData(mBrandName, true)
            }
        })
    }

    /**
     * First visible load. mAzAdapter and mSmartRefreshLayout are lateinit, so this needs initView
     * to have run first.
     */
    override fun lazyLoad() {
        showPagerStatus(mSmartRefreshLayout).showLoading()
        mAzAdapter.setIndex(0)
        initData(mBrandName, false)
    }

    @SuppressLint("CheckResult")
    private fun initData(brandName: String, isLoad: Boolean) {
        // Fresh loads and appends share this request, and isLoad decides whether the results
        // replace or extend the list.
        Net.get2.getBrandList(brandName, mCurrentSize)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                mSmartRefreshLayout.finishRefresh()
                showPagerStatus(mSmartRefreshLayout).showContent()
                // The empty view is set on every success, so a fresh load that returns no brands
                // shows the empty layout.
                mAdapter.setEmptyView(R.layout.pager_view_empty)
                if (isLoad) {
                    // While appending, an empty or missing page marks the end and stops further
                    // load-more. For example, if page 3 returns nothing, no page 4 is requested.
                    if (it.data.isNullOrEmpty()) {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        mSmartRefreshLayout.finishLoadMore()
                    }
                    mAdapter.addData(it.data)
                } else {
                    // A fresh load replaces every item, and any load-more that is still pending is
                    // also finished.
                    mAdapter.setList(it.data)
                    mSmartRefreshLayout.finishLoadMore()
                }
            }, {
                mSmartRefreshLayout.finishRefresh()
                mSmartRefreshLayout.finishLoadMore()
                // A failed append undoes the page increment, so a failed page 3 returns
                // mCurrentSize to 2. A failed fresh load shows the error state over the list
                // instead.
                if (isLoad) mCurrentSize--
                if (!isLoad) showPagerStatus(mRecyclerView2).showError()
            })
    }

    override fun initImmersionBar() {}

}
