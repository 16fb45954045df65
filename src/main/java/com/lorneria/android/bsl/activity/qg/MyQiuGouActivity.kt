/*
 * Shows the user's entries as a paged list, with pull-to-refresh and load-more both driven by the
 * shared pager field, which getData reads when it builds each request. The list reloads from page
 * 1 in onResume, on a pull-to-refresh and on a "QG_REFRESH" bus event. Tapping a row or its edit
 * button opens EditPushQiuGouActivity with the row's data as JSON. The del button opens a bottom
 * menu that either flips the row's status through shopStatus or deletes the row. In both cases the
 * adapter changes only after a response with code 200.
 */
package com.lorneria.android.bsl.activity.qg

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.kongzue.dialog.listener.OnMenuItemClickListener
import com.kongzue.dialog.v2.BottomMenu
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.MyQiuGouAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.model.QiuGouListModel
import com.lorneria.android.bsl.model.SubmmitQgModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class MyQiuGouActivity : BaseActivity() {
    private lateinit var mRcy: RecyclerView
    private lateinit var mTitle: TitleBar
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout
    /**
     * One-based page number for getPushMyQg. It is reset to 1 on refresh, raised by one on
     * load-more, and lowered again when a load-more fails.
     */
    private var pager = 1
    private lateinit var mAd: MyQiuGouAdapter

    /**
     * Runs on first display and again after returning from the push or edit screens, so the list
     * always restarts at page 1 and reflects any changes made there.
     */
    override fun onResume() {
        super.onResume()
        // The loading state covers the refresh layout until getData's success handler switches it
        // to content, or its error handler switches it to the error page.
        showPagerStatus(mSmartRefreshLayout).showLoading()
        pager = 1
        getData(false)
    }

    override fun layoutId(): Int {
        return R.layout.activity_qigou
    }

    override fun initData() {
    }

    override fun initView() {
        mRcy = getViewId(R.id.rv) as RecyclerView
        mTitle = getViewId(R.id.title) as TitleBar
        mSmartRefreshLayout = getViewId(R.id.sm) as SmartRefreshLayout
        mTitle.setRightIcon(R.drawable.icon_add)
        mRcy.layoutManager = LinearLayoutManager(this)
        mAd = MyQiuGouAdapter()
        mRcy.adapter = mAd
        (mRcy.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {
                startActivity(Intent(this@MyQiuGouActivity, PushQiuGouActivity::class.java))
            }
        })
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager = 1
                getData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pager += 1
                getData(true)
            }
        })
        mAd.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                AppHelper.setUmOnclick(66)
                val mIntent = Intent(this@MyQiuGouActivity, EditPushQiuGouActivity::class.java)
                // The whole row model is serialized with Gson and passed under "key". The edit
                // button further down sends the same extra.
                mIntent.putExtra("key", Gson().toJson(mAd.data[position]))
                startActivity(mIntent)
            }

        })
        mAd.addChildClickViewIds(R.id.del,R.id.edit)
        mAd.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.edit -> {
                        val mIntent = Intent(this@MyQiuGouActivity, EditPushQiuGouActivity::class.java)
                        mIntent.putExtra("key", Gson().toJson(mAd.data[position]))
                        startActivity(mIntent)
                    }
                    R.id.del->{
                        AppHelper.setUmOnclick(67)
                        AppHelper.setUmOnclick(69)
                        // status can be null. Null and any value other than 1 both produce the
                        // second label.
                        val status = mAd.data[position].status
                        val isShangJia: String
                        isShangJia = if (status != null && status == 1) "上架" else "下架"
                        BottomMenu.show(
                            this@MyQiuGouActivity as AppCompatActivity, arrayOf(isShangJia, "删除"
                        ), object : OnMenuItemClickListener {
                            override fun onClick(text: String, index: Int) {
                                // Index 0 is the status entry. Worked example: a row with status 1
                                // gets the first label, so shopStatus(2, position) is called. A
                                // row with status 3 or null gets the second label, so
                                // shopStatus(1, position) is called.
                                if (index == 0) {
                                    if (isShangJia == "下架") {
                                        //下架
                                        shopStatus(1, position)
                                    } else {
                                        shopStatus(2, position)
                                    }
                                } else {
                                    //删除
                                    Net
                                        .get
                                        .delMyQg(
                                            mAd.data.get(position).demandId!!
                                        )
                                        .compose(RxSchedulers.ioToMain())
                                        .subscribe(object : Consumer<CodeModel> {
                                            // On code 200 the row is removed and the whole list is
                                            // redrawn. For any other code the list is left
                                            // unchanged.
                                            override fun accept(t: CodeModel) {
                                                if (t.code==200){
                                                    mAd.removeAt(position)
                                                    mAd.notifyDataSetChanged()
                                                }
                                            }

                                        })


                                }

                            }
                        }
                        )
                    }

                }
            }
        })
    }

    /**
     * Rebuilds the row as a SubmmitQgModel to send to upDateMyQg. Content, image, typeName and
     * demandId are copied from the row, the user id comes from AppHelper, and the new status is
     * sent as a string. Each product becomes a ProductsBean: stock and price are turned into
     * strings, and productId is stored as goodId.
     */
    fun shopStatus(status: Int, position: Int) {
        val get = mAd.data.get(position)
        var mSubmmitQgModel = SubmmitQgModel()
        mSubmmitQgModel.content = get.content
        mSubmmitQgModel.userId = AppHelper.getUserId
        mSubmmitQgModel.status = status.toString()
        mSubmmitQgModel.image = get.image
        mSubmmitQgModel.typeName = get.typeName
        mSubmmitQgModel.demandId=get.demandId

        var mProductsBeans = ArrayList<SubmmitQgModel.ProductsBean>()
        mProductsBeans.clear()
        get.products.let {
            for (item in get.products!!) {
                val bean = SubmmitQgModel.ProductsBean()
                bean.image = item.image
                bean.productName = item.productName
                bean.stock = item.stock.toString() + ""
                bean.price = item.price.toString()
                bean.goodId = item.productId
                mProductsBeans!!.add(bean)
            }
        }

        // The product list is attached before the request is built, so the update carries the
        // row's full product set, not only the changed status.
        mSubmmitQgModel.products = mProductsBeans
        Net
            .get
            .upDateMyQg(mSubmmitQgModel)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : Consumer<CodeModel> {
                override fun accept(t: CodeModel) {
                    if (t.code == 200) {
                        // The local row receives the new status only after the server accepts it.
                        // Because of this, the next menu opened on this row offers the opposite
                        // action.
                        mAd.data.get(position).status = status
                        mAd.notifyItemChanged(position)
                    }
                }
            })
    }

    /**
     * Runs on the main thread. Only the "QG_REFRESH" type triggers a reload; any other type is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger: SendBusManger) {
        when (mSendBusManger.getType()) {
            "QG_REFRESH" -> {
                pager = 1
                getData(false)
            }
        }
    }

    /**
     * isLoad decides how the page's records are used. When true, they are appended to the adapter
     * and the load-more footer is closed. When false, they replace the list and the refresh header
     * is closed.
     */
    private fun getData(isLoad: Boolean) {
        // The first argument keeps its default value
        Net.get.getPushMyQg(page = pager)
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                // The empty view is set on every successful response. If a refresh returns no
                // records, the empty layout is shown instead of a blank list.
                mAd.setEmptyView(R.layout.pager_view_empty)
                showPagerStatus(mSmartRefreshLayout).showContent()
                // An empty or null page during load-more marks the end of the data, so the footer
                // stops offering further loads.
                if (isLoad) {
                    //上拉加载
                    if (it.data.records.isNullOrEmpty()) {
                        //没有数据了
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        mSmartRefreshLayout.finishLoadMore()
                    }
                    // An empty or null records value is still passed to addData here, after the
                    // footer state has been set.
                    mAd.addData(it.data.records)
                } else {
                    // setList discards every previously appended page, which is why refresh must
                    // also reset pager to 1 before it calls getData.
                    mAd.setList(it.data.records)
                    mSmartRefreshLayout.finishRefresh()
                }
            }, {
                // Both loaders are finished. A failed load-more steps the page back and keeps the
                // list, so the page is requested again; a failed refresh shows the error page.
                mSmartRefreshLayout.finishRefresh()
                mSmartRefreshLayout.finishLoadMore()
                if (isLoad) {
                    // For example, if loading page 3 fails, pager returns to 2, and the next
                    // load-more asks for page 3 again.
                    pager -= 1
                } else {
                    showPagerStatus(mSmartRefreshLayout).showError()
                }
            })
    }
}
