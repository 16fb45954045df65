/*
 * Shows a third-level category cell with its name and its picture cropped to a circle.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.CircleCropTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.ClassificationModel

class ClassificationAdapter3 : BaseQuickAdapter<ClassificationModel.DataBean.TreeBean.ChildrenBean.ChildrenBeanX, BaseViewHolder>(R.layout.adapter_class_content) {

    override fun convert(holder: BaseViewHolder, item: ClassificationModel.DataBean.TreeBean.ChildrenBean.ChildrenBeanX) {
        holder.setText(R.id.text, item.categoryName)

        val view = holder.getView<ImageView>(R.id.img)
        // Coil loads categoryPic asynchronously and shows icon_place while the image is loading.
        view.load(item.categoryPic){
            placeholder(R.drawable.icon_place)
            transformations(CircleCropTransformation())
        }
    }
}
