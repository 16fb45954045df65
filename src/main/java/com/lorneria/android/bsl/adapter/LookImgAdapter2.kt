/*
 * Binds LookImgBean images into adapter_look_img2 rows in the same way as LookImgAdapter. The
 * difference is that icon_place is also shown while the request is still loading, not only when it
 * fails.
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

class LookImgAdapter2 : BaseQuickAdapter<LookImgBean, BaseViewHolder>(R.layout.adapter_look_img2) {
    override fun convert(holder: BaseViewHolder, item: LookImgBean) {
        val img = holder.getView<ImageView>(R.id.img)
        // A null or empty img collapses the view so the row takes no space.
        if (TextUtils.isEmpty(item.img)) {
            img.gone()
        } else {
            // Restoring visibility here undoes a gone state left on a recycled holder.
            img.visibility()
            img.load(item.img) {
                placeholder(R.drawable.icon_place)
                error(R.drawable.icon_place)
                transformations(RoundedCornersTransformation(10f))
            }
        }
    }
}
