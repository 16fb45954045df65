/*
 * Shows a paged list of records from the network in a RecyclerView with pull-to-refresh and
 * load-more, and opens QiuGouDeActivity with the tapped record. initData uses mSm, which initView
 * assigns, so initView must run first. The shared pager counter decides which page getData
 * requests. Refresh resets it, and load-more advances it before the call.
 */
package com.lorneria.android.bsl.activity.qg

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.QiuGouAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.QiuGouListModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.functions.Consumer
import java.io.Serializable

class QiuGouActivity : BaseActivity() {
    private lateinit var mRcy: RecyclerView
    private lateinit var mTitle: TitleBar
    private lateinit var mSm: SmartRefreshLayout
    private lateinit var mAd: QiuGouAdapter
    /**
     * Page number sent to getPushQg. It starts at 1, is set back to 1 on refresh, is raised before
     * each load-more and is lowered again if that load-more fails.
     */
    private var pager: Int = 1
    override fun layoutId(): Int = R.layout.activity_qigou

    override fun initData() {
        // The loading status covers mSm until the first response replaces it with content or with
        // the error page.
        showPagerStatus(mSm).showLoading()
        getData(false)
    }

    override fun initView() {
        mRcy = getViewId(R.id.rv) as RecyclerView
        mTitle = getViewId(R.id.title) as TitleBar
        mSm = getViewId(R.id.sm) as SmartRefreshLayout

        mRcy.layoutManager = LinearLayoutManager(this)
        mAd = QiuGouAdapter()
        mRcy.adapter = mAd

        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onRightClick(view: View) {}

            override fun onTitleClick(view: View) {}
        })

        mAd.setOnItemClickListener { _, _, position ->
            val qiuGouDeActivity = Intent(this, QiuGouDeActivity::class.java)
            // The cast requires the record type to be Serializable; otherwise it throws when an
            // item is tapped.
            qiuGouDeActivity.putExtra("key", mAd.data[position] as Serializable)
            startActivity(qiuGouDeActivity)
        }

        mSm.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request, so after page 1 a load-more asks for page 2.
                pager++
                getData(true)
            }

        })
    }

    // isLoad: append the next page instead of replacing the list
    private fun getData(isLoad: Boolean) {
        Net.get2.getPushQg(page = pager).compose(RxSchedulers.ioToMain())
            .subscribe(Consumer<QiuGouListModel> {
                // The empty view is set only once a response arrives, so an empty list is not
                // shown as empty while the first load is running.
                mAd.setEmptyView(R.layout.pager_view_empty)
                showPagerStatus(mSm).showContent()
                if (isLoad) {
                    // An empty or null page counts as the end of the data, and the no-more-data
                    // state stops further load-more calls.
                    if (it.data.records.isNullOrEmpty()) {
                        mSm.finishLoadMoreWithNoMoreData()
                    } else {
                        mSm.finishLoadMore()
                    }
                    mAd.addData(it.data.records)
                } else {
                    // Refresh replaces the whole list with page 1's records.
                    mAd.setList(it.data.records)
                    mSm.finishRefresh()

                }

            }, Consumer {
                // The error handler ends both refresh and load-more. A failed load-more steps the
                // page number back and keeps the list, so the same page is requested again; a
                // failed refresh shows the error page.
                mSm.finishRefresh()
                mSm.finishLoadMore()
                if (isLoad) {
                    pager--
                } else {
                    showPagerStatus(mSm).showError()
                }

            })
    }
}
