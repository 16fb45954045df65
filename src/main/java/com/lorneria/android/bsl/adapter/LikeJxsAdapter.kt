/*
 * Binds each dealer product to a row with a rounded image, a shortened name and a check icon. The
 * icon's visibility follows isOpen and its drawable follows isCheck, both read from the item.
 * Changing the item's flags and then rebinding the list is therefore how the icon changes.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.LikeAnilModel
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

class LikeJxsAdapter:BaseQuickAdapter<LikeAnilModel.DataBean.RecordsBean.DealerProductBean,BaseViewHolder>(R.layout.adapter_like_jxs){
    override fun convert(
        holder: BaseViewHolder,
        item: LikeAnilModel.DataBean.RecordsBean.DealerProductBean
    ) {
        try {
            val ivIma = holder.getView<ImageView>(R.id.iv)
            // pic may hold several comma-separated URLs, and only the first is loaded. The name is
            // cut at its first *. Any failure here is only logged, so the check icon below is
            // still bound.
            val url = item.pic.split(",")[0]
            ivIma.load(url){
                transformations(RoundedCornersTransformation(15F))
            }
            holder.setText(R.id.tv,item.productName.split("*")[0])
        }catch (e:Exception){
            Logger.d(e.message)
        }


        val check = holder.getView<ImageView>(R.id.check_one)

        // The listener is replaced on every bind, so it always flips the item now shown.
        // notifyDataSetChanged rebinds all rows so the icon is redrawn.
        check.setOnClickListener {
            item.isCheck = !item.isCheck
            notifyDataSetChanged()
        }
        if(item.isOpen){
            check.visibility()
        }else{
            check.gone()
        }
        if(item.isCheck){
            check.setImageResource(R.drawable.ic_check_selecter)
        }else{
            check.setImageResource(R.drawable.ic_check_unselecter)
        }
    }
}
