/*
 * Displays a paged list of records from getDianZanLog in a RecyclerView inside a
 * SmartRefreshLayout. Pull-to-refresh and every onResume reset pager to 1 and replace the list.
 * Load-more advances pager and appends the new page. Tapping an unseen row reports it as read,
 * then marks it seen locally.
 */
package com.lorneria.android.bsl.activity.message

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.MessageLikeAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class MessageLikeActivity : BaseActivity() {
    private lateinit var mRv: RecyclerView
    private lateinit var mSm: SmartRefreshLayout
    lateinit var mAdapter: MessageLikeAdapter
    /**
     * One-based page number shared by refresh, load-more and onResume; getData reads it, so
     * callers set it before calling.
     */
    private var pager = 1

    override fun initView() {
        mRv = getViewId(R.id.rv) as RecyclerView
        mSm = getViewId(R.id.sm) as SmartRefreshLayout
        mRv.layoutManager = LinearLayoutManager(this)
        mAdapter = MessageLikeAdapter()
        mRv.adapter = mAdapter

        val title = getViewId(R.id.title) as TitleBar
        title.setTitle("赞与收藏")
        title.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(titleBar: View?) {
            }

            override fun onRightClick(v: View?) {
            }

        })
        mSm.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // For example, after pages 1 to 3 are loaded, a refresh requests page 1 again, and
                // setList replaces all rows.
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request; the error handler decrements it, so a failed
                // page 4 is retried as page 4 rather than skipping to 5.
                pager++
                getData(true)
            }

        })

        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only rows with isSee 0 send a read request; seen rows ignore taps.
                if (mAdapter.data[position].isSee == 0) {
                    val id = mAdapter.data[position].id
                    Net.get.putReadMessage3(id).compose(RxSchedulers.ioToMain())
                        .subscribe { codeModel: CodeModel ->
                            if (codeModel.code.toInt() == 200) {
                                // Updated only after a 200 reply, so a failed request leaves the
                                // row unseen and tappable again.
                                mAdapter.data[position].isSee = 1
                                mAdapter.notifyItemChanged(position)
                            }
                        }
                }
            }

        })
    }

    private fun getData(isLoad: Boolean) {
        Net.get.getDianZanLog(page = pager)
            .compose(RxSchedulers.ioToMain())
            .subscribe({ model ->
                //列表为空的时候显示
                mAdapter.setEmptyView(R.layout.pager_view_empty)
                showPagerStatus(mSm).showContent()
                if (isLoad) {
                    // A null or empty page puts the layout in its no-more-data state instead of
                    // the normal load-more finish.
                    if (model.data.records.isNullOrEmpty()) {
                        mSm.finishLoadMoreWithNoMoreData()
                    } else {
                        mSm.finishLoadMore()
                    }
                    mAdapter.addData(model.data.records)
                } else {
                    mAdapter.setList(model.data.records)
                    mSm.finishRefresh()
                }
            }, {
                // Both finish calls stop whichever indicator is active. The error page is shown
                // only for first-page loads, so existing rows stay visible when load-more fails.
                if (isLoad) pager--
                mSm.finishRefresh()
                mSm.finishLoadMore()
                if (!isLoad) showPagerStatus(mSm).showError()
            })
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the screen, reloading from page 1 with the loading status shown.
        pager = 1;
        showPagerStatus(mSm).showLoading()
        getData(false)
    }

    override fun layoutId(): Int {
            return R.layout.activity_messagesystem
    }

    override fun initData() {
    }
}
