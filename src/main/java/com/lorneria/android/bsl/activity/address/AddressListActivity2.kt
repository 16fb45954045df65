/*
 * Shows the user's saved addresses and lets one be chosen to replace the address on an order. Each
 * onResume shows a loading state and fetches the list, switching the page to empty, content or
 * error. Tapping an item asks for confirmation, then posts that address with the order id from the
 * launching intent and closes the screen when the server answers code 200. initView must set mRv
 * and mAdapter before onResume reads them.
 */
package com.lorneria.android.bsl.activity.address

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.SelectDialog
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.AddressListAdapter2
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.isFastClick

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 描述：地址列表
 */
class AddressListActivity2 : BaseActivity() {
    private lateinit var mTitle: TitleBar

    private lateinit var mRv: RecyclerView
    /**
     * Filled by getData, and read by position in the item click handler to build the update
     * request.
     */
    lateinit var mAdapter: AddressListAdapter2
    /**
     * Reloading on every resume also picks up an address just added in AddressActivity.
     */
    override fun onResume() {
        super.onResume()
        showPagerStatus(mRv).showLoading()
        getData()
    }

    private fun getData() {
        Net.get.getUserListAddress()
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                var records = it.data?.records
                // A null list and an empty list both show the empty state; only a non-empty list
                // replaces the adapter data.
                if (records==null||records.isEmpty()) {
                    showPagerStatus(mRv).showEmpty()
                    return@subscribe
                }
                showPagerStatus(mRv).showContent()
                mAdapter.setList(records)
            }, {
                // Any request failure shows the error state and leaves the previous adapter data
                // as it was.
                showPagerStatus(mRv).showError()
            })

    }

    override fun layoutId(): Int = R.layout.activity_address_list

    override fun initView() {
        mTitle = getViewId(R.id.title) as TitleBar
        mRv = getViewId(R.id.mRv) as RecyclerView
        mRv.layoutManager = LinearLayoutManager(this)
        mTitle.title = "更新地址"
        mTitle.setOnTitleBarListener(object :
            com.hjq.bar.OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {
            }

            override fun onRightClick(view: View?) {
            }
        })
        mAdapter= AddressListAdapter2()
        mRv.adapter = mAdapter
        // Opens AddressActivity unless isFastClick reports a rapid repeat tap.
        findViewById<TextView>(R.id.login).setOnClickListener {
            if (!isFastClick())
                startActivity(Intent(this, AddressActivity::class.java))
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            SelectDialog.show(
                this, "更改提示", "是否更新当前地址?",
                "确定",
                { dialog, which ->
                    dialog.dismiss()
                    // The wait dialog is dismissed in both the success and the error callback
                    // below.
                    WaitDialog.show(this, "修改中...")
                    val jsonArgs = mutableMapOf<String, Any?>()

                    // Region and address are joined with no separator, e.g. "A District" + "12
                    // Road" gives "A District12 Road".
                    jsonArgs["completeAddress"] =
                        mAdapter.data[position].region + mAdapter.data[position].address
                    jsonArgs["consignee"] = mAdapter.data[position].consignee
                    // Read from the "order" extra of the intent that started this screen; null if
                    // that extra is absent.
                    jsonArgs["orderId"] = this.intent.getStringExtra("order")
                    jsonArgs["tel"] = mAdapter.data[position].tel
                    jsonArgs["zipcode"] = mAdapter.data[position].zipcode
                    val body =
                        RequestBody.create(
                            MediaType.parse("application/json"),
                            Gson().toJson(jsonArgs)
                        )
                    Net.get.upDataCityOrder(body)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe({
                            WaitDialog.dismiss()
                            // Only code 200 closes the screen; any other code keeps it open and
                            // shows a failure toast.
                            if (it.code == 200) {
                                finish()
                            }else{
                                ToastUtils.show("地址更新失败~")
                            }
                        },{
                            WaitDialog.dismiss()
                            ToastUtils.show("地址更新失败~")
                        })
                },
                "取消",
                { dialog, which ->
                    dialog.dismiss()
                }
            )


        }
    }

    /**
     * Left empty because loading happens in onResume.
     */
    override fun initData() {
    }
}
