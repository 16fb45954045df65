/*
 * Lists the user's coupons under two tabs and pages through them with pull-to-refresh and
 * load-more. Choosing a tab sets type to 1 or 2, resets page, shows a wait dialog and reloads;
 * getData dismisses that dialog on success and on failure. Tapping a coupon whose isInvalid is 0
 * routes by couponType: 0 sends a bus event and closes this screen, 1 opens product search
 * filtered by the coupon's category ids, and 2 opens the details of its first product. The
 * lateinit views are bound in initView, which must run before initData.
 */
package com.lorneria.android.bsl.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.search.SearchProductActivity
import com.lorneria.android.bsl.adapter.CouponsAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.TabModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.SendBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 优惠券中心
 */
class CouponsActivity : BaseActivity() {
    /**
     * Tab filter sent to getMyCoupons: 1 for the first tab, 2 for the second.
     */
    private var type: Int = 1
    /**
     * Page number of the last request; raised before load-more, lowered again if that request
     * fails, and reset to 1 on refresh or tab change.
     */
    private var page: Int = 1
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mCommonTabLayout: CommonTabLayout
    private lateinit var mAdapter: CouponsAdapter

    override fun layoutId(): Int {
        return R.layout.activity_coupons
    }

    override fun initData() {
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }

    override fun initView() {
        AppHelper.setUmOnclick(55)
        AppHelper.setUmOnclick(76)
        AppHelper.setUmOnclick(77)
        mCommonTabLayout = getViewId(R.id.mCommonTabLayout)
        mSmartRefreshLayout = getViewId(R.id.mSmartRefreshLayout)
        mRecyclerView = getViewId(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = CouponsAdapter()
        mRecyclerView.adapter = mAdapter
        val mTabEntities = arrayOf("可用的优惠券", "已失效优惠券")
        val tabLists = ArrayList<CustomTabEntity>()
        for (i in mTabEntities.indices) {
            // Icons are read by the same index as the titles and used for both states, so
            // mIconUnSelectIds needs at least two entries here.
            tabLists.add(TabModel(mTabEntities[i], mIconUnSelectIds[i], mIconUnSelectIds[i]))
        }
        mCommonTabLayout.setTabData(tabLists)
        mCommonTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Position 0 gives type 1; any other position gives 2.
                type = if (position == 0)
                    1
                else
                    2
                // Only a tab change shows this dialog; getData's success and error handlers both
                // dismiss it.
                WaitDialog.show(this@CouponsActivity, "加载中")
                page = 1
                getData(false)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getData(true)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData(false)
            }
        })
        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
            }

        })
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mAdapter.data[position].isInvalid == 0) {
                AppHelper.setUmOnclick(78)
                when (mAdapter.data[position].couponType) {
                    0 -> {
                        // Switches the shown screen through the bus with index 1 and closes this
                        // one.
                        SendBus.sendBus("SHOW_INDEX_FRAGMENT", 1)
                        finish()
                    }
                    1 -> {
                        val sb = StringBuffer()
                        sb.delete(0, sb.length);
                        // Without scopeOfUse or its category list the tap does nothing.
                        if (mAdapter.data[position].scopeOfUse != null && mAdapter.data[position].scopeOfUse.category != null) {
                            for (s in mAdapter.data[position].scopeOfUse.category) {
                                // Keeps the text after the first '@'; e.g. ["a@12", "b@34"] builds
                                // "12,34,", and removeSuffix below passes "12,34" as
                                // mThereSecondId.
                                val ss = s.substring(s.indexOf("@") + 1, s.length)
                                sb.append("$ss,")
                            }
                            val intent = Intent(this, SearchProductActivity::class.java)
                            intent.putExtra("mThereSecondId", sb.toString().removeSuffix(","))
                            startActivity(intent)
                        }
                    }
                    2 -> {
                        val sb = StringBuffer()
                        sb.delete(0, sb.length);
                        // Without scopeOfUse or its good list the tap does nothing.
                        if (mAdapter.data[position].scopeOfUse != null && mAdapter.data[position].scopeOfUse.good != null) {
                            for (s in mAdapter.data[position].scopeOfUse.good) {
                                // Keeps the text before the first '@', e.g. "5@x" gives "5";
                                // the details screen shows one product, the first.
                                val ss = s.substring(0, s.indexOf("@"))
                                if (sb.isEmpty()) sb.append(ss)
                            }
                            val intent = Intent(this, DetailsActivity::class.java)
                            intent.putExtra("_ID", sb.toString())
                            startActivity(intent)
                        }
                    }
                }
            } else
                ToastUtils.show("您的优惠券已失效!")
        }
    }

    /**
     * Same paging flow as the list screens: isLoad true appends, false replaces, and the current
     * type selects which tab's coupons are fetched.
     */
    private fun getData(isLoad: Boolean) {
        // the first parameter keeps its default value
        Net.get.getMyCoupons(page = page, type = type)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                showPagerStatus(mSmartRefreshLayout).showContent()
                mAdapter.setEmptyView(R.layout.pager_view_empty)
                if (isLoad) {
                    // A null or empty page switches the footer to no-more-data; page keeps its
                    // raised value.
                    if (it.data.isNullOrEmpty())
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                    else
                        mSmartRefreshLayout.finishLoadMore()
                    mAdapter.addData(it.data)
                } else {
                    mAdapter.setList(it.data)
                    mSmartRefreshLayout.finishRefresh()
                }
                // Closes the dialog shown by a tab change once the list has been updated.
                WaitDialog.dismiss()
            }, {
                WaitDialog.dismiss()
                // Both are finished because the handler cannot tell whether refresh or load-more
                // was running.
                mSmartRefreshLayout.finishRefresh()
                mSmartRefreshLayout.finishLoadMore()
                if (isLoad) {
                    // E.g. load-more from page 3 set page to 4; failing returns it to 3 so the
                    // next attempt asks for 4 again.
                    page--
                } else {
                    // A failed first load, refresh or tab change replaces the list with the error
                    // state.
                    showPagerStatus(mSmartRefreshLayout).showError()
                }
            })
    }
}
