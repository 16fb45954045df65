/*
 * Binds a product card. Only the first comma-separated picture is loaded, with its top two corners
 * rounded by 25 and the bottom ones left square. The name is cut at its first "*", and the price
 * is prefixed with ¥.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.CommonJxsModel

class CommonJxsListAdapter :
    BaseQuickAdapter<CommonJxsModel.DataBean.RecordsBean, BaseViewHolder>(
        R.layout.adapter_home_shop_list
    ) {
    override fun convert(holder: BaseViewHolder, item: CommonJxsModel.DataBean.RecordsBean) {
        val mImg =  holder.getView<ImageView>(R.id.img)
        mImg.load(item.pic.split(",")[0]) { transformations(RoundedCornersTransformation(25f,25f,0f,0f)) }
        holder.setText(R.id.tv, item.productName.split("*")[0])
        holder.setText(R.id.price, "¥ " + item.price)

    }
}
