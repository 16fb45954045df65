/*
 * Shows a paged list of records from Net.get.getAddJxsShop in a RecyclerView wrapped in a
 * SmartRefreshLayout. Pull-to-refresh resets to page 1, and load-more moves to the next page. Each
 * row has a delete action and a status-toggle action. When either call returns code 200, it
 * broadcasts "UP_UP_PUSH_MINE_JXS" over the event bus, and onGetUpImg answers that event by
 * reloading from page 1, so the adapter is never edited locally. getData uses the lateinit views
 * and adapter assigned in initView, so initView has to run before initData.
 */
package com.lorneria.android.bsl.activity.jxs

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.SelectDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.TheProductsAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.SendBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class TheProductsActivity : BaseActivity(){
    /**
     * Page number sent to getAddJxsShop. It starts at 1 and is reset to 1 on refresh or on the bus
     * event. It is incremented before a load-more and decremented again if that load fails.
     */
    private var pager=1
    private lateinit var mRcy:RecyclerView
    private lateinit var mSmartRefreshLayout:SmartRefreshLayout
    lateinit var mTheProductsAdapter : TheProductsAdapter
    override fun layoutId(): Int {
        return R.layout.activity_the_products
    }

    override fun initData() {
        // Loading state stays until getData shows either the content or, after a failed first
        // load, the error state.
        showPagerStatus(mSmartRefreshLayout).showLoading()
        getData(false)
    }

    /**
     * Only the "UP_UP_PUSH_MINE_JXS" type triggers a reload, and the delete and status handlers
     * below send that type after a successful call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger: SendBusManger) {
        if(mSendBusManger.type=="UP_UP_PUSH_MINE_JXS"){
            pager=1
            getData(false)
        }
    }

    /**
     * isload true appends the fetched page for load-more. False replaces the whole list, as on the
     * first load, a refresh or a bus reload.
     */
    private fun getData(isload: Boolean){
        Net.get.getAddJxsShop(page = pager)
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    mSmartRefreshLayout.finishRefresh()
                    showPagerStatus(mSmartRefreshLayout).showContent()
                    mTheProductsAdapter.setEmptyView(R.layout.pager_view_empty)
                    if(isload){
                        // a page with fewer than 20 records is the last one
                        if(it.data.records.isNullOrEmpty()||it.data.records.size<20){
                            mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                        }else{
                            mSmartRefreshLayout.finishLoadMore()
                        }
                        mTheProductsAdapter.addData(it.data.records)
                    }else{
                        // Replacing the list drops rows from earlier pages, which matches pager
                        // having been reset to 1.
                        mTheProductsAdapter.setList(it.data.records)
                        mSmartRefreshLayout.finishLoadMore()
                    }

                },{
                    // Both indicators are stopped on failure, whichever gesture started the
                    // request.
                    mSmartRefreshLayout.finishRefresh()
                    mSmartRefreshLayout.finishLoadMore()
                    if (isload) {
                        // Undoes the increment made in onLoadMore. For example, if loading page 3
                        // fails, pager goes back to 2, so the next load-more asks for page 3
                        // again. Rows already shown are kept and no error page appears.
                        pager--
                    } else {
                        showPagerStatus(mSmartRefreshLayout).showError()
                    }
                })
    }
    override fun initView() {
        AppHelper.setUmOnclick(52)
        mRcy=getViewId(R.id.rv) as RecyclerView
        mSmartRefreshLayout=getViewId(R.id.mSmartRefreshLayout) as SmartRefreshLayout
        mRcy.layoutManager=LinearLayoutManager(this)
        mTheProductsAdapter= TheProductsAdapter()
        mRcy.adapter=mTheProductsAdapter
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pager++
                getData(true)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pager=1
                getData(false)
            }
        })

        (getViewId(R.id.title) as TitleBar).setOnTitleBarListener(object :OnTitleBarListener{
            override fun onLeftClick(v: View?){
                finish()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
                startActivity(Intent(this@TheProductsActivity,PushShopActivity::class.java))
            }
        })

        mTheProductsAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                    Intent(this@TheProductsActivity,UpdateShopActivity::class.java)
                            .putExtra("id",mTheProductsAdapter.data[position].dealerProductId)
            )
        }
        // Child views must be registered here before setOnItemChildClickListener receives clicks
        // on them.
        mTheProductsAdapter.addChildClickViewIds(R.id.del,R.id.edit)
        mTheProductsAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.del->{
                    // The delete request runs only from the confirm button. The row's
                    // dealerProductId is read at that moment through position.
                    SelectDialog.show(this@TheProductsActivity,"温馨提示","是否删除经销产品?","删除",{dialog, which ->
                        dialog?.dismiss()
                        Net.get.delJxsShop(mTheProductsAdapter.data[position].dealerProductId)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe({
                                if(it.code==200){
                                    ToastUtils.show("产品已删除")
                                    // Success refreshes the list through the bus event instead of
                                    // removing the row. Any non-200 code shows the server's
                                    // message.
                                    SendBus.sendBus("UP_UP_PUSH_MINE_JXS",null)
                                }else{
                                    ToastUtils.show(it.message)
                                }
                            })
                    },"取消",{
                        dialog,which->
                        dialog.dismiss()
                    })
                }
                R.id.edit->{
                    // Row status 1 sends 0, and any other status sends 1, so statuses 0 and 2 both
                    // become 1. The initial 99 is replaced in both branches.
                    var ty=99
                    val str: String
                    if(mTheProductsAdapter.data[position].status==1){
                        ty=0
                        str="是否下架经销产品?"
                    }else{
                        ty=1
                        str="是否上架经销产品?"
                    }
                    SelectDialog.show(this@TheProductsActivity,"温馨提示",str,"确定",{dialog, which ->
                        dialog?.dismiss()
                        // The map is serialized by Gson into a JSON body of the form
                        // {"dealerProductId":…, "status":ty}, which is sent as application/json.
                        val map= mapOf<String,Any>("dealerProductId" to mTheProductsAdapter.data[position].dealerProductId,"status" to ty)
                        val body= RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
                        Net.get.upDateJxsShop(body)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe({
                                if(it.code==200){
                                    ToastUtils.show("经销产品状态更改成功。")
                                    // As with delete, the list is reloaded from page 1 through the
                                    // bus rather than by updating the row in place.
                                    SendBus.sendBus("UP_UP_PUSH_MINE_JXS",null)
                                }else{
                                    ToastUtils.show("经销产品状态更改失败,请重新尝试。")
                                }
                            },{
                                ToastUtils.show("经销产品状态更改失败,请重新尝试。")
                            })
                    },"取消",{
                        dialog,which->
                        dialog.dismiss()
                    })
                }
            }
        }
    }
}
