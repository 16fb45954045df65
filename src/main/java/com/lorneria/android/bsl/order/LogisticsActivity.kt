/*
 * Shows shipping details and the tracking trace for one order. initData reads the order key from
 * the ORDER intent extra and requests the logistics data. The callback writes the carrier,
 * tracking number and consignee name, phone and address into one multi-line TextView, and gives
 * the trace list to LogisticsAdapter in a vertical list. The subscription is kept in mDisposable
 * and disposed in onDestroy, so no result is delivered to the views after the activity is gone.
 */
package com.lorneria.android.bsl.order

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.LogisticsAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class LogisticsActivity : BaseActivity() {
    private lateinit var mDataView: RecyclerView
    private lateinit var mAdapter: LogisticsAdapter
    /**
     * Null until initData subscribes; it holds the only subscription this activity disposes.
     */
    private var mDisposable: Disposable? = null
    override fun layoutId(): Int = R.layout.activity_looj_wl
    override fun initData() {
        mDisposable = Net.get
            .getWL(intent.getStringExtra(ORDER))
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer {
                // Five label-value lines joined by newlines: carrier, tracking number, consignee
                // name, phone and full address.
                getViewId<TextView>(R.id.shouHuo).text =
                    "物流公司:" + it.data.expressCompany.expTextName + "\n" +
                            "物流单号:" + it.data.expressCompany.mailNo + "\n" +
                            "收货人姓名:" + it.data.address.consignee + "\n" +
                            "收货人电话:" + it.data.address.tel + "\n" +
                            "收货人地址:" + it.data.address.completeAddress
                mAdapter.setList(it.data.trace)
                // The empty page layout is registered with the adapter, so a trace with no entries
                // shows it in place of rows.
                mAdapter.setEmptyView(R.layout.pager_view_empty);
            })
    }

    override fun onDestroy() {
        // The safe call covers the case where initData never subscribed; disposing happens before
        // super.onDestroy.
        mDisposable?.dispose()
        super.onDestroy()
    }

    @SuppressLint("WrongViewCast")
    override fun initView() {
        mDataView = getViewId(R.id.rv)
        mDataView.layoutManager =
            LinearLayoutManager(this@LogisticsActivity)
        mAdapter = LogisticsAdapter()
        mDataView.adapter = mAdapter
        var titleBar = getViewId<TitleBar>(R.id.title)
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish();
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {

            }
        })
    }
}
