/*
 * Shows a paged shopping cart and handles changes to quantity and selection for one row or for all
 * rows, deleting the selected rows, and passing the selected rows on to the order screen or the
 * request screen. Each change is sent to the server through upDateShopCar as a JSON body, and the
 * local adapter data changes only when the reply code is 200. After that, setCheckPrice recomputes
 * the total. getData loads pages using the shared pager counter: it replaces the list on a refresh
 * and appends to it on a load-more, then calls setView to resync the select-all state. The
 * listeners and getData use the lateinit views and the adapter, so initView must have run before
 * any of them fire.
 */
package com.lorneria.android.bsl.fragment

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
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.SelectDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.orderandpay.OkOrderActivity
import com.lorneria.android.bsl.activity.qg.PushQiuGouActivity
import com.lorneria.android.bsl.adapter.ShopCarAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.ShopCarModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import io.reactivex.functions.Consumer

import java.math.BigDecimal

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class ShopCarFragment : BaseFragment() {
    private lateinit var mRv: RecyclerView
    private lateinit var mCheckIv: ImageView
    private lateinit var mCheckboxRl : RelativeLayout
    private lateinit var mPriceTextView : TextView
    private lateinit var mPayTextView  : TextView
    private lateinit var mBgView:RelativeLayout
    private lateinit var mSmLayout : SmartRefreshLayout
    private lateinit var mDelTextView  : TextView
    private lateinit var mEditTextView  : TextView
    internal lateinit var mAdapter: ShopCarAdapter
    /**
     * True while every loaded row is selected. setView recomputes it, the select-all click flips
     * it before the request returns, and the error paths of the batch select restore it.
     */
    private var isCheck = false
    /**
     * True while edit mode is on. In edit mode the delete button shows and the total, pay and push
     * controls are hidden.
     */
    private var isGoneView = false
    /**
     * Reused by the select-all click, which clears it and refills it with every loaded cartId on
     * each tap.
     */
    private var mCheckIds = ArrayList<String>()
    override fun initView() {
        mRv =  mRootView!!.findViewById(R.id.rv)
        mCheckIv =  mRootView!!.findViewById(R.id.checkBox)
        mCheckboxRl =  mRootView!!.findViewById(R.id.cheboxRl)
        mPriceTextView =  mRootView!!.findViewById(R.id.mPriceTextView)
        mPayTextView =  mRootView!!.findViewById(R.id.mPayTextView)
        mBgView =  mRootView!!.findViewById(R.id.bgView)
        mSmLayout =  mRootView!!.findViewById(R.id.sm)
        mDelTextView =  mRootView!!.findViewById(R.id.del)
        mEditTextView =  mRootView!!.findViewById(R.id.edit)
        mRv.layoutManager = LinearLayoutManager(context)
        mAdapter = ShopCarAdapter()
        mRv.adapter = mAdapter
        mCheckIv.load(R.drawable.ic_check_unselecter)
        (mRv.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // The adapter's child click listener only receives taps on view ids registered here.
        mAdapter.addChildClickViewIds(R.id.off,R.id.add,R.id.check_one)
        initClick()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger: SendBusManger) {
        // A bus event of either type reloads the cart from page one, but only when a login token
        // is present.
        if (mSendBusManger.type == "car"||mSendBusManger.type == "car1") {
            if (!TextUtils.isEmpty(AppHelper.getToken())){
                pager = 1
                getData(false)
            }

        }

    }
    private fun initClick() {
        mCheckboxRl.setOnClickListener {
            // Both branches send every loaded cartId and differ only in the flag. It is 1 to
            // select all when isCheck is false and 0 to clear all when it is true.
            if (!isCheck) {
                mCheckIds.clear()
                for (bea in mAdapter.data) {
                    mCheckIds.add(bea.cartId)
                }
                upDateShopCarSee(1,mCheckIds)

            } else {
                mCheckIds.clear()
                for (bea in mAdapter.data) {
                    mCheckIds.add(bea.cartId)
                }
                upDateShopCarSee(0,mCheckIds)

            }
            // Flipped before the server answers. If the batch request fails, its failure paths set
            // isCheck back to mIntNum == 0, which is the value it held before the tap.
            isCheck = !isCheck
        }
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.off -> {
                    // A quantity of 1 is the lowest allowed, so a decrement at 1 only shows a
                    // toast and sends no request.
                    if (mAdapter.data[i].goodsNum == 1) {
                        ToastUtils.show("请至少选择一件商品~")
                    } else {
                        upDateShopCarNum(-1, i)
                    }

                }
                R.id.add -> {
                    upDateShopCarNum(1, i)
                }
                R.id.check_one -> {
                    // This local isCheck hides the field of the same name. It reads only this
                    // row's flag, where 0 means unselected, and the tap sends the opposite flag.
                    val isCheck = mAdapter.data[i].isSelected
                    if (isCheck == 0) {
                        upDateShopCarSee(1, i)
                    } else {
                        upDateShopCarSee(0, i)
                    }
                }
            }
        }
        mSmLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page number is raised before the request. getData's error path lowers it
                // again, so a failed page is asked for again on the next load-more.
                pager++
                getData(true)

            }
        })
        // Shared by the pay and push listeners. Each click clears it and refills it with the rows
        // whose isSelected is 1.
        val mDataList = arrayListOf<ShopCarModel.DataBean.RecordsBean>()
        mPayTextView.setOnClickListener {
            AppHelper.setUmOnclick(47)
            if (!isFastClick()) {
                mDataList.clear()
                for (bean in mAdapter.data) {
                    if (bean.isSelected == 1) {
                        mDataList.add(bean)
                    }
                }
                if (mDataList.isEmpty()) {
                    ToastUtils.show("请选择结算商品~")
                } else {
                    val intent = Intent(context, OkOrderActivity::class.java)
                    // The selected rows are serialized to JSON with Gson and passed under the
                    // extra "key". The push button below does the same.
                    intent.putExtra("key", Gson().toJson(mDataList))
                    requireContext().startActivity(intent)

                }
            }
        }
        mRootView!!.findViewById<TextView>(R.id.push).setOnClickListener {
            AppHelper.setUmOnclick(46)
            if (!isFastClick()) {
                mDataList.clear()
                for (bean in mAdapter.data) {
                    if (bean.isSelected == 1) {
                        mDataList.add(bean)
                    }
                }
                if (mDataList.isEmpty()) {
                    ToastUtils.show("请选择求购商品~")
                } else {
                    val intent = Intent(context, PushQiuGouActivity::class.java)
                    intent.putExtra("key", Gson().toJson(mDataList))
                    requireContext().startActivity(intent)

                }
            }

        }
        //选择删除
        mDelTextView.setOnClickListener {
            // Holds only the selected cartIds. If it is empty, a toast is shown and the dialog
            // never opens.
            val mCarsId = arrayListOf<String>()
            mCarsId.clear()
            for (bean in mAdapter.data) {
                if (bean.isSelected == 1) {
                    mCarsId.add(bean.cartId)
                }
            }
            if (mCarsId.isEmpty()) {
                ToastUtils.show("请选择您要删除的商品~")
            } else {
                SelectDialog.show(context, "删除提示", "是否删除选中的商品?", "删除", { di, i ->
                    di.dismiss()
                    // The request sends the selected ids with isShow set to 0. On code 200 the
                    // list is reloaded from page one instead of rows being removed locally.
                    val map = mapOf("cartId" to mCarsId,
                            "isShow" to 0)
                    val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
                    Net.get.upDateShopCar(body)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe(Consumer {
                                if (it.code == 200) {
                                    pager = 1
                                    getData(false)
                                }
                            })
                }, "取消", { di, i ->
                    di.dismiss()
                })

            }
        }
        mEditTextView.setOnClickListener {
            AppHelper.setUmOnclick(45)
            // The first tap enters edit mode and the next tap leaves it. push is made invisible
            // rather than gone, so it still takes up its space.
            if (!isGoneView) {
                mEditTextView.text = "完成"
                visibility(mDelTextView)
                invisibility(mRootView!!.findViewById<View>(R.id.push))
                gone(mRootView!!.findViewById<View>(R.id.heji))
                gone(mPayTextView)
                gone(mPriceTextView)
                mAdapter.notifyDataSetChanged()
            } else {
                mEditTextView.text = "编辑"
                gone(mDelTextView)
                visibility(mRootView!!.findViewById<View>(R.id.push))
                visibility(mRootView!!.findViewById<View>(R.id.heji))
                visibility(mPayTextView)
                visibility(mPriceTextView)
                mAdapter.notifyDataSetChanged()
            }
            isGoneView = !isGoneView
            // Called after both branches to recompute the select-all icon and the total from the
            // current rows.
            setView()
        }


    }

    override fun getLayoutId(): Int = R.layout.fragment_shop



    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f) //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .navigationBarColor(R.color.white)
                .init()
    }

    companion object {
        fun initFragment(): ShopCarFragment {
            return ShopCarFragment()
        }
    }

    override fun lazyLoad() {
        // The loading state shows first. Without a token the empty state replaces it and no
        // request is made.
        showPagerStatus(mBgView).showLoading()
        if (!TextUtils.isEmpty(AppHelper.getToken())) {
            getData(false)
        } else {
            showPagerStatus(mBgView).showEmpty()
        }
    }

        /**
         * The page to request next. Refresh and bus events reset it to 1, and load-more increments
         * it.
         */
        internal var pager = 1
     private fun getData(isLoad:Boolean) {
        Net.get.getShopCart(page = pager)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer {
                    // Any successful reply switches the page from loading to content and installs
                    // the adapter's empty layout, which shows when the list has no rows.
                    mAdapter.setEmptyView(R.layout.pager_view_empty)
                    showPagerStatus(mBgView).showContent()
                    if (isLoad) {
                        // On load-more, a null or empty page marks the end of paging. The page's
                        // records are then appended either way.
                        if (it.data.records.isNullOrEmpty()) {
                            mSmLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            mSmLayout.finishLoadMore()
                        }
                        mAdapter.addData(it.data.records)
                    } else {
                        // A refresh or a first load replaces the whole list with this page.
                        mAdapter.setList(it.data.records)
                        mSmLayout.finishRefresh()
                    }
                    setView()
                },{
                    // On failure, both the refresh and load-more indicators are stopped. Only a
                    // non-load request switches the page to the error view.
                    if (isLoad) {
                        pager--
                    }
                    mSmLayout.finishRefresh()
                    mSmLayout.finishLoadMore()
                    if (!isLoad) showPagerStatus(mSmLayout).showError()
                })
    }
    private fun setView() {
        // An empty list never counts as all-selected, so the select-all icon stays unchecked when
        // the cart is empty.
        isCheck = mAdapter.data.isNotEmpty() && mAdapter.data.all { it.isSelected == 1 }
        setCheckPrice()
        if (isCheck) {
            mCheckIv.load(R.drawable.ic_check_selecter)
        } else {
            mCheckIv.load(R.drawable.ic_check_unselecter)
        }
        mAdapter.notifyDataSetChanged()
    }

    //更改商品数量
    private fun upDateShopCarNum(mIntNum: Int, mPox: Int) {
        // Wrapped in a list because upDateShopCar takes its cartId as an array, the same as in the
        // batch calls.
        val cartId = arrayListOf<String>()
        cartId.clear()
        cartId.add(mAdapter.data[mPox].cartId)
        val map = mapOf("cartId" to cartId,
                "goodsNum" to mIntNum)
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        Net.get.upDateShopCar(body)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer {
                    if (it.code == 200) {
                        // Only the sign of mIntNum matters here: the local count always moves by
                        // exactly one. For example, goodsNum 3 with mIntNum -1 becomes 2.
                        if (mIntNum >= 1) {
                            // The !! throws if goodsNum is null.
                            mAdapter.data[mPox].goodsNum = mAdapter.data[mPox].goodsNum!! + 1
                        } else {
                            mAdapter.data[mPox].goodsNum = mAdapter.data[mPox].goodsNum!! - 1
                        }
                        setCheckPrice()
                        // Only this row is redrawn. The select-all state does not change, because
                        // selection has not changed.
                        mAdapter.notifyItemChanged(mPox)
                    }
                })
    }


    //选择商品
    private fun upDateShopCarSee(mIntNum: Int, mPox: Int) {
        val cartId = arrayListOf<String>()
        cartId.clear()
        // mPox is the adapter position captured when the row was tapped, and the reply callback
        // indexes the same position later.
        cartId.add(mAdapter.data[mPox].cartId)
        val map = mapOf("cartId" to cartId,
                "isSelected" to mIntNum)
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        Net.get.upDateShopCar(body)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer {
                    if (it.code == 200) {
                        // The row's flag is set only after a 200 reply, so a failed request leaves
                        // the checkbox as it was.
                        if (mIntNum == 0) {
                            mAdapter.data[mPox].isSelected = 0
                        } else {
                            mAdapter.data[mPox].isSelected = 1
                        }
                        mAdapter.notifyItemChanged(mPox)
                        // The total is recomputed, but the select-all icon is not. It only updates
                        // on the next setView, for example after a reload or an edit toggle.
                        setCheckPrice()
                    }
                })
    }

    //全选商品
    private fun upDateShopCarSee(mIntNum: Int, mIds: List<String>) {

        // Every id goes in one request, and the same flag is applied to all of them.
        val map = mapOf("cartId" to mIds,
                "isSelected" to mIntNum)
        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
        Net.get.upDateShopCar(body)
                .compose(RxSchedulers.ioToMain())
                .subscribe(Consumer {
                    if (it.code == 200) {
                        // On success, each loaded row takes the new flag, so the local state
                        // matches what was sent. The icon then follows mIntNum directly.
                        for (bean in mAdapter.data) {
                            bean.isSelected = mIntNum
                        }
                        mAdapter.notifyDataSetChanged()
                        if (mIntNum == 1) {
                            mCheckIv.load(R.drawable.ic_check_selecter)
                        } else {
                            mCheckIv.load(R.drawable.ic_check_unselecter)
                        }
                        setCheckPrice()
                    } else {
                        // A reply code other than 200 restores isCheck to its value before the
                        // tap. The rows and the icon stay unchanged.
                        isCheck = mIntNum == 0
                    }
                }, {
                    isCheck = mIntNum == 0
                })
    }

    //计算选中商品总价
    private fun setCheckPrice() {
        // Only selected rows are added, each as price times goodsNum. For example, price 12.5 with
        // quantity 2 plus price 3 with quantity 1 gives 28.
        var mPriceNum = BigDecimal(0)
        for (bean in mAdapter.data) {
            if (bean.isSelected == 1) {
                val d1 = BigDecimal(bean.price)
                val d2 = BigDecimal(bean.goodsNum)
                mPriceNum =mPriceNum.add(d1.multiply(d2))
            }
        }
        // Formatted to two decimals with the currency sign, so 28 shows as "¥ 28.00". With no rows
        // selected it shows "¥ 0.00".
        mPriceTextView.text = "¥ ${String.format("%.2f", mPriceNum)}"
    }
}
