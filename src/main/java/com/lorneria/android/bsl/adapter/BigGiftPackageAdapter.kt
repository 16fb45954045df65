/*
 * Binds coupon records into adapter_biggift rows. Each row gets an amount line built from the
 * quota and the discount, the coupon name, a type label from couponType, and a yellow or green
 * background with a claim or use label depending on useOrNot.
 */
package com.lorneria.android.bsl.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.orderandpay.getStyleString
import com.lorneria.android.bsl.model.BigGiftPackageModel

class BigGiftPackageAdapter : BaseQuickAdapter<BigGiftPackageModel.DataBean,BaseViewHolder>(R.layout.adapter_biggift){
    override fun convert(holder: BaseViewHolder, item: BigGiftPackageModel.DataBean) {
        val lila = holder.getView<LinearLayout>(R.id.lila)
        val isUseView = holder.getView<TextView>(R.id.isUse)
        val quota=item.quota
        val getStyleString = quota.getStyleString()
        val toStyleString = getStyleString.toString()
        val money=item.money
        // Reads as "spend ¥quota, get ¥money off", with each amount formatted by getStyleString.
        holder.setText(R.id.tvMoney,"满¥$toStyleString"+"减,"+"¥${money.getStyleString()}")
        holder.setText(R.id.tv,item.couponName)
        // Only types 0, 1 and 2 set a label (general, category and product coupon). Any other
        // value leaves tvType untouched.
        when(item.couponType){
            0->{
                holder.setText(R.id.tvType,"通用优惠券")
            }
            1->{
                holder.setText(R.id.tvType,"分类优惠券")
            }
            2->{
                holder.setText(R.id.tvType,"商品优惠券")

            }
        }
        try {
            // Only false gives the yellow "claim" look. Any other value gives the green "use"
            // look.
            if (item.useOrNot == false) {
                lila.setBackgroundResource(R.drawable.yhj_yellow)
                isUseView.text = "领取"
            } else {
                lila.setBackgroundResource(R.drawable.yhj_green)
                isUseView.text = "使用"
            }
        } catch (e: Exception) {
        }

    }
}
