/*
 * Fills each coupon row with the coupon name and one text line built from two amounts. The
 * threshold quota and the discount money are each passed through getStyleString and then placed
 * into a fixed text template.
 */
package com.lorneria.android.bsl.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.orderandpay.getStyleString
import com.lorneria.android.bsl.model.GetYhjModel

/**
 * 优惠卷
 */
class GetYujAdapter : BaseQuickAdapter<GetYhjModel.DataBean, BaseViewHolder>(R.layout.adapter_dialog_get_yhj) {
    override fun convert(holder: BaseViewHolder, item: GetYhjModel.DataBean) {

        val quota = item.quota
        val getStyleString = getStyleString(quota)

        val quota1 = item.money
        val getStyleString1 = getStyleString(quota1)

        holder.setText(R.id.tvMoney,"满¥${getStyleString}减,¥${getStyleString1}")
        holder.setText(R.id.tv,item.couponName)
    }
}
