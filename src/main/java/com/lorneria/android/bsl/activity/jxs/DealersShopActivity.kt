/*
 * Shows a two-column grid of dealer records, fetched page by page, which the user can narrow by a
 * product-name search and a shipping city. Pull-to-refresh, the keyboard search action and picking
 * a city in CityViewDialog all reset the page to 1 and call getData(false), which replaces the
 * list. Load-more increases the page and calls getData(true), which appends to it. The fields
 * pager, mProductName and mCityName hold the query state that every request reads. Tapping a
 * record passes it to DealersShopDetailsActivity.
 */
package com.lorneria.android.bsl.activity.jxs

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.CommonJxsListAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.CommonJxsModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.view.dialog.CityViewDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.functions.Consumer
import java.io.Serializable

class DealersShopActivity : BaseActivity() {


    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    private lateinit var mAdapter: CommonJxsListAdapter
    private lateinit var mEditText: EditText

    /**
     * 1-based page number, sent as `page`.
     */
    private var pager = 1
    /**
     * Product filter for getJxsList; it stays null until a search is submitted or initData reads
     * it from the "name" extra.
     */
    private var mProductName: String? = null

    private lateinit var mCityTextView: TextView
    /**
     * City filter for getJxsList; it stays null until a city is picked, so the first request
     * carries no city value.
     */
    private var mCityName: String? = null

    override fun initView() {
        mRecyclerView = getViewId(R.id.hotRv2) as RecyclerView
        mSmartRefreshLayout = getViewId(R.id.mSmartRefreshLayout) as SmartRefreshLayout
        mEditText = getViewId(R.id.mEditText) as EditText
        mCityTextView = getViewId(R.id.city) as TextView
        mRecyclerView.layoutManager = GridLayoutManager(this, 2)
        mAdapter = CommonJxsListAdapter()
        mRecyclerView.adapter = mAdapter

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting the page first makes the request fetch page 1, and getData(false) then
                // replaces the adapter contents with it.
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is increased before the request; if the request fails, the error branch
                // of getData steps it back so the next load-more asks for the same page again.
                pager += 1
                getData(true)
            }
        })
        (getViewId(R.id.back) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@DealersShopActivity.finish()
            }
        })
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent(this@DealersShopActivity, DealersShopDetailsActivity::class.java)
                // The record is cast to Serializable and put under "key", and it is the only data
                // handed to the details screen.
                intent.putExtra("key", mAdapter.data[position] as Serializable)
                startActivity(intent)
            }
        })


        mEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is read only when the search action fires, so typing alone changes
                    // nothing, and the page is reset so results start from page 1.
                    mProductName = mEditText.getText().toString()
                    pager = 1
                    getData(false)
                }
                // Returning true consumes every editor action, including actions other than
                // search.
                return true
            }
        })

        mCityTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val cityViewDialog = CityViewDialog(this@DealersShopActivity)
                cityViewDialog.setOnClickInterface(object : CityViewDialog.IOnClickInterface {
                    override fun onChooseCity(name: String, id: String) {
                        mCityTextView.text = "发货地:" + name
                        // Only the chosen name goes into the query filter, and the page is reset
                        // so the filtered list starts over.
                        mCityName = name
                        pager = 1
                        getData(false)
                    }
                })
                cityViewDialog.show()
            }
        })
    }

    override fun initData() {
        if(!TextUtils.isEmpty(intent.getStringExtra("name"))){
            // "name" extra has the form "<search text>*<product name>"
            val arr = intent.getStringExtra("name")!!.split("*");
            // For example, "abc*def" shows abc in the search box while the query filters on def.
            mProductName=arr[1];
            mEditText.setText(arr[0])
        }

        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }

    fun getData(isLoad: Boolean) {

        // Both filters and the page are read from the fields at call time, so callers must set
        // them first; null filters are passed as they stand.
        Net.get2.getJxsList(productName = mProductName, city = mCityName, page = pager).compose(RxSchedulers.ioToMain())
            .subscribe(Consumer<CommonJxsModel> { model ->
                mSmartRefreshLayout.finishRefresh()
                showPagerStatus(mSmartRefreshLayout).showContent()
                // The empty view is set on each success, so the empty layout can only appear after
                // a response has arrived.
                mAdapter.setEmptyView(R.layout.pager_view_empty)
                if (isLoad) {
                    // a full page of 20 means more may follow
                    if (model.data.records != null && !model.data.records.isEmpty()) {
                        // For example, 20 records leave load-more open, while 7 records mark the
                        // end so no further page is requested.
                        if(model.data.records.size >=20){
                            mSmartRefreshLayout.finishLoadMore()
                        }else{
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                    }
                    mAdapter.addData(model.data.records)

                } else {
                    // A refresh or a new search replaces the list and ends any pending load-more
                    // so the footer resets.
                    mAdapter.setList(model.data.records)
                    mSmartRefreshLayout.finishLoadMore()
                }
            }, Consumer<Throwable> { e ->
                mSmartRefreshLayout.finishRefresh()
                // Both finish calls run because the error handler does not know which gesture
                // started the request.
                mSmartRefreshLayout.finishLoadMore()
                if (isLoad) {
                    // This undoes the increment from onLoadMore so the page number matches what is
                    // shown; for example, a failed page 3 leaves pager at 2.
                    pager -= 1
                } else {
                    // Only a failed first-page request switches the screen to the error state; a
                    // failed append keeps the rows already shown.
                    showPagerStatus(mSmartRefreshLayout).showError()
                }
            })
    }

    override fun layoutId() = R.layout.activity_dealers_shop
}
