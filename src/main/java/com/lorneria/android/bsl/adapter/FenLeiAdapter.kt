/*
 * Binds a category tile with a label taken from the category name and the category picture with
 * rounded corners.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.LeiMuModel

class FenLeiAdapter : BaseQuickAdapter<LeiMuModel.DataBean,
        BaseViewHolder>(R.layout.adapter_home_feilei) {


    override fun convert(holder: BaseViewHolder, item: LeiMuModel.DataBean) {

        try {
            // The name is split on "@" and the third part is shown, so "x@y@Chairs" shows
            // "Chairs".
            val list: List<String>? = item.getCategoryName().split("@")
            holder.setText(R.id.tv, list!![2])
        } catch (e: Exception) {
            holder.setText(R.id.tv, item.getCategoryName())
        }


        var iv = holder.getView<ImageView>(R.id.iv)

        val url = item.getCategoryPic()
        iv.load(url) {
            transformations(RoundedCornersTransformation(10f))
        }
    }

}
