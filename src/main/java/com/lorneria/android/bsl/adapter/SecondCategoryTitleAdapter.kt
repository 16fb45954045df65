/*
 * Lists second-level categories, binding each ErJiModel.Data's name and picture into a row and
 * highlighting one row's check container. The picture is requested through Coil's shared image
 * loader and arrives asynchronously. The highlight follows the position stored by setIndex, which
 * rebinds every row.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.ErJiModel

//二级分类列表
class SecondCategoryTitleAdapter :
    BaseQuickAdapter<ErJiModel.Data, BaseViewHolder>(R.layout.adapter_home_second_category_title) {
    /**
     * Starts at -1, which no adapter position equals, so every row begins unhighlighted.
     */
    private var mIndexCheck: Int = -1  //初始None
    override fun convert(holder: BaseViewHolder, item: ErJiModel.Data) {
        holder.setText(R.id.text, item.categoryName)
        val w = holder.getView<ImageView>(R.id.img)
        val ld = Coil.imageLoader(w.context)
        val builder = ImageRequest.Builder(w.context)
        builder.data(item.categoryPic).target(w)
        // Rounds the picture's corners with a 15-pixel radius before Coil sets it into the view.
        builder.transformations(RoundedCornersTransformation(15f))
        ld.enqueue(builder.build())
        if (holder.adapterPosition == this.mIndexCheck) {
            //选中状态
            holder.getView<LinearLayout>(R.id.check)
                .setBackgroundResource(R.drawable.home_list_b_b_bg)
        } else {
            //未选中状态
            holder.getView<LinearLayout>(R.id.check)
                .setBackgroundResource(R.drawable.home_list_b_b_bgbb)
        }
    }

    fun setIndex(mIndex: Int) {
        mIndexCheck = mIndex
        notifyDataSetChanged()
    }
}
