/*
 * Binds one coupon row. The quota and money values pass through getStyleString and are shown as
 * 满¥quota减,¥money. A couponType of 0, 1 or 2 picks one of three type labels. An isInvalid of 0
 * shows 去使用, and any other value shows 已失效.
 */
package com.lorneria.android.bsl.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.orderandpay.getStyleString
import com.lorneria.android.bsl.model.CouponsModel

class CouponsAdapter : BaseQuickAdapter<CouponsModel.DataBean, BaseViewHolder>(R.layout.adapter_biggift) {
    override fun convert(holder: BaseViewHolder, item: CouponsModel.DataBean) {
        var quota  =  getStyleString(item.quota).toString()            //满
        var money  = getStyleString(item.money)
        holder.setText(R.id.tvMoney,"满¥$quota"+"减,"+"¥$money")
        holder.setText(R.id.tv, item.couponName)

        when(item.couponType){
            0 -> holder.setText(R.id.tvType, "通用优惠券")
            1 -> holder.setText(R.id.tvType, "分类优惠券")
            2 -> holder.setText(R.id.tvType, "商品优惠券")
        }
        if(item.isInvalid==0){
            holder.setText(R.id.isUse, "去使用")
        }else{
            holder.setText(R.id.isUse,"已失效")
        }

    }
}
