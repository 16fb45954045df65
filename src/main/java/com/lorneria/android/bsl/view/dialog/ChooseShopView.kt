/*
 * Drop-down popup with a partial shadow that inflates view_choose2 and gives its list a vertical
 * linear layout.
 */
package com.lorneria.android.bsl.view.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorneria.android.bsl.R
import com.lxj.xpopup.impl.PartShadowPopupView

class ChooseShopView(val mContext: Context) : PartShadowPopupView(mContext) {

    override fun onCreate() {
        super.onCreate()
        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        // Only a layout manager is set here; no adapter or data is attached.
        mRecyclerView.layoutManager = LinearLayoutManager(context)

    }

    override fun getImplLayoutId(): Int {
        return R.layout.view_choose2
    }


}
