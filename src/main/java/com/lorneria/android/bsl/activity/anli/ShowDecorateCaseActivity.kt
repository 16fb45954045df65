/*
 * Shows a filterable, paged grid of decoration cases. Four horizontal selector lists each write
 * one slot of mLabelData, and selector taps, the search box, pull-to-refresh and load-more all
 * lead to getData. getData joins the active labels into mSpaceItem and requests page pager
 * together with mTitle. Each result page is shuffled and either replaces the grid or is appended
 * to it. A banner header is inflated in initView and removed again if its request fails or its
 * model says not to show it. The collapsed app bar shows a summary of the active filters, and
 * tapping that summary scrolls back to the top.
 */
package com.lorneria.android.bsl.activity.anli

import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.BannerImageAdapter2
import com.lorneria.android.bsl.adapter.CommonCaseAdapter
import com.lorneria.android.bsl.adapter.Rv1Adapter
import com.lorneria.android.bsl.adapter.Rv2Adapter
import com.lorneria.android.bsl.adapter.Rv3Adapter
import com.lorneria.android.bsl.adapter.Rv4Adapter
import com.lorneria.android.bsl.activity.CaseBannerDecActivity
import com.lorneria.android.bsl.activity.CaseBannerDecActivity1
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.CaseBannerModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.OkUtil
import com.lorneria.android.bsl.tool.getAreaData
import com.lorneria.android.bsl.tool.getBudgetData
import com.lorneria.android.bsl.tool.getDoorData
import com.lorneria.android.bsl.tool.getStyleData
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.visibility
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.youth.banner.Banner
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.listener.OnBannerListener

import java.util.Collections

class ShowDecorateCaseActivity : BaseActivity() {
    private lateinit var mRv1: RecyclerView
    private lateinit var mRv2: RecyclerView
    private lateinit var mRv3: RecyclerView
    private lateinit var mRv4: RecyclerView
    private lateinit var mRv5: RecyclerView
    private lateinit var mEditText: EditText
    private lateinit var mTextView: TextView
    private lateinit var mLinearLayout: LinearLayout


    /**
     * Each selector adapter is filled in initData and tracks its highlighted item through
     * setIndex. Position 0 is the "no filter" choice for the click handlers in addOnClick.
     */
    private val mAdapter1: Rv1Adapter by lazy { Rv1Adapter() }
    private val mAdapter2: Rv2Adapter by lazy { Rv2Adapter() }
    private val mAdapter3: Rv3Adapter by lazy { Rv3Adapter() }
    private val mAdapter4: Rv4Adapter by lazy { Rv4Adapter() }

    private lateinit var mAppBarLayout: AppBarLayout
    private lateinit var mCoordinatorLayout: CoordinatorLayout
    private lateinit var mCollapsingToolbarLayout: CollapsingToolbarLayout
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout

    /**
     * Set from the banner JSON response. The banner click handler reads its data list by the
     * clicked position, so it must be the same model the banner adapter was built from.
     */
    private var mCaseBannerModel:CaseBannerModel?=null


    /**
     * Null until the user submits a search from mEditText, and passed unchanged to getAllCase.
     */
    private var mTitle: String? = null// 模糊标题
    /**
     * Comma-joined active labels built by getData. For example, slots ["全部", "面积@x", "全部", "风格@y"]
     * give "面积@x,风格@y". It is null when every slot is "全部".
     */
    private var mSpaceItem: String? = null // 标签
    /**
     * Holds four slots, one per selector, in the order mAdapter1 to mAdapter4. Each slot is either
     * the placeholder "全部" or a prefix@key label. initData creates the slots, so the click
     * handlers' indexed writes depend on it having run.
     */
    private val mLabelData: ArrayList<String> = ArrayList()
    /**
     * Text shown in the collapsed bar while no filter is active.
     */
    private var mString = "筛选"
    /**
     * One-based page number sent to getAllCase. It is reset to 1 for every new query, incremented
     * before a load-more request and decremented again if that request fails.
     */
    private var pager: Int = 1

    /**
     * Grid adapter for mRv5, which also hosts the banner header view.
     */
    private val mListAdapter: CommonCaseAdapter by lazy {
        CommonCaseAdapter()
    }

    override fun initData() {
        // Seeds the selectors and highlights their first entry, which the click handlers treat as
        // "no filter".
        mAdapter1.setList(getDoorData())
        mAdapter2.setList(getAreaData())
        mAdapter3.setList(getBudgetData())
        mAdapter4.setList(getStyleData())
        mAdapter1.setIndex(0)
        mAdapter2.setIndex(0)
        mAdapter3.setIndex(0)
        mAdapter4.setIndex(0)
        // Marks all four filter slots as unset, so the first getData sends no label filter.
        mLabelData.add(0, "全部")
        mLabelData.add(1, "全部")
        mLabelData.add(2, "全部")
        mLabelData.add(3, "全部")

        //加载中...
        showPagerStatus(mSmartRefreshLayout).showLoading()
        // The first request loads page 1 and replaces the list contents (isLoad = false). It uses
        // mSmartRefreshLayout, so initView must already have assigned it.
        getData(false)
    }

    override fun layoutId(): Int {
        return R.layout.activity_show_decorate_case
    }

    override fun initView() {
        mRv1 = getViewId(R.id.rv1)
        mRv2 = getViewId(R.id.rv2)
        mRv3 = getViewId(R.id.rv3)
        mRv4 = getViewId(R.id.rv4)
        mRv5 = getViewId(R.id.rv5)
        mEditText = getViewId(R.id.mEditText)
        // Makes the keyboard offer a search action, which the editor listener in addOnClick waits
        // for.
        mEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        mSmartRefreshLayout = getViewId(R.id.mSmartRefreshLayout)
        mAppBarLayout = getViewId(R.id.mAppBarLayout)
        mCoordinatorLayout = getViewId(R.id.mCoordinatorLayout)
        mCollapsingToolbarLayout = getViewId(R.id.mCollapsingToolbarLayout)
        mTextView = getViewId(R.id.mTextView)
        mLinearLayout = getViewId(R.id.mLinearLayout)

        mRv1.layoutManager =
            LinearLayoutManager(this@ShowDecorateCaseActivity, LinearLayoutManager.HORIZONTAL, false)
        mRv2.layoutManager =
            LinearLayoutManager(this@ShowDecorateCaseActivity, LinearLayoutManager.HORIZONTAL, false)
        mRv3.layoutManager =
            LinearLayoutManager(this@ShowDecorateCaseActivity, LinearLayoutManager.HORIZONTAL, false)
        mRv4.layoutManager =
            LinearLayoutManager(this@ShowDecorateCaseActivity, LinearLayoutManager.HORIZONTAL, false)
        mRv5.layoutManager = GridLayoutManager(this@ShowDecorateCaseActivity, 2)
        mRv1.adapter = mAdapter1
        mRv2.adapter = mAdapter2
        mRv3.adapter = mAdapter3
        mRv4.adapter = mAdapter4
        mRv5.adapter = mListAdapter

        // The same inflated view is passed to showBannerView, so that view can later remove
        // exactly this header from mListAdapter.
        val mView = LayoutInflater.from(this@ShowDecorateCaseActivity).inflate(
            R.layout.case_header_view,
            null
        )
        mListAdapter.setHeaderView(mView)
        showBannerView(mView)

        addOnClick()
    }


    /**
     * Connects every user input to the shared state. Each selector rewrites its own mLabelData
     * slot and reloads page 1. Refresh, load-more and search adjust pager or mTitle before calling
     * getData.
     */
    private fun addOnClick() {
        getViewId<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        mAdapter1.setOnItemClickListener { _, _, position ->
            mAdapter1.setIndex(position)

            // Position 0 clears this slot. Any other position stores "户型@" plus that item's key,
            // so key k gives "户型@k". The other three selectors follow the same pattern for slots 1
            // to 3.
            if (position != 0) {
                mLabelData[0] = "户型@" + (mAdapter1.data[position] ).key
            } else {
                mLabelData[0] = "全部"
            }
            // A filter change restarts from page 1 and replaces the grid rather than appending to
            // it.
            pager = 1
            getData(false)
        }

        mAdapter2.setOnItemClickListener { adapter, view, position ->
            mAdapter2.setIndex(position)
            if (position != 0) {
                mLabelData[1] = "面积@" +( mAdapter2.data[position] ).key
            } else {
                mLabelData[1] = "全部"
            }
            pager = 1
            getData(false)
        }

        mAdapter3.setOnItemClickListener { adapter, view, position ->
            mAdapter3.setIndex(position)
            if (position != 0) {
                mLabelData[2] = "花费@" + ( mAdapter3.data[position] ).key
            } else {
                mLabelData[2] = "全部"
            }
            pager = 1
            getData(false)
        }

        mAdapter4.setOnItemClickListener { adapter, view, position ->
            mAdapter4.setIndex(position)
            if (position != 0) {
                mLabelData[3] = "风格@" + ( mAdapter4.data[position] ).key
            } else {
                mLabelData[3] = "全部"
            }
            pager = 1
            getData(false)
        }

        // Opens the detail screen and passes the tapped case's articleId under the extra "key".
        mListAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this@ShowDecorateCaseActivity,DesignerCaseActivity7::class.java)
            intent.putExtra("key",mListAdapter.data[position].articleId)
            startActivity(intent)
        }

        // Runs on every scroll step of the app bar, so the summary text is rebuilt from mLabelData
        // each time with the same join that getData uses.
        mAppBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (mLabelData.isNotEmpty()) {
                    val mNewLabelData = mLabelData.filter {
                        it != "全部"
                    }


                    val buffer = StringBuffer()

                    // With no active filter, the default mString text is shown instead of an empty
                    // string.
                    if (mNewLabelData.isEmpty()) {
                        mTextView.text = mString
                    } else {
                        mNewLabelData.forEach {
                            buffer.append(it + ",")
                        }

                        // Drops the trailing comma appended after the last label.
                        mTextView.text = buffer.toString()
                            .substring(0, buffer.toString().length - 1)
                    }
                }
                val scrollRange = mCollapsingToolbarLayout.height //获取CollapsingToolbarLayout的高度
                // The summary stays hidden during any partial collapse and is shown only when the
                // offset equals the negative toolbar height.
                if (verticalOffset == -scrollRange) { //CollapsingToolbarLayout完全收缩
                    visibility(mTextView)
                } else { //CollapsingToolbarLayout未完全收缩
                    invisibility(mTextView)
                }
            }
        });

        // Tapping the collapsed summary expands the bar and scrolls the grid back to the top.
        mTextView.setOnClickListener {
            setTopView()
        }

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) { //刷新
                // Pull-to-refresh reloads page 1 with the current filters and search title.
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {//加载
                // Advances first so that getData requests the next page. The error path in getData
                // undoes this step.
                pager++
                getData(true)
            }

        })

        mEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action starts a query, yet the method returns true for every
                // editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The raw text, which may be empty, becomes the search title for this request
                    // and all later ones until the next search.
                    mTitle = mEditText.text.toString()
                    pager = 1
                    getData(false)
                }
                return true
            }
        })
    }

    /**
     * Assigned in showBannerView from the header view, and configured only after a successful
     * response with isShow true.
     */
    lateinit var mBanner:Banner<Any,BannerImageAdapter2>
    private var mBannerData: MutableList<String> = ArrayList()
    /**
     * Fetches the banner JSON asynchronously. On success it configures the banner inside the list
     * header. A null parse result, isShow false or onError each remove that header from
     * mListAdapter instead.
     */
    private fun showBannerView(mView:View) {
        mBanner =  mView.findViewById(R.id.banner)
        OkUtil.getInstance()?.getOk("https://files.example/banner713.json",object: OkUtil.OnNetListener{
            override fun onSuccess(result: String?) {
                mCaseBannerModel =
                    JsonParseUtils.json2Object(result.toString(), CaseBannerModel::class.java)
                if (mCaseBannerModel != null) {
                    if (mCaseBannerModel!!.isShow){
                        // Clearing first keeps the URL list aligned index for index with the
                        // model's data list, which the click handler relies on.
                        mBannerData.clear()
                        mCaseBannerModel!!.data.forEach {
                            mBannerData.add(it.banner_url)
                        }

                        mBanner.setIndicator(RoundLinesIndicator(mBanner.context))
                        mBanner.setIndicatorRadius(20)
                        mBanner.setAdapter(BannerImageAdapter2(mBannerData))
                        // Auto-advance interval in milliseconds.
                        mBanner.setLoopTime(5000)
                        mBanner.setOnBannerListener(object : OnBannerListener<Any> {
                            override fun OnBannerClick(data: Any?, position: Int) {
                                // Position 0 opens CaseBannerDecActivity1 and also passes d_url.
                                // Any other position opens CaseBannerDecActivity. Both read the
                                // entry at that position from mCaseBannerModel.
                                if (position!=0){
                                    val intent = Intent(this@ShowDecorateCaseActivity,
                                        CaseBannerDecActivity::class.java)
                                    intent.putExtra("title",mCaseBannerModel!!.data[position].title)
                                    intent.putExtra("banner_url",mCaseBannerModel!!.data[position].banner_url)
                                    intent.putExtra("content",mCaseBannerModel!!.data[position].banner_content)
                                    intent.putExtra("url",mCaseBannerModel!!.data[position].url)
                                    startActivity(intent)
                                }else{
                                    val intent = Intent(this@ShowDecorateCaseActivity,
                                        CaseBannerDecActivity1::class.java)
                                    intent.putExtra("title",mCaseBannerModel!!.data[position].title)
                                    intent.putExtra("banner_url",mCaseBannerModel!!.data[position].banner_url)
                                    intent.putExtra("content",mCaseBannerModel!!.data[position].banner_content)
                                    intent.putExtra("url",mCaseBannerModel!!.data[position].url)
                                    intent.putExtra("d_url",mCaseBannerModel!!.data[position].d_url)
                                    startActivity(intent)
                                }
                            }

                        })
                    }else{
                        mListAdapter.removeHeaderView(mView)
                    }
                } else {
                    mListAdapter.removeHeaderView(mView)
                }

            }

            override fun onError() {
                mListAdapter.removeHeaderView(mView)
            }

        })


    }

    /**
     * Expands the app bar by resetting its behavior offset to 0 and scrolls the grid to position
     * 0. It does nothing if the behavior is not an AppBarLayout.Behavior or the offset is already
     * 0.
     */
    private fun setTopView() {
        //获取CoordinatorLayout.LayoutParams类型的布局params
        val params: CoordinatorLayout.LayoutParams =
            mAppBarLayout.layoutParams as CoordinatorLayout.LayoutParams

        //获取AppBarLayout中的行为Behavior
        val behavior = params.behavior

        //判断Behavior是否为AppBarLayout.Behavior
        if (behavior !is AppBarLayout.Behavior) {
            return
        }
        //AppBarLayout未回到顶部时，将其与列表滚回顶部
        if (behavior.topAndBottomOffset != 0) {
            behavior.topAndBottomOffset = 0
            mRv5.smoothScrollToPosition(0)
            // Hidden directly because the bar is no longer collapsed.
            invisibility(mTextView)
        }
    }


    /**
     * Builds the label filter from mLabelData, then requests page pager of cases with mTitle and
     * mSpaceItem. When isLoad is true, the results are appended and drive the load-more footer.
     * Otherwise they replace the list.
     */
    private fun getData(isLoad: Boolean) {
        if (mLabelData.isNotEmpty()) {
            val mNewLabelData = mLabelData.filter {
                it != "全部"
            }


            val buffer = StringBuffer()

            if (mNewLabelData.isEmpty()) {
                // Null is sent when no filter is active.
                mSpaceItem = null
            } else {
                mNewLabelData.forEach {
                    buffer.append(it + ",")
                }

                mSpaceItem = buffer.toString()
                    .substring(0, buffer.toString().length - 1)
            }
        }
        // RxSchedulers.ioToMain is applied here, and the callbacks below update views, so they
        // must run on the main thread.
        Net.get2.getAllCase(mTitle, mSpaceItem, pager)
            .compose(RxSchedulers.ioToMain())
            .subscribe({ model ->
                mSmartRefreshLayout.finishRefresh()
                showPagerStatus(mSmartRefreshLayout).showContent()
                // Set only after a response arrives, so the empty layout cannot show while the
                // first request is still loading.
                mListAdapter.setEmptyView(R.layout.pager_view_empty)
                if (isLoad) {
                    if (model.data.list.isNullOrEmpty()) {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        // A page of 20 or more items means more may follow. For example, 13 items
                        // on page 3 marks the end, and further load-more is turned off.
                        if (model.data.list.size >= 20) {
                            mSmartRefreshLayout.finishLoadMore()
                        } else {
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    }
                    val mList = model.data.list
                    // Shuffles within this page only; the paging order between pages stays as the
                    // server returns it.
                    Collections.shuffle(mList) //随机
                    mListAdapter.addData(mList)
                } else {
                    val mList = model.data.list
                    Collections.shuffle(mList) //随机
                    mListAdapter.setList(mList)
                    // Ends any load-more animation still running when a refresh, filter change or
                    // search replaces the list.
                    mSmartRefreshLayout.finishLoadMore()
                }
            }) { e ->
                if (isLoad && pager > 1) pager--
                mSmartRefreshLayout.finishRefresh()
                // Both indicators are stopped, since this handler serves refreshes and load-more
                // alike. A failed load-more has already had pager lowered, so the next attempt
                // retries the same page.
                mSmartRefreshLayout.finishLoadMore()
                // A failed load-more keeps the list already shown. Only a fresh query switches to
                // the error page.
                if (!isLoad) showPagerStatus(mSmartRefreshLayout).showError()
            }
    }

}
