/*
 * Renders the options of one SKU menu and marks at most one as chosen. The row whose layout
 * position equals index gets the highlight text colour and a visible image. Every other row gets
 * the grey colour with its image hidden.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.detamodel.DeSkuModel
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.visibility

class SkuAdapter : BaseQuickAdapter<DeSkuModel.MenuBean.OptsBean, BaseViewHolder>(R.layout.adapter_sku) {

    /**
     * Starts at -1, which matches no bound row, so nothing is selected at first.
     */
    private var mIndexCheck = -1

    override fun convert(holder: BaseViewHolder, item: DeSkuModel.MenuBean.OptsBean) {

        holder.setText(R.id.txt,item.txt)
        val img = holder.getView<ImageView>(R.id.img)
        if (mIndexCheck==holder.layoutPosition){
            //选中了
            holder.setTextColor(R.id.txt, ContextCompat.getColor(context, R.color.color_AB9981))
            img.visibility()
        }else{
            holder.setTextColor(R.id.txt, ContextCompat.getColor(context, R.color.color_BBBBBB))
            img.invisibility()
        }
    }

    var index: Int
        get() = mIndexCheck
        set(mIndex) {
            // All rows are rebound so the previous choice loses its highlight and the new one
            // gains it.
            mIndexCheck = mIndex
            notifyDataSetChanged()
        }
}
