/*
 * Shows designers grouped by a letter: a horizontal strip of letters on top and a vertical, paged
 * list of designers below, filled from Net.get2.getDesignerList. Picking a letter, pulling to
 * refresh and loading more all go through initData, using two shared fields: the selected letter
 * mBrandName and the page number mCurrentSize. A refresh or a new letter resets the page to 1 and
 * replaces the list, while load-more appends the results. Tapping a designer opens
 * BrandSecondCategoryActivity with that designer's details passed as extras.
 */
package com.lorneria.android.bsl.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.second.BrandSecondCategoryActivity
import com.lorneria.android.bsl.adapter.AzAdapter
import com.lorneria.android.bsl.adapter.DesigerAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.model.AzModel
import com.lorneria.android.bsl.model.DesigerModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.getSampleAZData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class DesignerFragment : BaseFragment() {
    /**
     * Letter strip. Its items come from getSampleAZData, and setIndex marks which letter is
     * selected.
     */
    private lateinit var mRecyclerView1: RecyclerView
    /**
     * Designer list for the selected letter. initData fills it one page at a time.
     */
    private lateinit var mRecyclerView2: RecyclerView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mAzAdapter: AzAdapter
    private lateinit var mAdapter: DesigerAdapter
    override fun initView() {
        mRecyclerView1 = mRootView!!.findViewById(R.id.RecyclerView1)
        mRecyclerView2 = mRootView!!.findViewById(R.id.RecyclerView2)
        mSmartRefreshLayout = mRootView!!.findViewById(R.id.SmartRefreshLayout)
        mRecyclerView1.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mRecyclerView2.layoutManager = LinearLayoutManager(context)
        mAzAdapter = AzAdapter()
        mAdapter = DesigerAdapter()
        mRecyclerView1.adapter = mAzAdapter
        mRecyclerView2.adapter = mAdapter
        mAzAdapter.setList(getSampleAZData())
        mAzAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Shows the loading state over the refresh layout while the new letter's first
                // page is fetched.
                showPagerStatus(mSmartRefreshLayout).showLoading()
                mAzAdapter.setIndex(position)
                // The tapped item's mLabel becomes the query key. The page is reset to 1 so the
                // new letter starts from its first page.
                mBrandName = mAzAdapter.data[position].mLabel
                mCurrentSize = 1
                initData(mBrandName, false)
            }
        })
        // Refresh reloads page 1 and replaces the list. Load-more increments the page before
        // requesting, so the request asks for the next page.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mCurrentSize = 1
                initData(mBrandName, false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mCurrentSize++
                initData(mBrandName, true)
            }
        })
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The "DESIGNER" extra is passed with the designer's name, logo and profile.
                val data = mAdapter.data[position]
                val intent = Intent(context, BrandSecondCategoryActivity::class.java)
                intent.putExtra("DESIGNER", "DESIGNER")
                intent.putExtra("NAME", data.designerName)
                intent.putExtra("LOGO", data.designerUrl)
                intent.putExtra("DEC", data.designerProfile)
                // Comma-separated category names, formatted by the adapter
                val buffer = StringBuffer()
                if (data.categoryName != null && data.categoryName.isNotEmpty()) {
                    for (name in data.categoryName) {
                        buffer.append(name + ",")
                    }
                }
                // Null or empty categories leave the buffer empty, so CITY is just the country.
                // Otherwise, for categories ["Sofa","Lamp"], the buffer is "Sofa,Lamp,", and CITY
                // becomes country + " | " + styleString of that buffer.
                if (buffer.isNotEmpty()) {
                    val s = buffer.toString()
                    val s1 = mAdapter.styleString(s)
                    intent.putExtra("CITY", data.countryName + " | " + s1)
                } else {
                    intent.putExtra("CITY", data.countryName)
                }
                startActivity(intent)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_desiger
    }

    /**
     * Page number sent with each request, starting at 1.
     */
    private var mCurrentSize = 1
    /**
     * Letter sent with each request. lazyLoad highlights index 0 and queries with this value.
     */
    private var mBrandName = "A"
    override fun lazyLoad() {
        showPagerStatus(mSmartRefreshLayout).showLoading()
        mAzAdapter.setIndex(0)
        initData(mBrandName, false)
    }

    /**
     * The parameter shadows the field of the same name, and every caller passes that field. isLoad
     * chooses between appending and replacing.
     */
    private fun initData(mBrandName: String, isLoad: Boolean) {
        Net.get2.getDesignerList(mBrandName, mCurrentSize)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                mSmartRefreshLayout.finishRefresh()
                showPagerStatus(mSmartRefreshLayout).showContent()
                // The empty view is set on each successful response, so it can only appear after
                // the first result has arrived.
                mAdapter.setEmptyView(R.layout.pager_view_empty)
                if (isLoad) {
                    // A null or empty page ends pagination, and the footer stops offering more.
                    if (it.data == null || it.data.isEmpty()) {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        mSmartRefreshLayout.finishLoadMore()
                        mAdapter.addData(it.data)
                    }
                } else {
                    // A non-load response replaces the whole list with page 1 of the current
                    // letter.
                    mAdapter.setList(it.data)
                    mSmartRefreshLayout.finishLoadMore()
                }
            }, {
                // Undoes the increment from onLoadMore. For example, if page 3 fails, the counter
                // returns to 2, and the next load-more requests 3 again.
                if (isLoad) mCurrentSize--
                mSmartRefreshLayout.finishRefresh()
                mSmartRefreshLayout.finishLoadMore()
                // The error page is shown only when a first-page load fails. A failed load-more
                // keeps the items already shown.
                if (!isLoad) showPagerStatus(mRecyclerView2).showError()
            })
    }

    override fun initImmersionBar() {

    }
}
