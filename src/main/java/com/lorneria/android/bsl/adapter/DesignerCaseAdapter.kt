/*
 * Binds a designer case article: its content text goes into tv1 and its image goes into a view
 * with rounded corners.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.DesignerpAGERModel

class DesignerCaseAdapter :
    BaseQuickAdapter<DesignerpAGERModel.DataBean.ArticlesBean, BaseViewHolder>(R.layout.adapter_designer_case) {
    override fun convert(holder: BaseViewHolder, item: DesignerpAGERModel.DataBean.ArticlesBean) {
        holder.setText(R.id.tv1,item.content)
        val image = item.image
        // image holds comma-separated URLs and only the first is shown. When it is null or empty,
        // the image view is cleared.
        if(!image.isNullOrEmpty()){
            // "a.jpg,b.jpg" gives "a.jpg" at index 0. A value with no comma gives the whole
            // string.
            val split = image.split(",")
            var img1 = holder.getView<ImageView>(R.id.img)
            img1.load(split[0]) {
                transformations(RoundedCornersTransformation(10f))
            }
        } else {
            val img1 = holder.getView<ImageView>(R.id.img)
            // Loading null replaces any request still pending on this recycled view, so an image
            // started for an earlier row cannot arrive here later.
            img1.load(null as String?)
            img1.setImageDrawable(null)
        }
    }
}
