/*
 * Shows the products of one designer or brand in a two-column grid. Header text and the designer
 * or brand identity come from Intent extras, and a paged search request fills the grid. Filter
 * tabs open popups that report choices back through EventBus events, which onAccept turns into new
 * filter values and a fresh first-page request. Every successful response is kept in
 * mAppModelData, and the popups are built from it, so filter popups cannot open before the first
 * response. initData reads lateinit views that initView assigns, so initView must run first.
 */
package com.lorneria.android.bsl.activity.second

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.transform.CircleCropTransformation

import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.DetailsActivity
import com.lorneria.android.bsl.activity.search.SearchActivity2
import com.lorneria.android.bsl.activity.search.SearchProductAdapter
import com.lorneria.android.bsl.adapter.test.ChooseDrawBean
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.file.initConfig
import com.lorneria.android.bsl.model.appmodel.AppModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.asColor
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.view.dialog.ChooseBrandView
import com.lorneria.android.bsl.view.dialog.ChooseDesignerView
import com.lorneria.android.bsl.view.dialog.ChooseDrawView
import com.lorneria.android.bsl.view.dialog.ChooseTimeView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 设计师或品牌的商品列表
 */
@BindEventBus
class BrandSecondCategoryActivity : BaseActivity() {
    /**
     * Passed to the search request as the keyword, and to SearchActivity2 as the "key" extra.
     */
    private var mProductName: String? = null // 搜索字段
    private var mPrice: String? = null //价格-右
    private var mSeries: String? = null  //系列-右
    /**
     * This and the next two category ids are always set together from the drawer's ChooseDrawBean
     * on a "RIGHT" event.
     */
    private var mFirstCategoryId: String? = null //111-右
    private var mSecondSecondId: String? = null //222-右
    private var mThereSecondId: String? = null //333-右
    /**
     * The default order is descending by shopPrice; a "PRICE" event with position 0 switches it to
     * ascending createTime.
     */
    private var mOrder: String? = "desc"
    private var mSort: String? = "shopPrice"
    private var mYear: String? = null
    /**
     * initData fixes one of these two from the "NAME" extra, depending on the page type; BRAND and
     * DESIGNER events may overwrite them and a RIGHT event restores them.
     */
    private var mDesigner: String? = null
    private var mBrandId: String? = null
    /**
     * Each popup is created lazily on the first click of its tab and then reused; clear() drops
     * all four.
     */
    private var mChooseBrandView: ChooseBrandView? = null // 选择品牌的弹窗View
    private var mChooseDesignerView: ChooseDesignerView? = null //选择设计师的弹窗View
    private var mChooseTimeView: ChooseTimeView? = null // 选择时间的弹窗View
    private var mChooseDrawView: ChooseDrawView? = null // 右侧抽屉效果
    private lateinit var mChooseBrandTextView: TextView
    private lateinit var mChooseDesignerTextView: TextView
    private lateinit var mChooseTimeTextView: TextView
    private lateinit var mChooseDrawTextView: TextView
    private lateinit var mEditText: TextView
    private lateinit var mDataView: RecyclerView // 数据列表
    /**
     * The page number is 1-based. Load-more increments it before requesting, and a failed
     * load-more decrements it again.
     */
    private var mPager = 1 // 页数
    /**
     * Each getData call increments this counter. Load-more callbacks compare their captured value
     * with it so that responses from superseded requests are dropped; refresh responses are always
     * applied.
     */
    private var mRequestSeq = 0 // 最近一次请求的序号
    private lateinit var mRefreshView: SmartRefreshLayout
    private lateinit var mSearchProductAdapter: SearchProductAdapter

    /**
     * Holds the last successful response and stays null until one arrives, so filter taps do
     * nothing before then.
     */
    private var mAppModelData: AppModel? = null
    override fun layoutId() = R.layout.activity_brand_second_category

    override fun initData() {
        // Shows a loading state over the refresh layout until the first response or error switches
        // it.
        showPagerStatus(mRefreshView).showLoading()
        val mHeaderView =getViewId<ImageView>(R.id.mUserLogo)
        val headUrl= intent.getStringExtra("LOGO")
        mHeaderView.load(headUrl) {
            transformations(CircleCropTransformation())
        }
        getViewId<TextView>(R.id.mCityAndStyle).text = intent.getStringExtra("CITY")
        getViewId<TextView>(R.id.mUserName).text = intent.getStringExtra("NAME")
        getViewId<ExpandableTextView>(R.id.mUserDec).setContent(intent.getStringExtra("DEC")?.trim())

        Logger.d(intent.getStringExtra("LOGO"))
        Logger.d(intent.getStringExtra("CITY"))
        Logger.d(intent.getStringExtra("DEC"))
        // When the "DESIGNER" extra equals "DESIGNER", the page belongs to a designer: the
        // designer tab is hidden and NAME becomes the designer filter. Otherwise NAME is sent as
        // the brand id and the brand tab is hidden.
        if (intent.getStringExtra("DESIGNER")=="DESIGNER"){
            //设计师
            mChooseDesignerTextView.gone()
            mDesigner=intent.getStringExtra("NAME")
        }else{
            //品牌
            mChooseBrandTextView.gone()
            mBrandId=intent.getStringExtra("NAME")
        }
        // Passes isLoad=false so the first page replaces the adapter contents.
        getData(false)

    }

    override fun initView() {
        mChooseBrandTextView = getViewId(R.id.mChooseBrandView)
        mChooseDesignerTextView = getViewId(R.id.mChooseDesignerTextView)
        mChooseTimeTextView = getViewId(R.id.mChooseTimeTextView)
        mChooseDrawTextView = getViewId(R.id.mChooseDrawTextView)
        mEditText = getViewId(R.id.mEditText)
        mDataView = getViewId(R.id.rv)
        mRefreshView = getViewId(R.id.sm)
        mDataView.layoutManager = GridLayoutManager(this, 2)
        mSearchProductAdapter = SearchProductAdapter()
        mDataView.adapter = mSearchProductAdapter
        initClick()
        initConfig()
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        // 下拉刷新
        mRefreshView.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPager = 1  //先将页数重置
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPager += 1  // 分页加1
                getData(true)
            }
        })

        mChooseBrandTextView.setOnClickListener {
            // Each filter tab highlights itself and resets the other three to the normal colour.
            mChooseBrandTextView.setTextColor(R.color.color_AB9981.asColor())
            mChooseDesignerTextView.setTextColor(R.color.ff404040.asColor())
            mChooseTimeTextView.setTextColor(R.color.ff404040.asColor())
            mChooseDrawTextView.setTextColor(R.color.ff404040.asColor())
            // The popup opens only when the last response has a non-empty list; a null response or
            // list also skips it.
            mAppModelData?.data?.list?.let {
                if (it.isEmpty()) return@setOnClickListener // 空数据的时候不弹出弹窗
                // Because the popup is built only once, it keeps the brandNameGroup aggregation
                // from the response current at the first tap.
                if (mChooseBrandView == null) mChooseBrandView =
                    XPopup.Builder(this).atView(getViewId<View>(R.id.line)).isClickThrough(true)
                        .isLightStatusBar(true)
                        .dismissOnTouchOutside(true)
                        .asCustom(
                            ChooseBrandView(
                                this,
                                mAppModelData!!.data.aggs.brandNameGroup
                            )
                        ) as ChooseBrandView
                mChooseBrandView?.show()
            }

        }

        mChooseDesignerTextView.setOnClickListener {
            mChooseDesignerTextView.setTextColor(R.color.color_AB9981.asColor())
            mChooseBrandTextView.setTextColor(R.color.ff404040.asColor())
            mChooseTimeTextView.setTextColor(R.color.ff404040.asColor())
            mChooseDrawTextView.setTextColor(R.color.ff404040.asColor())

            mAppModelData?.data?.list?.let { // 如果 没有数据的时候
                if (it.isEmpty()) return@setOnClickListener
                // Like the brand popup, this captures designerGroup once, from the response
                // current at the first tap.
                if (mChooseDesignerView == null) mChooseDesignerView =
                    XPopup.Builder(this).atView(getViewId<View>(R.id.line)).isClickThrough(true)
                        .isLightStatusBar(true)
                        .dismissOnTouchOutside(true)
                        .asCustom(
                            ChooseDesignerView(
                                this,
                                mAppModelData!!.data.aggs.designerGroup
                            )
                        ) as ChooseDesignerView
                mChooseDesignerView?.show()
            }
        }
        mChooseTimeTextView.setOnClickListener {
            mChooseTimeTextView.setTextColor(R.color.color_AB9981.asColor())
            mChooseBrandTextView.setTextColor(R.color.ff404040.asColor())
            mChooseDesignerTextView.setTextColor(R.color.ff404040.asColor())
            mChooseDrawTextView.setTextColor(R.color.ff404040.asColor())
            // The time popup needs no response data, so it can open before any request succeeds.
            if (mChooseTimeView == null) mChooseTimeView =
                XPopup.Builder(this).atView(getViewId<View>(R.id.line))
                    .isClickThrough(true).isLightStatusBar(true)
                    .dismissOnTouchOutside(true)
            .asCustom(ChooseTimeView(this)) as ChooseTimeView
            mChooseTimeView?.show()
        }


        mChooseDrawTextView.setOnClickListener {
            mChooseDrawTextView.setTextColor(R.color.color_AB9981.asColor())
            mChooseBrandTextView.setTextColor(R.color.ff404040.asColor())
            mChooseDesignerTextView.setTextColor(R.color.ff404040.asColor())
            mChooseTimeTextView.setTextColor(R.color.ff404040.asColor())
            // The drawer needs a response but not a non-empty list, and receives the whole data
            // object. It slides in from the right edge.
            mAppModelData?.data?.let {
                if (mChooseDrawView == null)
                    mChooseDrawView = XPopup.Builder(this@BrandSecondCategoryActivity)
                        .autoFocusEditText(false)
                        .isLightStatusBar(true)
                        .popupPosition(PopupPosition.Right)  //点击位置 右边
                        .hasStatusBarShadow(false)
                        .asCustom(ChooseDrawView(this@BrandSecondCategoryActivity, it)) as ChooseDrawView

                mChooseDrawView?.show()
            }
        }
        // Hands the keyword to the search screen, resets filters and popups through clear(), and
        // closes this screen.
        mEditText.setOnClickListener {
            val intent = Intent(this, SearchActivity2::class.java)
            intent.putExtra("key", mProductName)
            startActivity(intent)
            clear()
            finish()
        }

        // Opens the product details for the tapped grid item, identified by its productId.
        mSearchProductAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this, DetailsActivity::class.java)
            // 传递商品ID
            intent.putExtra("_ID", mSearchProductAdapter.data[position].productId)
            startActivity(intent)
        }

    }

    private fun getData(isLoad: Boolean) {
        // The counter is captured before the request so the callbacks can tell whether a newer
        // request started meanwhile.
        val seq = ++mRequestSeq
        Net.getFastJson.getSearchList(
            mPager,
            10,
            mOrder,
            mSort,
            null,
            mProductName,
            mFirstCategoryId,
            mSecondSecondId,
            mThereSecondId,
            mBrandId, //brandId // 品牌
            mSeries, // series
            mDesigner, //designer  // 设计师
            mPrice,
            mYear
        )
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : Consumer<AppModel> {
                override fun accept(mBean: AppModel) {
                    // Drops a load-more response if another request started after it, so stale
                    // rows are not appended.
                    if (isLoad && seq != mRequestSeq) return
                    mAppModelData = mBean
                    mRefreshView.finishRefresh()
                    showPagerStatus(mRefreshView).showContent()
                    // The empty layout is set on each success, so an empty result shows it instead
                    // of a blank grid.
                    mSearchProductAdapter.setEmptyView(R.layout.pager_view_empty)
                    if (isLoad) { //上拉加载更多
                        mBean.data.let {
                            //做一次判断
                            if (it.list.isNotEmpty()) {
                                // The page size is 10. A full page of 10 may have more behind it.
                                // A page of 7, or an empty page, ends paging with the no-more-data
                                // footer.
                                if (it.list.size >= 10) mRefreshView.finishLoadMore() else
                                    mRefreshView.finishLoadMoreWithNoMoreData()
                            } else {
                                mRefreshView.finishLoadMoreWithNoMoreData()
                            }
                            mSearchProductAdapter.addData(it.list)
                        }
                    } else {
                        // A refresh or first load replaces the whole list and closes any open
                        // load-more indicator.
                        mSearchProductAdapter.setList(mBean.data.list)
                        mRefreshView.finishLoadMore()
                    }
                    // 通过判断是否有空缺页，来决定SmartRefreshLayout 是否可以刷新
                    mRefreshView.setEnableRefresh(!mSearchProductAdapter.hasEmptyView())
                    mRefreshView.setEnableLoadMore(!mSearchProductAdapter.hasEmptyView())
                }
            }, object : Consumer<Throwable> {
                // Both indicators are closed because this path can follow either a refresh or a
                // load-more. A failed load-more steps the page back and keeps the list; a failed
                // refresh switches the whole pager to the error state.
                override fun accept(t: Throwable) {
                    // A failed load-more from a superseded request is ignored, so it neither
                    // closes indicators nor moves mPager.
                    if (isLoad && seq != mRequestSeq) return
                    mRefreshView.finishRefresh()
                    mRefreshView.finishLoadMore()
                    if (isLoad) {
                        // For example, if loading page 3 fails, mPager returns to 2, and the next
                        // load-more asks for page 3 again.
                        mPager -= 1
                    } else {
                        showPagerStatus(mRefreshView).showError()
                    }
                }
            })
    }

    /**
     * Runs on the main thread. Every handled type resets to page 1 and requests a replacement
     * list; unknown types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccept(mSendBusManger: SendBusManger) {
        when (mSendBusManger.type) {
            "BRAND" -> {
                // The payload is cast to String?, so a null payload clears the brand filter.
                mBrandId = mSendBusManger.t as String?
                mPager = 1  //先将页数重置
                getData(false)
            }
            "DESIGNER" -> {
                mDesigner = mSendBusManger.t as String?
                mPager = 1  //先将页数重置
                getData(false)
            }
            "PRICE" -> {
                // The payload is the chosen row index. Position 0 sorts by creation time
                // ascending, and any other position sorts by shopPrice descending.
                val position = mSendBusManger.t as Int
                if (position == 0) {
                    mOrder = "asc"
                    mSort = "createTime"

                } else {
                    mOrder = "desc"
                    mSort = "shopPrice"

                }
                mPager = 1  //先将页数重置
                getData(false)
            }
            "RIGHT" -> {
                // A null bean clears all six drawer filters at once, because every safe call then
                // yields null.
                val chooseDraw = mSendBusManger.t as ChooseDrawBean?
                mPrice = chooseDraw?.get_Price()
                mSeries = chooseDraw?.get_Series()
                mYear = chooseDraw?.get_Year()
                mFirstCategoryId = chooseDraw?.get_One()
                mSecondSecondId = chooseDraw?.get_Two()
                mThereSecondId = chooseDraw?.get_Three()
                mPager = 1  //先将页数重置
                // Re-applies the page's own designer or brand from the Intent, replacing any value
                // set by an earlier BRAND or DESIGNER event.
                if (intent.getStringExtra("DESIGNER")=="DESIGNER"){
                    //设计师
                    mDesigner=intent.getStringExtra("NAME")
                }else{
                    //品牌
                    mBrandId=intent.getStringExtra("NAME")
                }
                getData(false)
            }
        }
    }


    /**
     * Resets the order to ascending createTime rather than the field defaults, drops every filter
     * and popup, shows both tabs again, and hides mAppLayout. It is called just before the screen
     * finishes.
     */
    private fun clear() {
        // 初始化数据
        mOrder = "asc"
        mSort = "createTime"
        mBrandId = null
        mDesigner = null
        mPrice = null
        mSeries = null
        mYear = null
        mFirstCategoryId = null
        mSecondSecondId = null
        mThereSecondId = null
        mChooseBrandView = null
        mChooseDesignerView = null
        mChooseTimeView = null
        mChooseDrawView = null
        mChooseDesignerTextView.visibility()
        mChooseBrandTextView.visibility()
        getViewId<View>(R.id.mAppLayout).gone()
    }

}
