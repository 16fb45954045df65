/*
 * Shows the user's favourited dealer products in a two-column paged grid and lets them select
 * several and remove them from the favourites in one request. `initView` wires the views, the
 * select-all toggle, item clicks, refresh and load-more, and the confirm button. Every load goes
 * through `getData`, which replaces the list when the shared `pager` counter is 1 and appends
 * otherwise, so callers reset `pager` before a full reload. `onRefreshCheckBox` receives bus
 * messages that switch selection mode on or off, or trigger a reload from page 1.
 */
package com.lorneria.android.bsl.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.jxs.DealersShopDetailsActivity2
import com.lorneria.android.bsl.adapter.LikeJxsAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.model.LikeAnilModel
import com.lorneria.android.bsl.model.LikeAnilModel.DataBean.RecordsBean.DealerProductBean
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import io.reactivex.functions.Consumer

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds the paging cursor, the select-all flag and the views; the adapter's `data` is the single
 * source for which items are shown and checked.
 */
@BindEventBus
class LikeJxsShopFragment : BaseFragment() {
    /**
     * One-based page sent to the list request; raised before load-more, reset to 1 before reloads,
     * lowered again if a load-more fails.
     */
    var pager: Int = 1
    /**
     * Rebuilt on each confirm tap from the checked items' `collectId` values, in adapter order.
     */
    var mCheckIds: MutableList<String> = mutableListOf()
    /**
     * Adapter positions of the same checked items, filled in step with `mCheckIds`.
     */
    var mCheckIdsIndex: MutableList<Int> = mutableListOf()
    private lateinit var mCheckboxTv: TextView
    private lateinit var mCheckboxRl: RelativeLayout
    /**
     * State of the select-all toggle only; single items checked by hand do not change it.
     */
    private var isCheck = false
    private lateinit var mCheckIv: ImageView
    lateinit var mAdapter: LikeJxsAdapter
    /**
     * Scratch list cleared and refilled from each response before being handed to the adapter.
     */
    private var mListData: MutableList<DealerProductBean> = mutableListOf()
    private lateinit var mSm: SmartRefreshLayout
    private lateinit var mRv: RecyclerView
    private lateinit var mChBoxView: RelativeLayout

    @SuppressLint("SetTextI18n")
    override fun initView() {
        AppHelper.setUmOnclick(63)
        mSm = mRootView!!.findViewById(R.id.sm)
        mRv = mRootView!!.findViewById(R.id.rv)
        mCheckIv = mRootView!!.findViewById(R.id.checkBox)
        mCheckboxRl = mRootView!!.findViewById(R.id.cheboxRl)
        mCheckboxTv = mRootView!!.findViewById(R.id.cheboxTv)
        mChBoxView = mRootView!!.findViewById(R.id.ll)
        mRv.layoutManager = GridLayoutManager(context, 2)
        mAdapter = LikeJxsAdapter()
        mRv.adapter = mAdapter
        showPagerStatus(mSm).showLoading()
        mCheckIv.load(R.drawable.ic_check_unselecter)
        // Each tap flips `isCheck` and writes the new value onto every item currently in the
        // adapter. For example, with 5 loaded items all 5 become checked, then all 5 become
        // unchecked on the next tap.
        mCheckboxRl.setOnClickListener {
            if (!isCheck) {
                mCheckIv.load(R.drawable.ic_check_selecter)
                mCheckboxTv.text = "取消全选"
                for (datum in mAdapter.data) {
                    datum.isCheck = true
                }
                mAdapter.notifyDataSetChanged()
                isCheck = true
            } else {
                mCheckIv.load(R.drawable.ic_check_unselecter)
                mCheckboxTv.text = "全选"
                for (datum in mAdapter.data) {
                    datum.isCheck = false
                }
                mAdapter.notifyDataSetChanged()
                isCheck = false
            }
        }

        /*点击跳转到商品详情*/
        mAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(context, DealersShopDetailsActivity2::class.java).apply {
                putExtra("key", mAdapter.data[position])
            })
        }
        // Refresh restarts at page 1 and replaces the list. Load-more advances the page and
        // appends.
        mSm.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pager++
                getData(true)
            }
        })
        //确定
        mRootView!!.findViewById<TextView>(R.id.ok).setOnClickListener {
            // Cleared first so a repeated tap does not send ids from an earlier tap twice.
            mCheckIds.clear()
            mCheckIdsIndex.clear()
            for (index in 0 until mAdapter.data.size) {
                if (mAdapter.data[index].isCheck) {
                    mCheckIds.add(mAdapter.data[index].collectId)
                    mCheckIdsIndex.add(index)
                }
            }
            if (mCheckIds.isEmpty()) {
                ToastUtils.show("请选择您要取消的经销商品~")
                return@setOnClickListener
            }
            // Serialised as a JSON object whose `collectId` key holds the array of selected ids.
            val requestData = mapOf<String, Any>(
                "collectId" to mCheckIds

            )
            var body = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(requestData)
            )
            Net.get.delMoreLikeIds(body)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : Consumer<CodeModel> {
                    override fun accept(t: CodeModel) {
                        // Only a 200 code shows the tip and reloads from page 1. Any other code
                        // does nothing further here.
                        if (t.code == 200) {
                            showSuccessTipDialog("经销商品收藏已取消。")
                            pager = 1
                            getData(false)
                        }
                    }
                })
        }
    }

    /**
     * First visible load shows the loading state and fetches whatever page `pager` holds, which is
     * 1 unless changed earlier.
     */
    override fun lazyLoad() {
        showPagerStatus(mSm).showLoading()
        getData(false)
    }

    /**
     * `isLoad` true appends the fetched page for load-more. False replaces the whole list. Both
     * paths end the refresh animation and switch to content.
     */
    fun getData(isLoad: Boolean) {
        Net.get.getLikeListAnLi(2, 0, pager, null)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : Consumer<LikeAnilModel> {
                override fun accept(t: LikeAnilModel) {
                    mSm.finishRefresh()
                    if (isLoad) {
                        // An empty page on load-more stops further paging. `pager` stays at the
                        // page that came back empty.
                        if (t.data.records.isNullOrEmpty()) {
                            mSm.finishLoadMoreWithNoMoreData()
                        } else {
                            // A page of 20 or more records is taken to mean more may follow; a
                            // shorter one is the last page.
                            // only the newly loaded page is appended to the adapter
                            mListData.clear()
                            for (item in t.data.records) {
                                // Records whose product has an empty `dealerProductId` are
                                // skipped. The wrapper's `collectId` is copied onto the product so
                                // the confirm button can send it.
                                if (!TextUtils.isEmpty(item.dealerProduct.dealerProductId)) {
                                    item.dealerProduct.collectId = item.collectId
                                    mListData.add(item.dealerProduct)
                                }
                            }
                            mAdapter.addData(mListData)
                            // The count uses the unfiltered records. For example, 20 records keep
                            // load-more enabled even if some were skipped, while 7 records end
                            // paging.
                            if (t.data.records.size >= 20) mSm.finishLoadMore() else mSm.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        mListData.clear()
                        for (item in t.data.records) {
                            if (!TextUtils.isEmpty(item.dealerProduct.dealerProductId)) {
                                item.dealerProduct.collectId = item.collectId
                                mListData.add(item.dealerProduct)
                            }
                        }
                        mAdapter.setList(mListData)
                        // Re-enables load-more after a full reload, including one that follows an
                        // earlier no-more-data state.
                        mSm.finishLoadMore()
                    }
                    showPagerStatus(mSm).showContent()
                    // Set after every successful response, so the empty layout shows whenever the
                    // adapter ends up with no items.
                    mAdapter.setEmptyView(R.layout.pager_view_empty)
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    mSm.finishRefresh()
                    mSm.finishLoadMore()
                    // Undoes the increment from `onLoadMore`. For example, if page 3 fails,
                    // `pager` returns to 2, so the next load-more asks for page 3 again. A failed
                    // full reload shows the error state instead.
                    if (isLoad) pager--
                    if (!isLoad) showPagerStatus(mSm).showError()
                }
            })
    }

    /**
     * 切换多选状态，或重新加载列表
     */
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCheckBox(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "CHEBOX_JXS") {
            // The payload must be a Boolean for this type. True shows the selection bar and opens
            // every item for selection.
            if (mSendBusManger.t as Boolean) {
                mChBoxView.visibility()
                if (!mAdapter.data.isNullOrEmpty()) {
                    for (datum in mAdapter.data) {
                        datum.setOpen(true)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            } else {
                mChBoxView.gone()
                // Leaving selection mode resets the toggle, its icon and label, and clears every
                // item's check and open state.
                isCheck = false
                mCheckIv.load(R.drawable.ic_check_unselecter)
                mCheckboxTv.text = "全选"
                if (!mAdapter.data.isNullOrEmpty()) {
                    for (datum in mAdapter.data) {
                        datum.isCheck = false
                        datum.setOpen(false)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        if (mSendBusManger.type == "CHEBOX_JXS_CHANGE") {
            // A change notice reloads from page 1, replacing the list.
            pager = 1
            getData(false)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_like
    override fun initImmersionBar() {
    }
}
