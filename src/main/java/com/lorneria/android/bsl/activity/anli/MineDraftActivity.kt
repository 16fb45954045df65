/*
 * Shows a paged two-column grid of cases requested with status 2, with pull-to-refresh and
 * load-more. initView wires the views, title bar and listeners; initData shows a loading state and
 * requests the first page. getData fetches whatever page the pager field holds, then either
 * replaces or appends the adapter's list. Refresh, load-more and the event handler each set or
 * bump pager before calling getData. Tapping an item opens an edit screen for that record.
 */
package com.lorneria.android.bsl.activity.anli

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.MineCaseAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.asColor
import com.lorneria.android.bsl.view.GridDividerItemDecoration
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class MineDraftActivity : BaseActivity() {

    /**
     * One-based page number that getData reads; each caller sets it before the request starts.
     */
    private var pager = 1
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mRv5: RecyclerView
    private val mAdapter by lazy {
        MineCaseAdapter()
    }
    override fun layoutId() = R.layout.activity_minecase

    override fun initData() {
        // Needs initView to have assigned mSmartRefreshLayout first, or the lateinit access
        // throws.
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)

    }

    override fun initView() {
        AppHelper.setUmOnclick(54)
        val titleBar = getViewId<TitleBar>(R.id.title)
        titleBar.title = "我的草稿"
        titleBar?.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onRightClick(v: View?) {
                startActivity(Intent(this@MineDraftActivity, PushMineCaseActivity::class.java))
            }

            override fun onTitleClick(v: View?) {
            }

        })
        mRv5 = getViewId(R.id.rv)
        mSmartRefreshLayout = getViewId(R.id.mSmartRefreshLayout)
        mRv5.layoutManager = GridLayoutManager(this, 2)
        mRv5.adapter = mAdapter
        mRv5.addItemDecoration(
            GridDividerItemDecoration(
                20,
                20,
                asColor(R.color.white)
            )
        )

        // A refresh resets to page 1 and replaces the list, while load-more increments the page
        // first and then appends.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshlayout: RefreshLayout) {
                pager++
                getData(true)
            }
        })
        // Passes the tapped record's articleId under the CASE_ID key to the edit screen.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val id = mAdapter.data[position].articleId
            startActivity(
                Intent(this@MineDraftActivity, UpdateMineCaseActivity::class.java)
                    .putExtra(
                        "CASE_ID",
                        id
                    )
            )
        }
    }

    /**
     * With isLoad true the results are appended for load-more; with false they replace the list,
     * as on the first load, a refresh or an event. ioToMain delivers the callbacks on the main
     * thread, so they can touch views directly.
     */
    private fun getData(isLoad: Boolean) {
        Net.get.getCase(
            page = pager, status = 2
        )
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                mSmartRefreshLayout.finishRefresh()
                showPagerStatus(mSmartRefreshLayout).showContent()
                // Set only after a response arrives, so an empty record list shows this layout
                // rather than a blank grid.
                mAdapter.setEmptyView(R.layout.pager_view_empty)

                val data = it.data
                if (isLoad) {
                    // For example, 20 records keeps load-more enabled, while 7 records or an empty
                    // page marks the end of the list.
                    if (!data.records.isNullOrEmpty()) {
                        // a full page of 20 means more items may follow
                        if (data.records.size >= 20) {
                            mSmartRefreshLayout.finishLoadMore()
                        } else {
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    mAdapter.addData(data.records)
                } else {
                    mAdapter.setList(data.records)
                    // Replacing the list also ends any load-more that is still pending on the
                    // layout.
                    mSmartRefreshLayout.finishLoadMore()
                }
            }, {
                mSmartRefreshLayout.finishRefresh()
                mSmartRefreshLayout.finishLoadMore()
                // Rolls back the increment from onLoadMore: if page 3 fails, pager returns to 2,
                // so the next load-more asks for page 3 again. Only a failed non-append request
                // shows the error page; a failed load-more keeps the current list.
                if (isLoad && pager > 1) pager--
                if (!isLoad) showPagerStatus(mSmartRefreshLayout).showError()
            })
    }

    /**
     * Ignores other message types; a matching one reloads from page 1, and the main-thread mode
     * lets it update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "UP_UP_PUSH_MINE_CASE") {
            pager = 1
            getData(false)
        }

    }

}
