/*
 * Fills the recommended-product list from a reply and makes each tapped item post a "JUMP" bus
 * event carrying its productId as a string.
 */
package com.lorneria.android.bsl.adapter

import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.RecommendedShopModel
import com.lorneria.android.bsl.tool.SendBus
import io.reactivex.functions.Consumer

/*
 * 推荐商品
 */
internal class RecommendedShopConsumer(private val shopAdapter: RecommendedShopAdapter) :
    Consumer<RecommendedShopModel> {
    override fun accept(model: RecommendedShopModel) {
        //设置请求无数据时显示的布局
        shopAdapter.setEmptyView(R.layout.pager_view_empty)
        shopAdapter.setList(model.data)
        // The listener reads the adapter's data at click time, so it follows later setList calls.
        shopAdapter.setOnItemClickListener { _, _, position ->
            SendBus.sendBus(
                "JUMP",
                "" + shopAdapter.data[position].productId
            )
        }
    }
}
