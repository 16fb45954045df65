/*
 * Shows a drop-down popup listing two ordering options and reports which one the user taps.
 * onCreate builds the list and marks the remembered row. A tap moves that mark, posts the row
 * position on the bus under the key "PRICE" and closes the popup, so listeners receive 0 for the
 * first row and 1 for the second.
 */
package com.lorneria.android.bsl.view.dialog

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.ChooseTimeAdapter
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.ChooseTimeModel
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.isFastClick
import com.lxj.xpopup.impl.PartShadowPopupView

/**
 * @Description:排序方式选择弹窗
 */
class ChooseTimeView(val mContext: Context) : PartShadowPopupView(mContext) {

    private var mAdapter: ChooseTimeAdapter? = null
    private val mData: ArrayList<ChooseTimeModel> = ArrayList()
    /**
     * Position of the highlighted row. It starts at 1, so the second option shows as selected
     * until a row is tapped, and it keeps the last tap for the life of this object.
     */
    private var mIndexPox: Int = 1

    override fun getImplLayoutId(): Int {
        return R.layout.view_choose
    }

    override fun onCreate() {
        super.onCreate()

        AppHelper.setUmOnclick(22)

        gone(findViewById(R.id.isShow))
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = ChooseTimeAdapter()
        recyclerView.adapter = mAdapter
        // The index is set before the rows are supplied, so the initial mark is already in place
        // when setList fills the list.
        mAdapter!!.setIndex(mIndexPox)

        mData.add(ChooseTimeModel("从小到大"))
        mData.add(ChooseTimeModel("从大到小"))

        mAdapter?.setList(mData)

        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
            ) {
                // Taps rejected by isFastClick do nothing: the index is unchanged, no event is
                // sent and the popup stays open.
                if (!isFastClick()) {
                    mIndexPox = position
                    mAdapter!!.setIndex(mIndexPox)
                    SendBus.sendBus("PRICE", position)
                    dismiss()
                }
            }
        })
    }


}
