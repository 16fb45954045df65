/*
 * Shows the user's cases, fetched page by page from Net.get.getCase with status 1, in a two-column
 * grid with pull-to-refresh and load-more. getData either replaces the list with page 1 or appends
 * the page named by pager, and it moves the SmartRefreshLayout and page status to loading, content
 * or error. The right title button opens PushMineCaseActivity, and tapping a case opens
 * UpdateMineCaseActivity. An EventBus subscriber reloads from page 1 when a "UP_UP_PUSH_MINE_CASE"
 * event arrives.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class MineCaseActivity : BaseActivity() {

    /**
     * Created on first access, which happens in initView when it is attached to the grid.
     */
    private val mAdapter by lazy { MineCaseAdapter() }

    private lateinit var mRv5: RecyclerView

    private lateinit var mSmartRefreshLayout: SmartRefreshLayout

    /**
     * The 1-based page that getData requests. It is reset to 1 on refresh and increased before
     * each load-more, so it names the page being fetched or last fetched.
     */
    private var pager = 1
    override fun initData() {
        // Needs mSmartRefreshLayout from initView. The loading state is replaced by content or by
        // the error state when the first reply arrives.
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }

    override fun initView() {
        AppHelper.setUmOnclick(53)
        val viewId = getViewId<TitleBar>(R.id.title)
        viewId.title = "我的案例"
        viewId.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {
                startActivity(Intent(this@MineCaseActivity,PushMineCaseActivity::class.java))
            }
        })
        mRv5 = getViewId(R.id.rv)
        mSmartRefreshLayout =
            getViewId(R.id.mSmartRefreshLayout)
        mRv5.layoutManager = GridLayoutManager(this, 2)
        mRv5.adapter = mAdapter
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pager += 1
                getData(true)
            }

        })
        mAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this,UpdateMineCaseActivity::class.java)
            // The edit screen receives only the case's articleId, under "CASE_ID".
            intent.putExtra("CASE_ID",mAdapter.data[position].articleId)
            startActivity(intent)
        }
    }

    /**
     * With isLoad true the fetched page is appended. Otherwise the list is replaced, which is the
     * path for the first load, pull-to-refresh and bus-triggered reloads.
     */
    private fun getData(isLoad: Boolean) {
        Net.get.getCase(page = pager, status = 1)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                mSmartRefreshLayout.finishRefresh()
                showPagerStatus(mSmartRefreshLayout).showContent()
                // Set on every success, so an empty page-1 result shows the empty layout.
                mAdapter.setEmptyView(R.layout.pager_view_empty1)
                if (isLoad) {
                    // A full page of 20 means more pages may follow
                    if (!it.data.records.isNullOrEmpty() && it.data.records.size >= 20)
                        // For example, a load-more that returns 7 records calls
                        // finishLoadMoreWithNoMoreData, while one that returns 20 calls
                        // finishLoadMore so another page can be requested.
                        mSmartRefreshLayout.finishLoadMore() else mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                    mAdapter.addData(it.data.records)
                } else {

                    mAdapter.setList(it.data.records)
                    // A replacing load also ends any load-more indicator that is still showing.
                    mSmartRefreshLayout.finishLoadMore()
                }
            }, {
                // On failure, both the refresh and load-more indicators are stopped, and a failed
                // load-more steps pager back so the same page is requested again.
                if (isLoad) pager -= 1
                mSmartRefreshLayout.finishRefresh()
                mSmartRefreshLayout.finishLoadMore()
                // Only a failed initial load or refresh switches the screen to the error state. A
                // failed load-more keeps the rows already shown.
                if (!isLoad) showPagerStatus(mSmartRefreshLayout).showError()
            })
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "UP_UP_PUSH_MINE_CASE") {
            pager = 1
            getData(false)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_minecase
    }

}
