/*
 * Shows a paged two-column product grid for the category chosen by the intent extras, with an
 * optional horizontal row of third-level titles loaded by the "HID" extra. The filter and sort
 * fields are the shared query state that getData sends on every request. Title taps,
 * pull-to-refresh and the EventBus events handled in onAccept change that state, set mPager to 1
 * and call getData(false), which replaces the list; load-more raises mPager and calls
 * getData(true), which appends. The brand, designer, time and drawer popups are built on first
 * click, and those that need data read it from the last successful response. initView must run
 * before initData, because initData and getData use lateinit views and adapters that initView
 * assigns.
 */
package com.lorneria.android.bsl.activity.second

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.DetailsActivity
import com.lorneria.android.bsl.activity.search.SearchActivity2
import com.lorneria.android.bsl.activity.search.SearchProductAdapter
import com.lorneria.android.bsl.adapter.SecondCategoryTitleAdapter
import com.lorneria.android.bsl.adapter.test.ChooseDrawBean
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.file.initConfig
import com.lorneria.android.bsl.model.ErJiModel
import com.lorneria.android.bsl.model.appmodel.AppModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.asColor
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.view.dialog.ChooseBrandView
import com.lorneria.android.bsl.view.dialog.ChooseDesignerView
import com.lorneria.android.bsl.view.dialog.ChooseDrawView
import com.lorneria.android.bsl.view.dialog.ChooseShopView
import com.lorneria.android.bsl.view.dialog.ChooseTimeView
import com.lxj.xpopup.enums.PopupPosition
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class SecondCategoryActivity : BaseActivity() {
    private lateinit var mEditText: TextView
    private lateinit var mDataView: RecyclerView
    private lateinit var mRefreshView: SmartRefreshLayout
    private lateinit var mSearchProductAdapter: SearchProductAdapter
    /**
     * mOrder and mSort change together: a PRICE event with 0 sets asc/createTime, and any other
     * value returns to this starting desc/shopPrice pair.
     */
    private var mOrder = "desc"
    /**
     * Page number starting at 1. It is raised before each load-more and put back if that load
     * fails, so the next attempt asks for the same page.
     */
    private var mPager = 1
    private var mPrice: String? = null
    private var mSeries: String? = null
    private var mYear: String? = null
    /**
     * The three category fields start from the "SmallName", "MiddleName" and "BigName" extras. A
     * tapped title writes its categoryName into mThereSecondId, so these fields hold whatever the
     * extras and the title row supply.
     */
    private var mThereSecondId: String? = null
    private var mSecondSecondId: String? = null
    private var mFirstCategoryId: String? = null
    /**
     * Read by the search request, passed to SearchActivity2 as "key", and used to choose the
     * drawer's showTypeView flag; this class never assigns it.
     */
    private var mProductName: String? = null
    private var mSort = "shopPrice"
    private var mBrandId: String? = null
    private var mDesigner: String? = null
    private lateinit var mHAdapter: SecondCategoryTitleAdapter
    private lateinit var mRecyclerView1: RecyclerView
    private lateinit var mChooseBrandTextView: TextView
    private lateinit var mChooseDesignerTextView: TextView
    private lateinit var mChooseTimeTextView: TextView
    private lateinit var mChooseDrawTextView: TextView
    /**
     * Last successful search response, null until the first one arrives. The brand, designer and
     * drawer popups take their content from it when they are first created.
     */
    private var mAppModelData: AppModel? = null
    /**
     * The popups are created once and then reused. A later response is not passed to a popup that
     * already exists; only clear() sets these fields back to null.
     */
    private var mChooseBrandView: ChooseBrandView? = null
    private var mChooseDesignerView: ChooseDesignerView? = null
    private var mChooseTimeView: ChooseTimeView? = null
    private var mChooseDrawView: ChooseDrawView? = null
    private var mChooseShopView: ChooseShopView? = null
    override fun layoutId(): Int {
        return R.layout.activity_second_category
    }

    /**
     * Shows the loading state, reads the extras, then starts two separate requests: the title row
     * and the first product page. getData later replaces the loading state with content or an
     * error.
     */
    override fun initData() {
        showPagerStatus(mRefreshView).showLoading()
        mHId = intent.getStringExtra("HID")
        mFirstCategoryId = intent.getStringExtra("BigName")
        mSecondSecondId = intent.getStringExtra("MiddleName")
        mThereSecondId = intent.getStringExtra("SmallName")
        getHidData()
        getData(false)

    }

    private fun getHidData() {
        // Started by category name alone (home strip, category grid) there is no id to ask for the
        // third-level titles: the row stays hidden.
        if (mHId.isNullOrEmpty()) {
            gone(mRecyclerView1)
            return
        }
        // A non-empty data list shows the row and fills it; an empty or null list hides it again.
        Net.get2.getBigClassById(mHId)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : Consumer<ErJiModel>{
                override fun accept(t: ErJiModel) {
                    if (!t.data.isNullOrEmpty()){
                        visibility(mRecyclerView1)
                        mHAdapter.setList(t.data)
                    } else {
                        gone(mRecyclerView1)
                    }
                }

            })
    }

    /**
     * isLoad false replaces the adapter's list (first page, refresh or new filter); isLoad true
     * appends the next page. On failure, a load-more lowers mPager again, while a first-page
     * request shows the error state.
     */
    private fun getData(isLoad: Boolean) {
        // the second parameter of getSearchList keeps its default value
        Net.getFastJson
            .getSearchList(
                mPager,
                order = mOrder,
                sort = mSort,
                fullText = null,
                productName = mProductName,
                firstCategoryId = mFirstCategoryId,
                secondSecondId = mSecondSecondId,
                thereSecondId = mThereSecondId,
                brandId = mBrandId,
                series = mSeries,
                designer = mDesigner,
                price = mPrice,
                year = mYear
            )
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : Consumer<AppModel> {
                override fun accept(t: AppModel?) {
                    // Stored before any list handling, so the popups that are created later use
                    // the aggregations from the newest response.
                    mAppModelData = t
                    mRefreshView.finishRefresh()
                    showPagerStatus(mRefreshView).showContent()
                    // The empty view is set only once a response has arrived, so it does not
                    // appear while the first page is still loading.
                    mSearchProductAdapter.setEmptyView(R.layout.pager_view_empty)
                    if (isLoad) {
                        if (t!!.data.list.isNotEmpty()) {
                            // A page of 10 or more items counts as full and allows another
                            // load-more. For example, a third page with 7 items ends paging with
                            // no more data.
                            if (t.data.list.size >= 10) mRefreshView.finishLoadMore() else mRefreshView.finishLoadMoreWithNoMoreData()
                        } else mRefreshView.finishLoadMoreWithNoMoreData()
                        mSearchProductAdapter.addData(t.data.list)
                    } else {
                        // A fresh query replaces the list. finishLoadMore here clears any
                        // load-more state left from the previous query.
                        mSearchProductAdapter.setList(t!!.data.list)
                        mRefreshView.finishLoadMore()
                    }
                }
            }, object : Consumer<Throwable?> {
                override fun accept(t: Throwable?) {
                    mRefreshView.finishRefresh()
                    mRefreshView.finishLoadMore()
                    if (isLoad) {
                        // Example: the user scrolls from page 2, onLoadMore sets mPager to 3, the
                        // request fails, and mPager returns to 2, so the next load-more asks for
                        // page 3 again.
                        mPager--
                    } else {
                        showPagerStatus(mRefreshView).showError()
                    }
                }

            })
    }

    override fun initView() {
        // The views and adapters are assigned before initClick, because it attaches listeners to
        // mHAdapter, mSearchProductAdapter and mRefreshView.
        mRecyclerView1 = getViewId(R.id.rv1) as RecyclerView

        mChooseBrandTextView = getViewId(R.id.mChooseBrandView) as TextView
        mChooseDesignerTextView = getViewId(R.id.mChooseDesignerTextView) as TextView
        mChooseTimeTextView = getViewId(R.id.mChooseTimeTextView) as TextView
        mChooseDrawTextView = getViewId(R.id.mChooseDrawTextView) as TextView

        mEditText = getViewId(R.id.mEditText) as TextView
        mDataView = getViewId(R.id.rv) as RecyclerView
        mRefreshView = getViewId(R.id.sm) as SmartRefreshLayout
        mDataView.layoutManager = GridLayoutManager(this, 2)
        mSearchProductAdapter = SearchProductAdapter()
        mDataView.adapter = mSearchProductAdapter

        mRecyclerView1.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mHAdapter = SecondCategoryTitleAdapter()
        mRecyclerView1.adapter = mHAdapter
        initClick()
        initConfig()
    }

    /**
     * The id sent to getBigClassById, taken from the "HID" extra. clear() sets it to null.
     */
    private var mHId: String? = null
    private fun initClick() {
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }

        mHAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                mHAdapter.setIndex(position)

                // The tapped title's categoryName becomes the third-level filter. All other
                // filters stay as they are, and the search restarts at page 1.
                mThereSecondId = mHAdapter.data[position].categoryName
                mPager = 1
                getData(false)
            }

        })
        // Pull-to-refresh restarts at page 1 with the current filters; load-more asks for the next
        // page and appends it.
        mRefreshView.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPager++
                getData(true)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPager = 1
                getData(false)
            }


        })
        mSearchProductAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent(this@SecondCategoryActivity, DetailsActivity::class.java)
                // The detail screen receives the tapped item's productId under "_ID".
                intent.putExtra("_ID", mSearchProductAdapter.data[position].productId)
                startActivity(intent)
            }

        })
        // Each of the four filter tabs gives itself the accent color and the other three the
        // default color. The brand popup opens only when the last response has products; without
        // them a click only recolors the tabs.
        mChooseBrandTextView.setOnClickListener {
            mChooseBrandTextView.setTextColor(asColor(R.color.color_AB9981))
            mChooseDesignerTextView.setTextColor(asColor(R.color.ff404040))
            mChooseTimeTextView.setTextColor(asColor(R.color.ff404040))
            mChooseDrawTextView.setTextColor(asColor(R.color.ff404040))
            if (mAppModelData?.data?.list.isNullOrEmpty().not()){
                if (mChooseBrandView == null) {
                    mChooseBrandView =
                        com.lxj.xpopup.XPopup.Builder(this).atView(getViewId(R.id.line))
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
            // The designer popup is created under the same condition as the brand popup. Because
            // show uses a safe call, nothing opens until the popup has been created.
            if (mAppModelData?.data?.list.isNullOrEmpty()
                    .not() && mChooseDesignerView == null
            ) {
                mChooseDesignerView =
                    com.lxj.xpopup.XPopup.Builder(this).atView(getViewId(R.id.line))
                        .isClickThrough(true)
                        .isLightStatusBar(true)
                        .dismissOnTouchOutside(true)
                        .asCustom(ChooseDesignerView(this, mAppModelData!!.data.aggs.designerGroup)) as ChooseDesignerView
            }
            mChooseDesignerView?.show()
        }
        mChooseTimeTextView.setOnClickListener {
            mChooseTimeTextView.setTextColor(asColor(R.color.color_AB9981))
            mChooseBrandTextView.setTextColor(asColor(R.color.ff404040))
            mChooseDesignerTextView.setTextColor(asColor(R.color.ff404040))
            mChooseDrawTextView.setTextColor(asColor(R.color.ff404040))
            // The time popup takes no response data, so it is created and shown on the first click
            // whatever the state of the search.
            if (mChooseTimeView == null) {
                mChooseTimeView =
                    com.lxj.xpopup.XPopup.Builder(this).atView(getViewId(R.id.line))
                        .isClickThrough(true)
                        .isLightStatusBar(true)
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
            // The drawer needs only a non-null data object, so it can open even when the product
            // list is empty. It slides in from the right, and the type view is switched only after
            // show.
            mAppModelData?.data.takeIf { it != null }?.let {
                if (mChooseDrawView == null) {
                    mChooseDrawView =
                        com.lxj.xpopup.XPopup.Builder(this).autoFocusEditText(false)
                            .isLightStatusBar(true)
                            .popupPosition(PopupPosition.Right)
                            .hasStatusBarShadow(false)
                            .asCustom(ChooseDrawView(this, mAppModelData!!.data)) as ChooseDrawView
                }
                mChooseDrawView!!.show()

                if (mProductName.isNullOrEmpty()) {
                    mChooseDrawView!!.showTypeView(false)
                } else {
                    mChooseDrawView!!.showTypeView(true)
                }

            }
        }

        // Opens SearchActivity2 with the current product name, then resets this screen's filters
        // and closes it.
        mEditText.setOnClickListener {
            val intent = Intent(this@SecondCategoryActivity, SearchActivity2::class.java)
            intent.putExtra("key", mProductName)
            startActivity(intent)
            clear()
            finish()
        }
    }


    /**
     * The type of t depends on the event type: a String for BRAND and DESIGNER, an Int for PRICE,
     * and a ChooseDrawBean for RIGHT, otherwise the cast throws. Any other type is ignored. Each
     * handled event restarts the search at page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccept(mSendBusManger: SendBusManger) {
        when (mSendBusManger.type) {
            "BRAND" -> {
                mBrandId = mSendBusManger.t as String?
                mPager = 1
                getData(false)
            }
            "PRICE" -> {

                if (mSendBusManger.t as Int == 0) {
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
                (mSendBusManger.t as ChooseDrawBean?).let {
                    // A null bean sets all six fields to null, because every it?. call yields
                    // null.
                    mPrice = it?.get_Price()
                    mSeries = it?.get_Series()
                    mYear = it?.get_Year()
                    mFirstCategoryId = it?.get_One()
                    mSecondSecondId = it?.get_Two()
                    mThereSecondId = it?.get_Three()
                }
                mPager = 1
                // When the drawer leaves a category level empty, that level goes back to the extra
                // the screen was started with. For example, an empty second level returns to
                // "MiddleName" rather than searching every category.
                if(TextUtils.isEmpty(mThereSecondId)){
                    mThereSecondId = intent.getStringExtra("SmallName")
                }
                if(TextUtils.isEmpty(mSecondSecondId)){
                    mSecondSecondId = intent.getStringExtra("MiddleName")
                }
                if(TextUtils.isEmpty(mFirstCategoryId)){
                    mFirstCategoryId = intent.getStringExtra("BigName")
                }
                getData(false)
            }
            "DESIGNER" -> {
                mDesigner = mSendBusManger.t as String?
                mPager = 1
                getData(false)
            }
        }
    }

    /**
     * Resets every filter to null, drops the cached popups and hides the title row. The sort
     * becomes asc/createTime, which differs from the desc/shopPrice values the fields start with.
     */
    private fun clear() {
        mSort = "createTime"
        mOrder = "asc"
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
        mHId = null
        gone(mRecyclerView1)
    }
}
