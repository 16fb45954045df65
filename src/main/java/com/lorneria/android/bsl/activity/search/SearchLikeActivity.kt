/*
 * Shows the user's saved favorites of one kind (products, dealer products or case articles),
 * chosen by the "type" extra, in a two-column grid with keyword search, pull-to-refresh and paged
 * loading. initView binds the views and listeners, and initData then attaches the adapter that
 * matches the type. Search, refresh and load-more all go through getData, which requests page
 * `pager` filtered by `mTitle`. The reply either replaces the visible list or appends to it.
 * `pager` and `mTitle` are shared state: search and refresh reset the page to 1, and load-more
 * advances it before the request. For the current kind, one backing list mirrors the rows its
 * adapter shows.
 */
package com.lorneria.android.bsl.activity.search

import android.content.Intent
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.DetailsActivity
import com.lorneria.android.bsl.activity.anli.DesignerCaseActivity7
import com.lorneria.android.bsl.activity.jxs.DealersShopDetailsActivity2
import com.lorneria.android.bsl.adapter.LikeJxsAdapter
import com.lorneria.android.bsl.adapter.LikeShopAdapter
import com.lorneria.android.bsl.adapter.MineCaseLikeAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.LikeAnilModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.closeKeyBord
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.functions.Consumer
import java.io.Serializable

class SearchLikeActivity : BaseActivity() {
    /**
     * Keyword sent as the title filter. It is set only when the search key is pressed, so refresh
     * and load-more reuse the last submitted text, not whatever is typed now.
     */
    private var mTitle = ""
    /**
     * One-based page number sent with every request.
     */
    private var pager = 1
    /**
     * Favorite kind: 1 products, 2 dealer products, 3 case articles. It is also passed as the
     * first argument of getLikeListAnLi, so it selects what the server returns.
     */
    private var mType = 4

    private val mCaseAdapter: MineCaseLikeAdapter by lazy {
        MineCaseLikeAdapter()
    }

    private val mLikeJxsAdapter: LikeJxsAdapter by lazy {
        LikeJxsAdapter()
    }

    private val mLikeShopAdapter: LikeShopAdapter by lazy {
        LikeShopAdapter()
    }

    /**
     * One backing list per kind. Only the list matching mType is filled; a refresh clears it, and
     * a load-more extends it in step with the adapter.
     */
    private var mListAnLiData: MutableList<LikeAnilModel.DataBean.RecordsBean.ArticleBean> =
        mutableListOf()
    private var mListJxsData: MutableList<LikeAnilModel.DataBean.RecordsBean.DealerProductBean> =
        mutableListOf()
    private var mProdUctData: MutableList<LikeAnilModel.DataBean.RecordsBean.ProductBean> =
        mutableListOf()

    private lateinit var mLayoutView: SmartRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mEditText: EditText

    override fun layoutId(): Int = R.layout.activity_search_like

    /**
     * Uses mRecyclerView, which is lateinit, so initView must already have run or this throws.
     */
    override fun initData() {
        //获取收藏列表数据 吧类型传过来
        mType = intent.getIntExtra("type", 4)
        //对应ui
        when (mType) {
            1 -> {
                mRecyclerView.adapter = mLikeShopAdapter
            }
            2 -> {
                mRecyclerView.adapter = mLikeJxsAdapter
            }
            3 -> {
                mRecyclerView.adapter = mCaseAdapter
            }
        }
    }

    override fun initView() {
        (getViewId(R.id.back) as ImageView).setOnClickListener {
            finish()
        }
        mEditText = getViewId(R.id.mEditText) as EditText
        mLayoutView = getViewId(R.id.sm) as SmartRefreshLayout
        mRecyclerView = getViewId(R.id.rv) as RecyclerView
        mRecyclerView.layoutManager = GridLayoutManager(this, 2)

        mEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        //监听搜索框
        mEditText.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeKeyBord(mEditText, this)
                mTitle = mEditText.text.toString()
                // The page goes back to 1 and getData(false) is called, so a new keyword replaces
                // the list instead of being appended to it.
                pager = 1
                getData(false)
            }
            true
        }

        mLikeJxsAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(
                this,
                DealersShopDetailsActivity2::class.java
            )
            // The whole dealer-product item is sent as a Serializable. The case click below sends
            // only an id under the same "key" name.
            intent.putExtra("key", mLikeJxsAdapter.data[position] as Serializable?)
            startActivity(intent)
        }

        mCaseAdapter.setOnItemClickListener { adapter, view, position ->
            //案例详情界面
            val intent = Intent(this, DesignerCaseActivity7::class.java)
            // Only the article id is passed; the case screen receives nothing else from here.
            intent.putExtra("key", mCaseAdapter.data[position].articleId)
            startActivity(intent)
        }

        mLikeShopAdapter.setOnItemClickListener { adapter, view, position ->
            //跳转到商品的详情
            val intent = Intent(this, DetailsActivity::class.java)
            // The product screen reads its id under "_ID", not "key".
            intent.putExtra("_ID", mLikeShopAdapter.data[position].productId)
            startActivity(intent)
        }

        //监听框加载数据
        mLayoutView.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request so getData asks for the next one. On
                // failure the error handler steps it back: if page 3 fails, pager returns to 2 and
                // the next load-more asks for 3 again.
                pager++
                getData(true)
            }
        })
    }

    /**
     * isLoad chooses between appending a page (load-more) and replacing the list (search or
     * refresh). Both paths keep the backing list and adapter of the current mType in step.
     */
    private fun getData(isLoad: Boolean) {
        // the second parameter keeps its default value
        Net.get.getLikeListAnLi(mType, page = pager, title = mTitle)
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer<LikeAnilModel> { model ->
                mLayoutView.finishRefresh()
                showPagerStatus(mLayoutView).showContent()
                // The empty view is attached to the case adapter whatever mType is.
                mCaseAdapter.setEmptyView(R.layout.pager_view_empty)
                //处理数据
                if (isLoad) {
                    // a page with fewer than 20 records is the last one
                    if (model.data.records == null
                        || model.data.records.isEmpty()
                    ) {
                        // An empty page ends paging at once and returns before any list or adapter
                        // is touched.
                        mLayoutView.finishLoadMoreWithNoMoreData()
                        return@Consumer
                    }
                    when (mType) {
                        1 -> {
                            val newData = mutableListOf<LikeAnilModel.DataBean.RecordsBean.ProductBean>()
                            for (recordsBean in model.data.records) {
                                // Records whose nested id is empty are skipped, so a page can add
                                // fewer rows than it has records.
                                if (!TextUtils.isEmpty(recordsBean.product.productId)) {
                                    newData.add(recordsBean.product)
                                }
                            }
                            mProdUctData.addAll(newData)
                            // The same new items go to both the backing list and the adapter,
                            // keeping the two the same length.
                            mLikeShopAdapter.addData(newData)
                        }
                        2 -> {
                            val newData = mutableListOf<LikeAnilModel.DataBean.RecordsBean.DealerProductBean>()
                            for (recordsBean in model.data.records) {
                                if (!TextUtils.isEmpty(recordsBean.dealerProduct.dealerProductId)) {
                                    newData.add(recordsBean.dealerProduct)
                                }
                            }
                            mListJxsData.addAll(newData)
                            mLikeJxsAdapter.addData(newData)
                        }
                        3 -> {
                            val newData = mutableListOf<LikeAnilModel.DataBean.RecordsBean.ArticleBean>()
                            for (recordsBean in model.data.records) {
                                if (!TextUtils.isEmpty(recordsBean.article.articleId)) {
                                    // Case cards show the author from the record level, so avatar
                                    // and nick name are copied onto the article before it is
                                    // listed.
                                    recordsBean.article.avatar=recordsBean.avatar
                                    recordsBean.article.nickName=recordsBean.nickName
                                    newData.add(recordsBean.article)
                                }
                            }
                            mListAnLiData.addAll(newData)
                            mCaseAdapter.addData(newData)
                        }
                    }
                    // This counts raw records, including skipped ones. Twenty records with two
                    // empty ids add 18 rows and still allow another load; 12 records end paging.
                    if (model.data.records.size < 20) {
                        mLayoutView.finishLoadMoreWithNoMoreData()
                    } else {
                        mLayoutView.finishLoadMore()
                    }
                    return@Consumer
                }
                //刷新
                when (mType) {
                    1 -> {
                        // Refresh path: the backing list is emptied and refilled from this page,
                        // then handed to the adapter as its whole content.
                        mProdUctData.clear()
                        for (recordsBean in model.data.records) {
                            if (!TextUtils.isEmpty(recordsBean.product.productId)) {
                                mProdUctData.add(recordsBean.product)
                            }
                        }
                        mLikeShopAdapter.setList(mProdUctData)
                    }
                    2 -> {
                        mListJxsData.clear()
                        for (recordsBean in model.data.records) {
                            if (!TextUtils.isEmpty(recordsBean.dealerProduct.dealerProductId)) {
                                mListJxsData.add(recordsBean.dealerProduct)
                            }
                        }
                        mLikeJxsAdapter.setList(mListJxsData)
                    }
                    3 -> {
                        mListAnLiData.clear()
                        for (recordsBean in model.data.records) {
                            if (!TextUtils.isEmpty(recordsBean.article.articleId)) {
                                recordsBean.article.avatar=recordsBean.avatar
                                recordsBean.article.nickName=recordsBean.nickName
                                mListAnLiData.add(recordsBean.article)
                            }
                        }
                        mCaseAdapter.setList(mListAnLiData)
                    }
                }
                // Ends any load-more indicator that is still running when a refresh reply arrives.
                mLayoutView.finishLoadMore()
            }, Consumer<Throwable> {
                // Either a refresh or a load-more may have started this request, so both are
                // finished. A failed load-more steps the page number back and keeps the list; a
                // failed refresh shows the empty state.
                mLayoutView.finishRefresh()
                mLayoutView.finishLoadMore()
                if (isLoad) {
                    // Undoes the increment made in onLoadMore, so the failed page is requested
                    // again next time.
                    pager--
                } else {
                    showPagerStatus(mLayoutView).showEmpty()
                }
            })
    }
}
