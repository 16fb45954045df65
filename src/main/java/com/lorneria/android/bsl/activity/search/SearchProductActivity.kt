/*
 * Shows a two-column, paged list of product search results and lets the user narrow it with brand,
 * designer, sort and side-drawer filters. Every query goes through getData, which sends the
 * current page and all filter fields to Net.getFastJson.getSearchList, then either replaces or
 * appends the adapter rows. The filter popups post SendBusManger events, which onAccept receives
 * on the main thread. Each handled event updates the matching fields, resets the page to 1 and
 * reloads. The brand, designer and drawer popups are built from the latest response's data and
 * dropped after each successful load, so the next tap rebuilds them from fresh results.
 */
package com.lorneria.android.bsl.activity.search

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.DetailsActivity
import com.lorneria.android.bsl.adapter.test.ChooseDrawBean
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.file.initConfig
import com.lorneria.android.bsl.model.appmodel.AppModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.asColor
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
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * onAccept is an EventBus subscriber, so it only receives SendBusManger events while this activity
 * is registered with EventBus.
 */
@BindEventBus
class SearchProductActivity : BaseActivity() {


    /**
     * These four filter tabs behave as a group: the tapped one turns color_AB9981 and the other
     * three are set back to ff404040.
     */
    private lateinit var mChooseBrandTextView: TextView
    private lateinit var mChooseDesignerTextView: TextView
    private lateinit var mChooseTimeTextView: TextView
    private lateinit var mChooseDrawTextView: TextView
    private lateinit var mEditText: TextView
    private lateinit var mDataView: RecyclerView
    private lateinit var mRefreshView: SmartRefreshLayout

    /**
     * Each popup is null until its tab is first tapped, then reused until getData or clearValue
     * sets it back to null.
     */
    private var mChooseBrandView: ChooseBrandView? = null
    private var mChooseDesignerView: ChooseDesignerView? = null
    private var mChooseTimeView: ChooseTimeView? = null
    private var mChooseDrawView: ChooseDrawView? = null

    /**
     * The starting sort is descending by shopPrice. A "PRICE" event with 0 switches it to
     * ascending by createTime.
     */
    private var mOrder = "desc"
    private var mSort = "shopPrice"
    /**
     * Filled from the intent extras "mFullText" and "mFullText1". Both are sent with every query.
     */
    private var mFullText: String? = null
    private var mProductName: String? = null
    /**
     * Each filter is null until an onAccept event sets it, and every value is passed to the query
     * as is.
     */
    private var mBrandId: String? = null
    private var mDesigner: String? = null
    private var mPrice: String? = null
    private var mSeries: String? = null
    private var mYear: String? = null
    private var mFirstCategoryId: String? = null
    private var mSecondSecondId: String? = null
    private var mThereSecondId:  String? = null

    /**
     * Holds the last successful response. Its list gates the brand and designer popups, and its
     * data feeds every popup except the time one.
     */
    private var mAppModelData: AppModel? = null
    /**
     * The page number starts at 1. It is incremented before a load-more and decremented again if
     * that request fails, so the same page is asked for next time.
     */
    private var mPager = 1

    private lateinit var mSearchProductAdapter: SearchProductAdapter

    override fun layoutId(): Int {
        return R.layout.activity_search_product
    }

    override fun initData() {
        // mThereSecondId can arrive from the caller, so results may open already filtered by that
        // category.
        mFullText = intent.getStringExtra("mFullText")
        mProductName = intent.getStringExtra("mFullText1")
        mThereSecondId = intent.getStringExtra("mThereSecondId")
        if (mProductName != null) {
            mEditText.text = mProductName
        }
        // When both extras are present, mFullText is what the search box shows, because it is
        // written second.
        if (mFullText != null) {
            mEditText.text = mFullText
        }
        // The loading state stays until getData succeeds (content) or a first-page request fails
        // (error).
        showPagerStatus(mRefreshView).showLoading()
        getData(false)
    }

    override fun initView() {
        mChooseBrandTextView = getViewId(R.id.mChooseBrandView) as TextView
        mChooseDesignerTextView = getViewId(R.id.mChooseDesignerTextView) as TextView
        mChooseTimeTextView = getViewId(R.id.mChooseTimeTextView) as TextView
        mChooseDrawTextView = getViewId(R.id.mChooseDrawTextView) as TextView
        mEditText = getViewId(R.id.mEditText) as TextView
        mDataView = getViewId(R.id.rv) as RecyclerView
        mRefreshView = getViewId(R.id.sm) as SmartRefreshLayout

        // The grid has two columns, so each row holds two products.
        mDataView.layoutManager = GridLayoutManager(this, 2)
        mSearchProductAdapter = SearchProductAdapter()
        mDataView.adapter = mSearchProductAdapter
        setOnClick()
        initConfig()
    }

    private fun setOnClick() {
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }

        // Pull-to-refresh starts again from page 1 and replaces the rows. Load-more fetches the
        // next page and appends to them.
        mRefreshView.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPager += 1
                getData(true)
            }


        })
        mChooseBrandTextView.setOnClickListener {
            mChooseBrandTextView.setTextColor(asColor(R.color.color_AB9981))
            mChooseDesignerTextView.setTextColor(asColor(R.color.ff404040))
            mChooseTimeTextView.setTextColor(asColor(R.color.ff404040))
            mChooseDrawTextView.setTextColor(asColor(R.color.ff404040))
            // The brand popup only opens when the latest response had at least one product. It is
            // built once per response from aggs.brandNameGroup.
            if (!mAppModelData?.data?.list.isNullOrEmpty()) {
                if (mChooseBrandView == null) {
                    mChooseBrandView = XPopup.Builder(this)
                        .atView(getViewId(R.id.line))
                        .isClickThrough(true)
                        .isLightStatusBar(true)
                        .dismissOnTouchOutside(true)
                        .asCustom(ChooseBrandView(this, mAppModelData!!.data.aggs.brandNameGroup)) as ChooseBrandView
                }
                mChooseBrandView!!.show()
            }
        }
        mChooseDesignerTextView.setOnClickListener {
            mChooseDesignerTextView.setTextColor(asColor(R.color.color_AB9981))
            mChooseBrandTextView.setTextColor(asColor(R.color.ff404040))
            mChooseTimeTextView.setTextColor(asColor(R.color.ff404040))
            mChooseDrawTextView.setTextColor(asColor(R.color.ff404040))
            // Uses the same gate as brand, but the popup is built from aggs.designerGroup.
            if (!mAppModelData?.data?.list.isNullOrEmpty()) {
                if (mChooseDesignerView == null) {
                    mChooseDesignerView =
                        XPopup.Builder(this)
                            .atView(getViewId(R.id.line))
                            .isClickThrough(true)
                            .isLightStatusBar(true)
                            .dismissOnTouchOutside(true)
                            .asCustom(ChooseDesignerView(this, mAppModelData!!.data.aggs.designerGroup)) as ChooseDesignerView
                }
                mChooseDesignerView!!.show()
            }
        }
        mChooseTimeTextView.setOnClickListener {
            mChooseTimeTextView.setTextColor(asColor(R.color.color_AB9981))
            mChooseBrandTextView.setTextColor(asColor(R.color.ff404040))
            mChooseDesignerTextView.setTextColor(asColor(R.color.ff404040))
            mChooseDrawTextView.setTextColor(asColor(R.color.ff404040))
            // The time popup needs no response data. It is not gated, and getData does not reset
            // it, so one instance lasts until clearValue.
            if (mChooseTimeView == null) {
                mChooseTimeView =
                    XPopup.Builder(this).atView(getViewId(R.id.line)).isClickThrough(true).isLightStatusBar(true)
                        .dismissOnTouchOutside(true)
                        .asCustom(ChooseTimeView(this)) as ChooseTimeView
            }
            mChooseTimeView!!.show()
        }
        mChooseDrawTextView.setOnClickListener {
            mChooseDrawTextView.setTextColor(asColor(R.color.color_AB9981))
            mChooseBrandTextView.setTextColor(asColor(R.color.ff404040))
            mChooseDesignerTextView.setTextColor(asColor(R.color.ff404040))
            mChooseTimeTextView.setTextColor(asColor(R.color.ff404040))
            // The drawer only needs data to be non-null, so it can open even when the product list
            // is empty.
            if (mAppModelData?.data != null) {
                if (mChooseDrawView == null) {
                    val builder = XPopup.Builder(this)
                        .autoFocusEditText(false)
                        .isLightStatusBar(true)
                        .popupPosition(PopupPosition.Right)
                        .hasStatusBarShadow(false)
                    mChooseDrawView = builder.asCustom(ChooseDrawView(this, mAppModelData!!.data)) as ChooseDrawView
                }

                mChooseDrawView!!.show()
            }
        }

        // Tapping the search box opens SearchActivity2 with the current product name under "key",
        // clears the filters and closes this screen.
        mEditText.setOnClickListener {
            val intent = Intent(this, SearchActivity2::class.java)
            intent.putExtra("key", mProductName)
            startActivity(intent)
            clearValue()
            finish()
        }

        mSearchProductAdapter.setOnItemClickListener { _, view, position ->
            val intent = Intent(this, DetailsActivity::class.java)
            // The tapped position indexes the adapter's rows, so the product id comes from the row
            // the user actually sees.
            intent.putExtra("_ID", mSearchProductAdapter.data[position].productId)
            startActivity(intent)
        }
    }

    /**
     * isLoad true means a load-more: rows are appended, and a failure rolls back mPager. False
     * means a first load or reset: rows are replaced, and a failure shows the error page.
     */
    private fun getData(isLoad: Boolean) {
        // the second (page size) parameter keeps its default value
        Net.getFastJson.getSearchList(
            mPager, order = mOrder, sort = mSort, fullText = mFullText, productName = mProductName,
            firstCategoryId = mFirstCategoryId, secondSecondId = mSecondSecondId, thereSecondId = mThereSecondId,
            brandId = mBrandId, series = mSeries, designer = mDesigner, price = mPrice, year = mYear
        )
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                mAppModelData = it
                mRefreshView.finishRefresh()
                showPagerStatus(mRefreshView).showContent()
                // The empty view is only set after a response arrives, so the empty layout does
                // not show while the first request is loading.
                mSearchProductAdapter.setEmptyView(R.layout.pager_view_empty)
                if (isLoad) {
                    if (it.data.list.isNotEmpty()) {
                        // A page of 10 or more rows leaves load-more enabled. For example, 7 rows
                        // or 0 rows marks it as having no more data, so the user cannot keep
                        // paging past the end.
                        if (it.data.list.size >= 10) {
                            mRefreshView.finishLoadMore()
                        } else {
                            mRefreshView.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        mRefreshView.finishLoadMoreWithNoMoreData()
                    }
                    mSearchProductAdapter.addData(it.data.list)
                } else {
                    // A reload replaces all rows, and finishLoadMore re-enables paging after an
                    // earlier no-more-data state.
                    mSearchProductAdapter.setList(it.data.list)
                    mRefreshView.finishLoadMore()
                }
                // The new response may carry different aggregation groups, so these popups are
                // discarded and rebuilt from it on the next tap.
                mChooseBrandView = null
                mChooseDesignerView = null
                mChooseDrawView = null
            }, {
                mRefreshView.finishRefresh()
                mRefreshView.finishLoadMore()
                // A failed load-more undoes the increment from onLoadMore. For example, if page 3
                // fails, mPager goes back to 2 and the next load-more asks for page 3 again.
                if (isLoad) {
                    mPager -= 1
                } else {
                    showPagerStatus(mRefreshView).showError()
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccept(mSendBusManger: SendBusManger) {
        // Event types other than these four are ignored.
        when (mSendBusManger.type) {
            "BRAND" -> {
                // The payload is a nullable String, so a null payload clears the brand filter.
                mBrandId = mSendBusManger.t as String?
                mPager = 1
                getData(false)
            }
            "PRICE" -> {
                // The payload must be an Int. 0 gives ascending createTime, and any other value,
                // such as 1, gives descending shopPrice.
                if ((mSendBusManger.t as Int) == 0) {
                    mOrder = "asc"
                    mSort = "createTime"
                } else {
                    mOrder = "desc"
                    mSort = "shopPrice"
                }
                mPager = 1
                getData(false)
            }
            "RIGHT" -> {
                // The cast is nullable. A null bean sets all six drawer fields to null, which
                // removes those filters in one step.
                val mChooseDrawBean = mSendBusManger.t as ChooseDrawBean?
                mPrice = mChooseDrawBean?.get_Price()
                mSeries = mChooseDrawBean?.get_Series()
                mYear = mChooseDrawBean?.get_Year()
                mFirstCategoryId = mChooseDrawBean?.get_One()
                mSecondSecondId = mChooseDrawBean?.get_Two()
                mThereSecondId = mChooseDrawBean?.get_Three()
                mPager = 1
                getData(false)
            }
            "DESIGNER" -> {
                // A null payload clears the designer filter, just as with brand.
                mDesigner = mSendBusManger.t as String?
                mPager = 1
                getData(false)
            }
            else -> {
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Filters are cleared again when the activity is destroyed, on top of the clear done when
        // the search box is tapped.
        clearValue()

    }

    /**
     * Sets the sort to ascending by createTime and clears every filter and all four popups.
     * mProductName and mPager are left unchanged.
     */
    private fun clearValue() {
        mOrder = "asc"
        mSort = "createTime"
        mFullText = null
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
    }
}
