/*
 * Loads the recommended-shop list into the adapter and makes each tapped item post a "JUMP" bus
 * event carrying that item's productId as a string.
 */
package com.lorneria.android.bsl.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorneria.android.bsl.adapter.RecommendedShopAdapter
import com.lorneria.android.bsl.model.RecommendedShopModel
import com.lorneria.android.bsl.tool.SendBus
import io.reactivex.functions.Consumer

internal class RecommendedShopConsumer(
    private val shopAdapter: RecommendedShopAdapter
) : Consumer<RecommendedShopModel> {
    override fun accept(t: RecommendedShopModel?) {
        // setList replaces the adapter's contents, and the click lambda reads shopAdapter.data at
        // click time, so position indexes the current list.
        shopAdapter.setList(t!!.data)
        shopAdapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            SendBus.sendBus("JUMP", "" + shopAdapter.data[position]!!.productId)
        }
    }
}
