/*
 * Shows the user's favourited cases in a two-column grid that pages through the server list, opens
 * a case's detail screen when tapped, and lets the user select several cases and drop them from
 * favourites in one request. Pull-to-refresh, the first lazy load and a bus event all reset
 * `pager` to 1 and replace the list, while load-more raises `pager` and appends. A second bus
 * event shows or hides the select-all bar and each item's isOpen flag. The adapter's data list is
 * the state that the grid, select-all, delete and bus handlers all read and change.
 */
package com.lorneria.android.bsl.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.anli.DesignerCaseActivity7
import com.lorneria.android.bsl.adapter.MineCaseLikeAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.LikeAnilModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的收藏案例
 */
@BindEventBus
class LikeCaseFragment : BaseFragment() {

    private lateinit var mSm: SmartRefreshLayout
    private lateinit var mRv: RecyclerView
    private val mAdapter: MineCaseLikeAdapter by lazy { MineCaseLikeAdapter() }
    /**
     * Page number sent with each list request. Load-more raises it before asking and lowers it
     * again on failure, so pages 1 and 2 loaded, then a failed request for page 3, leaves it at 2
     * and the next load-more asks for page 3 again.
     */
    private var pager = 1

    // 全选布局
    private lateinit var mChBoxView: RelativeLayout
    private lateinit var mCheckIv: ImageView
    private lateinit var mCheckboxRl: RelativeLayout
    private lateinit var mCheckboxTv: TextView
    /**
     * Whether select-all is on. It picks the branch of the toggle below and is cleared when the
     * bus event hides the bar.
     */
    private var isCheck = false
    /**
     * Filled on each delete tap from the checked items and sent as the JSON array of collectIds.
     */
    var mCheckIds = mutableListOf<String>()
    var mCheckIdsIndex = mutableListOf<Int>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_like
    }

    override fun initImmersionBar() {}

    override fun initView() {
        // 记录数据 - 我喜欢的案例
        AppHelper.setUmOnclick(62)

        mSm = mRootView!!.findViewById(R.id.sm)
        mRv = mRootView!!.findViewById(R.id.rv)
        mChBoxView = mRootView!!.findViewById(R.id.ll)
        mCheckIv = mRootView!!.findViewById(R.id.checkBox)
        mCheckboxRl = mRootView!!.findViewById(R.id.cheboxRl)
        mCheckboxTv = mRootView!!.findViewById(R.id.cheboxTv)

        // RV
        mRv.layoutManager = GridLayoutManager(context, 2)
        mRv.adapter = mAdapter

        mCheckIv.load(R.drawable.ic_check_unselecter)
        // The toggle flips the icon, the label and the isCheck flag of every item loaded so far;
        // items appended later by load-more are not touched by this loop.
        mCheckboxRl.setOnClickListener {
            if (!isCheck) {
                // 显示全选
                mCheckIv.load(R.drawable.ic_check_selecter)
                mCheckboxTv.text = "取消全选"
                isCheck = true

                // 刷新
                for (da in mAdapter.data) {
                    da.isCheck = true
                }
                mAdapter.notifyDataSetChanged()
            } else {
                mCheckIv.load(R.drawable.ic_check_unselecter)
                mCheckboxTv.text = "全选"
                isCheck = false

                // 刷新
                for (da in mAdapter.data) {
                    da.isCheck = false
                }

                mAdapter.notifyDataSetChanged()
            }
        }

        // 下拉刷新、上拉加载
        mSm.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request so getData asks for the next page; the error handler
                // undoes this.
                pager += 1

                getData(true)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1

                getData(false)
            }

        })

        // adapter 设置点击事件
        mAdapter.setOnItemClickListener { adapter, view, position ->
            // 跳转到案例详情

            startActivity(
                Intent(context, DesignerCaseActivity7::class.java).putExtra(
                    "key",
                    mAdapter.data[position].articleId
                )
            )

        }

        // 点击取消收藏
        val okIv = mRootView!!.findViewById<TextView>(R.id.ok)
        // Delete collects the checked rows in adapter order, stops with a toast when none are
        // checked, and otherwise posts their collectIds in one request.
        okIv.setOnClickListener {
            // 取消收藏操作
            mCheckIds.clear()
            mCheckIdsIndex.clear()
            for (i in 0 until mAdapter.data.size) {
                if (mAdapter.data[i].isCheck) {
                    mCheckIds.add(mAdapter.data[i].collectId)
                    // Indices are added in ascending order, alongside the ids.
                    mCheckIdsIndex.add(i)
                }
            }

            if (mCheckIds.isEmpty()) {
                ToastUtils.show("请选择您要取消的案例~")
                return@setOnClickListener
            }


            // Gson turns this into a body such as {"collectId":["a","b"]}.
            val map = mapOf("collectId" to mCheckIds)
            val bodyRequest =
                RequestBody.create(
                    MediaType.parse("application/json"),
                    Gson().toJson(map)
                )

            // A copy is needed because mCheckIds is a field that the next tap clears and refills
            // before this request may have answered.
            val ids = mCheckIds.toList()
            // 网络请求
            Net.get.delMoreLikeIds(bodyRequest)
                .compose(RxSchedulers.ioToMain())
                .subscribe {

                    // Only code 200 removes rows; any other code leaves the list as it was.
                    if (it.code == 200) {
                        showSuccessTipDialog("案例收藏已取消。")

                        // 取消后刷新集合，按 collectId 删除，请求期间列表变化也不会删错
                        mAdapter.data.removeAll { item -> item.collectId in ids }

                        mAdapter.notifyDataSetChanged()
                    }
                }

        }

    }

    /**
     * The first load shows the loading page over the refresh layout, then fetches page 1 in
     * replace mode.
     */
    override fun lazyLoad() {
        showPagerStatus(mSm).showLoading()
        getData(false)
    }

    private var mListData = mutableListOf<LikeAnilModel.DataBean.RecordsBean.ArticleBean>()

    /**
     * 获取数据
     */
    private fun getData(isLoad: Boolean) {

        // Fetches page `pager`. Every success stops the refresh animation, then either appends
        // (isLoad) or replaces the adapter list.
        Net.get.getLikeListAnLi(3, 0, pager, null)
            .compose(RxSchedulers.ioToMain())
            .subscribe({

                mSm.finishRefresh()

                // 加载更多
                if (isLoad) {
                    // An empty or missing page during load-more means the end has been reached.
                    if (it.data?.records.isNullOrEmpty()) {
                        mSm.finishLoadMoreWithNoMoreData()
                    } else {
                        if (it.data?.records != null && it.data?.records?.size!! > 0) {

                            // Only the new page is appended; a page shorter than 20 is the last.
                            mListData.clear()
                            for (da in it.data?.records!!) {
                                // Records without an articleId are skipped. Each kept article is
                                // given the record's avatar, nickName and collectId, because the
                                // grid shows the article objects and delete reads collectId from
                                // them.
                                if (!TextUtils.isEmpty(da.article?.articleId)) {
                                    val article = da.article
                                    article?.avatar = da.avatar
                                    article?.nickName = da.nickName
                                    article?.collectId = da.collectId
                                    mListData.add(article!!)
                                }
                            }

                            mAdapter.addData(mListData)

                            // The test counts raw records, not kept articles: 20 records with 2
                            // lacking an articleId add 18 items, yet paging stays open.
                            if (it.data?.records?.size!! >= 20) mSm.finishLoadMore() else mSm.finishLoadMoreWithNoMoreData()
                        } else {
                            mSm.finishLoadMoreWithNoMoreData()
                        }

                    }

                }
                // 下拉刷新
                else {
                    mListData.clear()
                    for (da in it.data?.records!!) {
                        if (!TextUtils.isEmpty(da.article?.articleId)) {
                            val article = da.article
                            article?.avatar = da.avatar
                            article?.nickName = da.nickName
                            article?.collectId = da.collectId
                            mListData.add(article!!)
                        }
                    }

                    // Refresh replaces the whole list, and finishLoadMore lets load-more run again
                    // after an earlier no-more-data state.
                    mAdapter.setList(mListData)
                    mSm.finishLoadMore()
                }

                showPagerStatus(mSm).showContent()
                // The empty view is set after each success, so a page that adds no articles shows
                // the placeholder.
                mAdapter.setEmptyView(R.layout.pager_view_empty)

            }, {
                mSm.finishRefresh()
                mSm.finishLoadMore()
                // A failed load-more keeps the current list and rolls the page back. Only a failed
                // first page or refresh switches to the error page.
                if (isLoad) pager -= 1

                if (!isLoad) showPagerStatus(mSm).showError()


            })
    }


    /**
     * 消息通知 - 重新刷新checkbox布局
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCheckBox(mSendBusManger: SendBusManger) {

        // For this type, the event's payload is a Boolean that shows (true) or hides (false) the
        // select-all bar and the per-item check state.
        if (mSendBusManger.type == "CHEBOX_ANLI") {
            // 显示or 隐藏
            if (mSendBusManger.t as Boolean) {
                mChBoxView.visibility()

                if (mAdapter.data != null && !mAdapter.data.isEmpty()) {
                    for (i in mAdapter.data) {
                        i.isOpen = true
                    }

                    // 刷新
                    mAdapter.notifyDataSetChanged()
                }

            } else {
                // Hiding also resets select-all and clears every item's checked and open flags, so
                // showing the bar again starts with nothing selected.
                mChBoxView.gone()

                mCheckIv.load(R.drawable.ic_check_unselecter)
                mCheckboxTv.text = "全选"
                isCheck = false

                if (mAdapter.data != null && !mAdapter.data.isEmpty()) {
                    for (i in mAdapter.data) {
                        i.isCheck = false
                        i.isOpen = false
                    }

                    // 刷新
                    mAdapter.notifyDataSetChanged()
                }

            }
        }

        // 重新加载第一页
        if (mSendBusManger.type == "CHEBOX_ANLI_CHANGE") {
            // This event reloads from page 1 and replaces the list, as a pull-to-refresh would.
            pager = 1
            getData(false)
        }

    }

}
