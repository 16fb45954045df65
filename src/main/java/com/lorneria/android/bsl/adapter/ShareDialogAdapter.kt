/*
 * Binds each FeiLeiModel into a row: its text goes straight into the TextView, and its img is
 * loaded through Coil into the row's ImageView.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.FeiLeiModel

class ShareDialogAdapter : BaseQuickAdapter<FeiLeiModel, BaseViewHolder>(R.layout.adapter_share_item) {

    override fun convert(holder: BaseViewHolder, item: FeiLeiModel) {
        holder.setText(R.id.tv, item.text)
        val img = holder.getView<ImageView>(R.id.iv)
        //加载飞类图片
        val ld = Coil.imageLoader(img.context)
        val builder = ImageRequest.Builder(img.context)
        // enqueue returns at once, so the image shows up after convert has finished.
        ld.enqueue(builder.data(item.img).target(img).build())
    }
}
