/*
 * Shows one LookImgBean image per adapter_look_img row, collapsing the ImageView when the bean has
 * no image and otherwise loading it with Coil, rounding its corners and falling back to a
 * drawable.
 */
package com.lorneria.android.bsl.adapter

import android.text.TextUtils
import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.LookImgBean
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

class LookImgAdapter : BaseQuickAdapter<LookImgBean, BaseViewHolder>(R.layout.adapter_look_img) {
    override fun convert(holder: BaseViewHolder, item: LookImgBean) {
        val img = holder.getView<ImageView>(R.id.img)
        // TextUtils.isEmpty treats null and "" alike, so both collapse the view.
        if (TextUtils.isEmpty(item.img)) {
            img.gone()
        } else {
            // The view is made visible again here because a recycled holder may arrive already
            // gone.
            img.visibility()
            img.load(item.img) {
                // icon_place appears only if the load fails, since no placeholder is set.
                error(R.drawable.icon_place)
                transformations(RoundedCornersTransformation(10f))
            }
        }
    }
}
