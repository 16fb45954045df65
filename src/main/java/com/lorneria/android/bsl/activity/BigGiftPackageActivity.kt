/*
 * Shows a paged list of gift-package coupons with pull-to-refresh and load-more, and lets the user
 * either claim a coupon or, once it is usable, open the screen it applies to. initData and the
 * refresh listener both load with pager at 1 and replace the list, while load-more raises pager
 * first and appends. A successful claim also resets pager and reloads page one, so the tapped item
 * shows its new state. getData updates the refresh layout and the page-status view from each
 * response: a short page ends loading more, and a failure rolls pager back and shows the error
 * view when nothing is on screen.
 */
package com.lorneria.android.bsl.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.search.SearchProductActivity
import com.lorneria.android.bsl.adapter.BigGiftPackageAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.SendBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.functions.Consumer

/**
 * 大礼包页面
 */
class BigGiftPackageActivity : BaseActivity() {
    private lateinit var mAdapter: BigGiftPackageAdapter

    private lateinit var mSmartRefreshLayout: SmartRefreshLayout

    /**
     * 内容
     */
    private lateinit var mRecycleView: RecyclerView

    /**
     * One-based page number shared by refresh, load-more and the reload after a claim; getData
     * always requests whatever value it holds at call time.
     */
    var pager = 1

    override fun layoutId() = R.layout.activity_big_gift_package

    override fun initData() {
        // Uses mSmartRefreshLayout, so initView must have assigned it before this runs; the
        // loading state stays until getData's first response replaces it.
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }

    override fun initView() {
        val mTitleBar = getViewId<TitleBar>(R.id.title)
        mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onTitleClick(view: View) {

            }

            override fun onRightClick(view: View) {
                // The right title-bar button opens RulesActivity on top of this screen.
                startActivity(Intent(this@BigGiftPackageActivity, RulesActivity::class.java))
            }
        })
        //实例化控件
        mSmartRefreshLayout = getViewId(R.id.sm)
        mRecycleView = getViewId(R.id.rv)
        mAdapter = BigGiftPackageAdapter()
        //创建管理者
        val mLayoutManager = LinearLayoutManager(this)
        mRecycleView.layoutManager = mLayoutManager
        mRecycleView.adapter = mAdapter
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request; getData's error handler lowers it again so a failed
                // page is not skipped.
                pager++
                getData(true)
            }

        })
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // When useOrNot is true the tap navigates according to couponType; otherwise it
                // sends a claim request for this coupon.
                var useOrNot = mAdapter.data[position].useOrNot
                if (useOrNot) {
                    when (mAdapter.data[position].couponType) {
                        0 -> {
                            // Type 0 posts the SHOW_INDEX_FRAGMENT event with the value 1, then
                            // closes this screen.
                            SendBus.sendBus("SHOW_INDEX_FRAGMENT",1)
                            finish()
                        }
                        1 -> {//类目
                            var buffer = StringBuffer()
                            buffer.delete(0, buffer.length)
                            // A null scopeOfUse or a null category list makes the tap do nothing,
                            // and no screen is started.
                            when (mAdapter.data[position].scopeOfUse) {
                                null -> {}
                                else -> {
                                    when (mAdapter.data[position].scopeOfUse.category) {
                                        null -> {}
                                        else -> {
                                            // Each entry keeps the text after its first "@" and
                                            // the parts are joined with commas, so ["5@31","6@42"]
                                            // becomes "31,42"; an entry without "@" stays whole
                                            // because indexOf returns -1 and the start becomes 0.
                                            for (it in mAdapter.data[position].scopeOfUse.category) {
                                                var substring =
                                                    it.substring(it.indexOf("@") + 1, it.length)
                                                buffer.append("$substring,")
                                            }
                                            val intent = Intent(
                                                this@BigGiftPackageActivity,
                                                SearchProductActivity::class.java
                                            )
                                            // The trailing comma left by the loop is removed
                                            // before the ids are passed under mThereSecondId.
                                            intent.putExtra(
                                                "mThereSecondId",
                                                buffer.toString().removeSuffix(",")
                                            )
                                            startActivity(intent)
                                        }
                                    }
                                }
                            }
                        }
                        2 -> {//商品
                            var buffer = StringBuffer()
                            buffer.delete(0, buffer.length)
                            // As with categories, a null scope or a null good list leaves the tap
                            // without effect.
                            when (mAdapter.data[position].scopeOfUse) {
                                null -> {}
                                else -> {
                                    when (mAdapter.data[position].scopeOfUse.good) {
                                        null -> {}
                                        else -> {
                                            for (it in mAdapter.data[position].scopeOfUse.good) {
                                                // This keeps the text before the "@" of the first
                                                // entry, the one product the details screen shows, so
                                                // "12@x" gives the id "12".
                                                var substring = it.substring(0, it.indexOf("@"))
                                                if (buffer.isEmpty()) buffer.append(substring)
                                            }
                                            val intent = Intent(
                                                this@BigGiftPackageActivity,
                                                DetailsActivity::class.java
                                            )
                                            // Only one product id is passed, under the _ID key
                                            // that DetailsActivity is started with.
                                            intent.putExtra(
                                                "_ID",
                                                buffer.toString()
                                            )
                                            startActivity(intent)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // The wait dialog stays up until one of the two callbacks below dismisses it,
                    // whether the claim succeeds or fails.
                    WaitDialog.show(this@BigGiftPackageActivity, "优惠券领取中...")
                    Net.get.getCoupon(mAdapter.data[position].couponId)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(
                            Consumer {
                                WaitDialog.dismiss()
                                // Only code 200 counts as success; any other code in a normal
                                // response shows the same failure tip as an error.
                                when (it.code) {
                                    200 -> {
                                        showSuccessTipDialog("优惠券领取成功")
                                        // Reloads from page one and replaces the list, so the
                                        // claimed coupon appears with its updated useOrNot.
                                        pager = 1
                                        getData(false)
                                    }
                                    else -> {
                                        showFailTipDialog("优惠券领取失败")
                                    }
                                }
                            },
                            Consumer {
                                WaitDialog.dismiss()
                                showFailTipDialog("优惠券领取失败")
                            }
                        )
                }
            }

        })
    }

    /**
     * 获取数据
     */
    fun getData(isLoad: Boolean) {
        // isLoad chooses between appending the result (load-more) and replacing the list (first
        // load, refresh, after a claim).
        Net.get.getCoupons(page = pager)
            .compose(RxSchedulers.ioToMain())
            .subscribe(
                Consumer { it1 ->
                    mSmartRefreshLayout.finishRefresh()
                    // Any successful response, even an empty one, switches the page-status view
                    // from loading or error back to content.
                    showPagerStatus(mSmartRefreshLayout).showContent()
                    // The empty layout is set once a response has arrived, so an empty list shows
                    // it instead of a blank area.
                    mAdapter.setEmptyView(R.layout.pager_view_empty)
                    if (isLoad) {
                        // A page with fewer than 20 items counts as the last one; for example 7
                        // items are appended and load-more is then turned off.
                        if (it1.data.isNullOrEmpty() || it1.data.size < 20) {
                            // last page: keep whatever items it still returned
                            if (!it1.data.isNullOrEmpty()) {
                                mAdapter.addData(it1.data)
                            }
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            mSmartRefreshLayout.finishLoadMore()
                            mAdapter.addData(it1.data)
                        }
                    } else {
                        // A refresh also ends any pending load-more indicator before the list is
                        // replaced with page one.
                        mSmartRefreshLayout.finishLoadMore()
                        mAdapter.setList(it1.data)
                    }
                },
                Consumer {
                    // Both indicators are stopped because the failed call may have come from
                    // either gesture.
                    mSmartRefreshLayout.finishRefresh()
                    mSmartRefreshLayout.finishLoadMore()
                    if (isLoad) {
                        // The failed page is asked for again on the next load-more.
                        pager--
                    }
                    // A failed refresh always shows the error view, while a failed load-more shows
                    // it only when no items are loaded, so items already shown stay visible.
                    if (!isLoad || mAdapter.data.isEmpty()) {
                        showPagerStatus(mSmartRefreshLayout).showError()
                    }
                    // The error message is only logged; the user sees the error view or nothing.
                    Logger.d(it.message)
                }
            )
    }
}
