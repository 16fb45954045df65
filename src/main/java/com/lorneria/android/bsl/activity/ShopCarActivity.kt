/*
 * Runs the shopping cart screen. It loads the cart page by page into ShopCarAdapter, with
 * pull-to-refresh and load-more. Each change to a quantity, a selection or a deletion is sent to
 * upDateShopCar as a JSON body, and rows change locally only after the server returns code 200.
 * setView and setCheckPrice turn the adapter rows into the select-all icon and the total price,
 * and post a "car1" bus event. An edit toggle swaps the checkout controls for a delete button, and
 * a "car" bus event reloads the first page.
 */
package com.lorneria.android.bsl.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.SelectDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.orderandpay.OkOrderActivity
import com.lorneria.android.bsl.activity.qg.PushQiuGouActivity
import com.lorneria.android.bsl.adapter.ShopCarAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.ShopCarModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import java.math.BigDecimal

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class ShopCarActivity : BaseActivity() {
    private lateinit var mRv: RecyclerView
    private lateinit var mCheckIv: ImageView
    private lateinit var mCheckboxRl: RelativeLayout
    private lateinit var mAdapter: ShopCarAdapter
    /**
     * Whether every loaded row counts as selected. setView recomputes it from the rows, and the
     * header checkbox click flips it before the request is sent.
     */
    private var isCheck: Boolean = false
    private lateinit var mBgView: RelativeLayout
    private lateinit var mSmLayout: SmartRefreshLayout
    private lateinit var mPriceTextView: TextView
    private lateinit var mPayTextView: TextView
    /**
     * 1-based page index passed to getShopCart. Load-more raises it before requesting, getData
     * lowers it again if that request fails, and a refresh, a delete or a "car" event resets it to
     * 1.
     */
    var pager = 1
    /**
     * Reused by the header checkbox. Each click refills it with the cartId of every loaded row.
     */
    private var mCheckIds: MutableList<String> = arrayListOf()
    private lateinit var mDelTextView: TextView
    private lateinit var mEditTextView: TextView
    /**
     * True while edit mode (the delete button) is showing.
     */
    private var isGoneView = false

    override fun layoutId(): Int {
        return R.layout.activity_shop_car
    }

    /**
     * With no token the loading state goes straight to empty and nothing is fetched. Otherwise
     * page `pager` is fetched as a full replace.
     */
    override fun initData() {
        showPagerStatus(mBgView).showLoading()
        if (TextUtils.isEmpty(AppHelper.getToken())) {
            showPagerStatus(mBgView).showEmpty()
        } else {
            getData(false)
        }
    }

    override fun initView() {
        mRv = getViewId(R.id.rv) as RecyclerView
        mCheckIv = getViewId(R.id.checkBox) as ImageView
        mCheckboxRl = getViewId(R.id.cheboxRl) as RelativeLayout
        mPriceTextView = getViewId(R.id.mPriceTextView) as TextView
        mPayTextView = getViewId(R.id.mPayTextView) as TextView
        mBgView = getViewId(R.id.bgView) as RelativeLayout
        mSmLayout = getViewId(R.id.sm) as SmartRefreshLayout
        mDelTextView = getViewId(R.id.del) as TextView
        mEditTextView = getViewId(R.id.edit) as TextView
        mRv.layoutManager = LinearLayoutManager(this)
        mAdapter = ShopCarAdapter()
        mRv.adapter = mAdapter
        mCheckIv.load(R.drawable.ic_check_unselecter)
        (mRv.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // Only taps on these three child views reach the item child click listener below.
        mAdapter.addChildClickViewIds(R.id.off, R.id.add, R.id.check_one)
        initClick()
    }

    private fun initClick() {
        getViewId<View>(R.id.back).setOnClickListener {
            finish()
        }
        // isCheck flips straight away and flips back when upDateShopCarSee fails. The rows and the
        // header icon change only when the server returns 200 in upDateShopCarSee.
        mCheckboxRl.setOnClickListener {
            // Both branches send the same full id list. Only the target value differs: 1 selects
            // all and 0 clears all.
            if (!isCheck) {
                isCheck = true
                mCheckIds.clear()
                for (item in mAdapter.data) {
                    mCheckIds.add(item.cartId)
                }
                upDateShopCarSee(1, mCheckIds)
            } else {
                isCheck = false
                mCheckIds.clear()
                for (item in mAdapter.data) {
                    mCheckIds.add(item.cartId)
                }
                upDateShopCarSee(0, mCheckIds)
            }
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.off -> {
                    // A row at quantity 1 only shows a toast and sends no request, so this screen
                    // never takes a count below 1.
                    if (mAdapter.data[position].goodsNum == 1) {
                        ToastUtils.show("请至少选择一件商品~")
                    } else {
                        upDateShopCarNum(-1, position)
                    }
                }
                R.id.add -> {
                    upDateShopCarNum(1, position)
                }

                R.id.check_one -> {
                    // Only an explicit 0 is treated as unselected. A null isSelected falls to the
                    // else branch, so the tap sends 0 and deselects the row.
                    if (mAdapter.data[position].isSelected != null && mAdapter.data[position].isSelected == 0) {
                        upDateShopCarSee(1, position)
                    } else {
                        upDateShopCarSee(0, position)
                    }
                }
            }
        }

        // Load-more appends the next page, while refresh goes back to page 1 and replaces the
        // list.
        mSmLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pager += 1
                getData(true)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }
        })
        // Shared by the pay and push listeners and cleared at the start of each click. It holds
        // only rows whose isSelected is exactly 1.
        val mDataList = arrayListOf<ShopCarModel.DataBean.RecordsBean>()
        mPayTextView.setOnClickListener {
            AppHelper.setUmOnclick(47)
            // Nothing happens when isFastClick() returns true.
            if (!isFastClick()) {
                mDataList.clear()
                for (item in mAdapter.data) {
                    if (item.isSelected != null && item.isSelected == 1)
                        mDataList.add(item)
                }
                if (mDataList.isEmpty()) {
                    ToastUtils.show("请选择结算商品~")
                    return@setOnClickListener
                }
                val intent = Intent(this, OkOrderActivity::class.java)
                // The selected rows go to the next screen as a Gson JSON array under the "key"
                // extra. The push button below does the same.
                intent.putExtra("key", Gson().toJson(mDataList))
                startActivity(intent)
            }
        }
        getViewId<View>(R.id.push).setOnClickListener {
            AppHelper.setUmOnclick(46)
            if (!isFastClick()) {
                mDataList.clear()
                for (item in mAdapter.data) {
                    if (item.isSelected != null && item.isSelected == 1)
                        mDataList.add(item)
                }
                if (mDataList.isEmpty()) {
                    ToastUtils.show("请选择求购商品~")
                    return@setOnClickListener
                }
                val intent = Intent(this, PushQiuGouActivity::class.java)
                intent.putExtra("key", Gson().toJson(mDataList))
                startActivity(intent)
            }
        }

        // Rows are not removed locally. After a 200 the cart is reloaded from page 1, so the list
        // and the total come from the server.
        mDelTextView.setOnClickListener {
            val mCarsId = arrayListOf<String>()
            mCarsId.clear()
            for (item in mAdapter.data) {
                if (item.isSelected != null && item.isSelected == 1)
                    mCarsId.add(item.cartId)
            }
            if (mCarsId.isEmpty()) {
                ToastUtils.show("请选择您要删除的商品~")
                return@setOnClickListener
            }
            SelectDialog.show(this, "删除提示", "是否删除选中的商品?", "删除", { s, _ ->
                s.dismiss()
                // Serialized as {"cartId":[...ids],"isShow":0}. Every selected cartId goes in one
                // request.
                val map = mapOf("cartId" to mCarsId, "isShow" to 0)
                val body =
                    RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
                Net.get.upDateShopCar(body)
                    .compose(RxSchedulers.ioToMain()).subscribe({
                        if (it.code == 200) {
                            pager = 1
                            getData(false)
                        }
                    })
            }, "取消", { s, _ ->
                s.dismiss()
            })
        }
        // isGoneView takes the value returned by the branch that ran. setView then recomputes the
        // header icon and the total.
        mEditTextView.setOnClickListener {
            AppHelper.setUmOnclick(45)
            isGoneView = if (!isGoneView) {
                mEditTextView.text = "完成"
                mDelTextView.visibility()
                getViewId<View>(R.id.push).invisibility()
                getViewId<View>(R.id.heji).gone()
                mPayTextView.gone()
                mPriceTextView.gone()
                mAdapter.notifyDataSetChanged()
                true
            } else {
                mEditTextView.text = "编辑"
                mDelTextView.gone()
                getViewId<View>(R.id.push).visibility()
                getViewId<View>(R.id.heji).visibility()
                mPayTextView.visibility()
                mPriceTextView.visibility()
                mAdapter.notifyDataSetChanged()
                false
            }
            setView()
        }
    }

    /**
     * isLoad true appends a page and closes load-more, and false replaces the whole list and
     * closes refresh. The empty view is set on every success, so an empty cart shows it only after
     * the first response.
     */
    internal fun getData(isLoad: Boolean) {
        Net.get.getShopCart(page = pager)
            .compose(RxSchedulers.ioToMain()).subscribe({
                mAdapter.setEmptyView(R.layout.pager_view_empty)
                showPagerStatus(mBgView).showContent()
                if (isLoad) {
                    // A null or empty page marks load-more as finished with no more data.
                    if (it.data.records.isNullOrEmpty())
                        mSmLayout.finishLoadMoreWithNoMoreData()
                    else
                        mSmLayout.finishLoadMore()
                    mAdapter.addData(it.data.records)
                } else {
                    mAdapter.setList(it.data.records)
                    mSmLayout.finishRefresh()
                }
                setView()
            }, {
                // Both indicators are closed on failure whichever one started the request. A
                // failed load-more only rolls back pager and keeps the current rows, while a
                // failed refresh shows the error state.
                mSmLayout.finishRefresh()
                mSmLayout.finishLoadMore()
                if (isLoad) {
                    pager -= 1
                } else {
                    showPagerStatus(mSmLayout).showError()
                }
            })
    }

    private fun setView() {
        // An empty list counts as not all selected. For example, rows with isSelected 1, 1 and
        // null give false.
        isCheck = mAdapter.data.isNotEmpty() && mAdapter.data.all { it.isSelected != null && it.isSelected == 1 }
        setCheckPrice()
        if (isCheck) {
            mCheckIv.load(R.drawable.ic_check_selecter)
        } else {
            mCheckIv.load(R.drawable.ic_check_unselecter)
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * The body carries the step (+1 or -1) under goodsNum, not the new count. On 200 the local
     * count moves by exactly one in that direction, and nothing changes on failure.
     */
    private fun upDateShopCarNum(mIntNum: Int, mPox: Int) {
        val list = arrayListOf<String>()
        list.clear()
        list.add(mAdapter.data[mPox].cartId)
        val map = mapOf("cartId" to list, "goodsNum" to mIntNum)
        val body =
            RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        Net.get.upDateShopCar(body)
            .compose(RxSchedulers.ioToMain()).subscribe({
                if (it.code == 200) {
                    // Any value of 1 or more adds one. Anything else subtracts one.
                    if (mIntNum >= 1) {
                        mAdapter.data[mPox].goodsNum = mAdapter.data[mPox].goodsNum + 1
                    } else {
                        mAdapter.data[mPox].goodsNum = mAdapter.data[mPox].goodsNum - 1
                    }
                    setCheckPrice()
                    mAdapter.notifyItemChanged(mPox)
                }
            })
    }

    /**
     * Updates a single row by position. Any nonzero mIntNum is stored locally as 1.
     */
    private fun upDateShopCarSee(mIntNum: Int, mPox: Int) {
        val list = arrayListOf<String>()
        list.clear()
        list.add(mAdapter.data[mPox].cartId)
        val map = mapOf("cartId" to list, "isSelected" to mIntNum)
        val body =
            RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        Net.get.upDateShopCar(body)
            .compose(RxSchedulers.ioToMain()).subscribe({
                if (it.code == 200) {
                    if (mIntNum == 0) {
                        mAdapter.data[mPox].isSelected = 0
                    } else {
                        mAdapter.data[mPox].isSelected = 1
                    }
                    // Only the total is recomputed here, so the header icon and isCheck keep their
                    // previous state until setView next runs.
                    mAdapter.notifyItemChanged(mPox)
                    setCheckPrice()
                }
            })
    }

    /**
     * Sends all ids in one request and on 200 writes mIntNum into every row now in the adapter. A
     * non-200 code or an error sets isCheck to the opposite of the requested value, and the rows
     * stay unchanged.
     */
    private fun upDateShopCarSee(mIntNum: Int, mIds: List<String>) {
        val map = mapOf("cartId" to mIds, "isSelected" to mIntNum)
        val body =
            RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        Net.get.upDateShopCar(body)
            .compose(RxSchedulers.ioToMain()).subscribe({
                if (it.code == 200) {
                    for (item in mAdapter.data) {
                        item.isSelected = mIntNum
                    }
                    mAdapter.notifyDataSetChanged()
                    if (mIntNum == 1) {
                        mCheckIv.load(R.drawable.ic_check_selecter)
                    } else {
                        mCheckIv.load(R.drawable.ic_check_unselecter)
                    }
                    setCheckPrice()
                } else {
                    isCheck = mIntNum == 0
                }
            }, {
                isCheck = mIntNum == 0
            })
    }

    /**
     * Adds price × goodsNum in BigDecimal over rows whose isSelected is exactly 1. For example,
     * 12.50 × 3 plus 9.90 × 1 gives 47.40, shown as "¥ 47.40". With nothing selected the total is
     * 0, shown as "¥ 0.00".
     */
    private fun setCheckPrice() {
        var decimalPri = BigDecimal(0)
        for (item in mAdapter.data) {
            if (item.isSelected != null && item.isSelected == 1) {
                val multiply = BigDecimal(item.price).multiply(
                    BigDecimal(
                        item.goodsNum
                    )
                )
                decimalPri = decimalPri.add(multiply)
            }
        }
        val mPrice = String.format("%.2f", decimalPri)
        mPriceTextView.text = "¥ $mPrice"
        // Posted with a null payload after every recompute, including ones where the total did not
        // change.
        SendBus.sendBus("car1", null)
    }

    /**
     * Delivered on the main thread. Only type "car" reloads page 1, and only while a token exists;
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "car") {
            Logger.d(mSendBusManger.type)
            if (!TextUtils.isEmpty(AppHelper.getToken())) {
                pager = 1
                getData(false)
            }
        }
    }


}
