/*
 * Shows top-level categories as a single-select list. Each row sets its title, and the row whose
 * layout position equals mIndexCheck gets color_AB9981 text and calls visibility() on its image.
 * Every other row gets color_BBBBBB text and calls invisibility() on the image. setIndex changes
 * the selected position and redraws all rows.
 */
package com.lorneria.android.bsl.adapter

import android.text.TextUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.ClassificationModel
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.visibility

class ClassificationAdapter : BaseQuickAdapter<ClassificationModel.DataBean.TreeBean, BaseViewHolder>(R.layout.adapter_classif) {

    private var mIndexCheck = -1


    override fun convert(holder: BaseViewHolder, item: ClassificationModel.DataBean.TreeBean) {

        // A null or empty categoryName both show as an empty title, so no row is left without text
        // set.
        if (!TextUtils.isEmpty(item.categoryName)) {
            holder.setText(R.id.title, item.categoryName)
        } else {
            holder.setText(R.id.title, "")
        }
        val view = holder.getView<ImageView>(R.id.img)
        // Unlike the other lists, this compares layoutPosition with the index, and setIndex must
        // be given positions in the same terms.
        if (mIndexCheck == holder.layoutPosition) {
            holder.setTextColor(R.id.title, ContextCompat.getColor(context, R.color.color_AB9981))
            view.visibility()
        } else {
            holder.setTextColor(R.id.title, ContextCompat.getColor(context, R.color.color_BBBBBB))
            view.invisibility()
        }
    }

    fun setIndex(mIndex: Int) {
        this.mIndexCheck = mIndex
        notifyDataSetChanged()
    }
}
