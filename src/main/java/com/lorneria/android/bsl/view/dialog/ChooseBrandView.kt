/*
 * Drop-down popup with a partial shadow that lists the brand groups passed in and lets the user
 * check several of them. Confirming joins the keys of the checked entries with commas and sends
 * them on the bus under "BRAND". Resetting clears the adapter's checks and sends null under the
 * same key. Both buttons dismiss the popup, and both use the shared mSb buffer.
 */
package com.lorneria.android.bsl.view.dialog

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.ChooseBrandAdapter
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.appmodel.AppModel
import com.lorneria.android.bsl.tool.SendBus
import com.lxj.xpopup.impl.PartShadowPopupView

class ChooseBrandView(
    val mContext: Context,
    val mData: List<AppModel.DataBean.AggsBean.BrandNameGroupBean>
) : PartShadowPopupView(mContext) {

    private var mAdapter: ChooseBrandAdapter? = null

    override fun onCreate() {
        super.onCreate()
        AppHelper.setUmOnclick(23)
        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = ChooseBrandAdapter()
        mRecyclerView.adapter = mAdapter
        mAdapter?.setList(mData)

        // How a row's check state changes is left to the adapter's setCheck.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            mAdapter?.setCheck(position)
        }

        findViewById<TextView>(R.id.backpager).setOnClickListener {

            // The buffer outlives each click, so it is emptied before being rebuilt.
            if (mSb.isNotEmpty()) {
                mSb.delete(0, mSb.length)
            }

            mAdapter?.data?.forEach {
                if (it.isCheck) {
                    mSb.append(it.key + ",")
                }
            }

            // Keys "A" and "B" build "A,B,", and the last comma is cut to send "A,B"; with nothing
            // checked, nothing is sent.
            if (mSb.isNotEmpty()) {
                SendBus.sendBus("BRAND", mSb.toString().substring(0, mSb.toString().length - 1))
            }
            dismiss()
        }

        findViewById<TextView>(R.id.lookorder).setOnClickListener {
            mAdapter?.setNoCheck()
            // A null value on "BRAND" marks the brand filter as cleared.
            SendBus.sendBus("BRAND", null)
            if (mSb.isNotEmpty()) {
                mSb.delete(0, mSb.length)
            }
            dismiss()
        }


    }

    override fun getImplLayoutId(): Int {
        return R.layout.view_choose
    }

    /**
     * Shared by both button handlers and reused across clicks.
     */
    private var mSb: StringBuffer = StringBuffer()
}
