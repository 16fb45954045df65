/*
 * Shows the user's favorited products as a paged two-column grid with pull-to-refresh and
 * load-more, plus an edit mode for removing favorites in bulk. getData turns each response into
 * product rows and either replaces or appends them in the adapter, while the select-all toggle and
 * event-bus messages flip the isCheck and isOpen flags on those rows. The confirm button gathers
 * the collectIds of the checked rows, posts them in one delete request, and on success drops the
 * matching rows. The pager and isCheck fields are shared by the listeners, the event handler and
 * getData. The views must be bound in initView before lazyLoad or any bus event runs.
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
import com.lorneria.android.bsl.activity.DetailsActivity
import com.lorneria.android.bsl.adapter.LikeShopAdapter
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

import io.reactivex.functions.Consumer

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class LikeShopFragment : BaseFragment() {

    private lateinit var mRv: RecyclerView
    private lateinit var mSm: SmartRefreshLayout
    lateinit var mAdapter: LikeShopAdapter
    /**
     * Scratch list that is refilled from each response before it is handed to the adapter.
     */
    private var mShopData: MutableList<LikeAnilModel.DataBean.RecordsBean.ProductBean> = ArrayList()
    private lateinit var mCheckIv: ImageView
    private lateinit var mCheckboxTv: TextView
    /**
     * One-based page number: refresh and reload set it to 1, load-more raises it before the
     * request, and a failed load-more lowers it again.
     */
    private var pager: Int = 1
    private lateinit var mChBoxView: RelativeLayout
    private lateinit var mCheckboxRl: RelativeLayout
    /**
     * Select-all state read by the toggle; a full reload and leaving edit mode both set it back to
     * false.
     */
    private var isCheck = false
    /**
     * Holds the collectIds sent in the latest delete request; the success handler reads it to
     * decide which rows to drop.
     */
    var mCheckIds: MutableList<String> = ArrayList()
    var mCheckIdsIndex: MutableList<Int> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_like
    }

    /**
     * Assigns every lateinit view field, so it must run before lazyLoad, getData or
     * onRefreshCheckBox touch them.
     */
    override fun initView() {
        AppHelper.setUmOnclick(61)
        mSm = mRootView!!.findViewById(R.id.sm)
        mRv = mRootView!!.findViewById(R.id.rv)
        mCheckIv = mRootView!!.findViewById(R.id.checkBox)
        mCheckboxRl = mRootView!!.findViewById(R.id.cheboxRl)
        mCheckboxTv = mRootView!!.findViewById(R.id.cheboxTv)
        mChBoxView = mRootView!!.findViewById(R.id.ll)

        mRv.layoutManager = GridLayoutManager(context, 2)
        mAdapter = LikeShopAdapter()
        mRv.adapter = mAdapter

        mCheckIv.load(R.drawable.ic_check_unselecter)

        // Marks every row already in the adapter as checked, or unchecked when select-all is on,
        // and flips isCheck. Rows appended later by load-more keep the flag they arrive with.
        mCheckboxRl.setOnClickListener {
            if (!isCheck) {
                mCheckIv.load(R.drawable.ic_check_selecter) {}
                mCheckboxTv.text = "\u53d6\u6d88\u5168\u9009"
                for (allBean in mAdapter.data) {
                    allBean.isCheck = true
                }
                mAdapter.notifyDataSetChanged()
                isCheck = true
            } else {
                mCheckIv.load(R.drawable.ic_check_unselecter) {}
                mCheckboxTv.text = "\u5168\u9009"
                for (allBean in mAdapter.data) {
                    allBean.isCheck = false
                }
                mAdapter.notifyDataSetChanged()
                isCheck = false
            }

        }
        // Passes the tapped row's productId to DetailsActivity under the "_ID" key.
        mAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this@LikeShopFragment.context, DetailsActivity::class.java)
            intent.putExtra("_ID", mAdapter.data[position].productId)
            startActivity(intent)
        }

        // Refresh starts again from page 1 and replaces the list, while load-more asks for the
        // next page and appends it.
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

        mRootView!!.findViewById<TextView>(R.id.ok).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Both lists are rebuilt on every tap so that mCheckIdsIndex[i] is the adapter
                // position of mCheckIds[i] at this moment; the success handler removes rows by
                // their collectId.
                mCheckIds.clear()
                mCheckIdsIndex.clear()
                for (x in 0 until mAdapter.data.size) {
                    if (mAdapter.data[x].isCheck) {
                        mCheckIds!!.add(mAdapter.data[x].collectId)
                        mCheckIdsIndex!!.add(x)
                    }
                }
                // With no row checked, the user gets a toast and no request is sent.
                if (mCheckIds!!.isEmpty()) {
                    ToastUtils.show("\u8bf7\u9009\u62e9\u60a8\u8981\u53d6\u6d88\u7684\u5546\u54c1~")
                    return
                }
                // The body is a JSON object whose collectId key holds an array, so checked ids a
                // and b are sent as {"collectId":["a","b"]}.
                val mapParams: MutableMap<String, Any> = HashMap()
                mapParams["collectId"] = mCheckIds!!
                val requestBody: RequestBody = RequestBody.create(
                    MediaType.parse("application/json"),
                    Gson().toJson(mapParams)
                )

                Net.get.delMoreLikeIds(requestBody)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(Consumer {
                        // Rows are removed only when code is 200. Any other code leaves the list
                        // unchanged.
                        if (it.code == 200) {
                            showSuccessTipDialog("商品收藏已取消。")
                            // remove every row whose collectId was sent in this request
                            mAdapter.data.removeAll { mCheckIds.contains(it.collectId) }
                            mAdapter.notifyDataSetChanged()
                        }
                    })
            }

        })


    }


    /**
     * Puts the loading status over mSm, then fetches the first page as a full reload.
     */
    override fun lazyLoad() {
        showPagerStatus(mSm).showLoading()
        getData(false)
    }

    /**
     * Two message types are handled: CHEBOX_SP carries a Boolean that opens or closes edit mode,
     * and CHEBOX_SP_CHANGE reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCheckBox(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "CHEBOX_SP") {
            // The cast requires a Boolean payload for this type and throws on anything else.
            if (mSendBusManger.t as Boolean) {
                //展示去底
                visibility(mChBoxView)
                // isOpen is set only on rows loaded so far.
                if (mAdapter.data != null && mAdapter.data.isNotEmpty()) {
                    for (allBean in mAdapter.data) {
                        allBean.isOpen = true
                    }
                    mAdapter.notifyDataSetChanged()
                }
            } else {
                // Closing edit mode hides the bar and clears every check mark and the select-all
                // state, so reopening it starts with nothing selected.
                gone(mChBoxView)
                mCheckIv.load(R.drawable.ic_check_unselecter) {

                }
                mCheckboxTv.text = "\u5168\u9009"
                isCheck = false
                if (mAdapter.data != null && mAdapter.data.isNotEmpty()) {
                    for (allBean in mAdapter.data) {
                        allBean.isCheck = false
                        allBean.isOpen = false
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
        // This is a separate check rather than an else, so both message types are tested on each
        // event.
        if (mSendBusManger.type == "CHEBOX_SP_CHANGE") {
            pager = 1
            getData(false)
        }
    }


    override fun initImmersionBar() {

    }


    /**
     * When isLoad is false, the page replaces the whole list and select-all is reset. When it is
     * true, the page is appended.
     */
    private fun getData(isLoad: Boolean) {
        // the second parameter keeps its default value
        Net.get.getLikeListAnLi(1, page = pager, title = null)
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer {
                // The refresh indicator is stopped on every success, whichever mode made the
                // request.
                mSm.finishRefresh()
                if (isLoad) {
                    // Load-more appends the page's records; a page shorter than 20 (or empty) is
                    // the last one and ends paging.
                    if (it.data.records != null && it.data.records.size > 0) {
                        mShopData.clear()
                        it.data.records.forEach {
                            // Records with an empty productId are skipped. Each kept product
                            // receives its record's collectId so the delete request can find it.
                            if (!TextUtils.isEmpty(it.product.productId)) {
                                it.product.collectId = it.collectId
                                mShopData.add(it.product)
                            }
                        }
                        mAdapter.addData(mShopData)
                        if (it.data.records.size >= 20) mSm.finishLoadMore() else mSm.finishLoadMoreWithNoMoreData()
                    } else {
                        mSm.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    // A full reload skips rows with no productId, like the load-more path, and
                    // copies collectId onto each kept product.
                    mShopData.clear()
                    it.data.records.forEach {
                        if (!TextUtils.isEmpty(it.product.productId)) {
                            it.product.collectId = it.collectId
                            mShopData.add(it.product)
                        }
                    }
                    mAdapter.setList(mShopData)
                    mSm.finishLoadMore()
                    // The adapter now holds new rows, none of them checked by the toggle, so the
                    // select-all control is shown unselected again.
                    mCheckIv.load(R.drawable.ic_check_unselecter) {}
                    mCheckboxTv.text = "\u5168\u9009"
                    isCheck = false
                }
                // Replaces the loading or error status with the list once any response arrives.
                showPagerStatus(mSm).showContent()
                mAdapter.setEmptyView(R.layout.pager_view_empty)
            },Consumer{
                // On failure both indicators are stopped. A failed load-more restores the page
                // number, so with pager at 3, load-more sets it to 4, the failure returns it to 3,
                // and the next attempt asks for page 4 again.
                mSm.finishRefresh()
                mSm.finishLoadMore()
                if (isLoad) pager--
                if (!isLoad) showPagerStatus(mSm).showError()
            })
    }
}
