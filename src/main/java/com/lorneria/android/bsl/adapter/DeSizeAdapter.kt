/*
 * Binds one size detail entry whose text and comma-separated images are each optional: an empty
 * text hides the text view, and an empty image field hides the nested list. When images exist, a
 * fresh LinearLayoutManager and LookImgAdapter2 are attached on every bind and filled with one
 * LookImgBean per entry. Both views are toggled with the visibility() and gone() helpers.
 */
package com.lorneria.android.bsl.adapter

import android.text.TextUtils
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draggable.library.extension.ImageViewerHelper
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.DeSizeModel
import com.lorneria.android.bsl.model.LookImgBean
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility
import com.chad.library.adapter.base.BaseQuickAdapter

class DeSizeAdapter  :
    BaseQuickAdapter<DeSizeModel, BaseViewHolder>(R.layout.adapter_de_cize) {
    override fun convert(holder: BaseViewHolder, item: DeSizeModel) {
        val tv2 = holder.getView<TextView>(R.id.tv2)
        val rv = holder.getView<RecyclerView>(R.id.rv)


        if (!TextUtils.isEmpty(item.text)) {
            tv2.visibility()
            tv2.text = item.text
        } else {
            tv2.gone()
        }




        if (!TextUtils.isEmpty(item.img)){
            rv.visibility()
            var lookImgBean = arrayListOf<LookImgBean>()
            var mAdapter2 = LookImgAdapter2()
            lookImgBean.clear()
            rv.layoutManager = LinearLayoutManager(context)
            rv.adapter = mAdapter2
            item.img.split(",").forEach {
                 lookImgBean.add(LookImgBean(it))
            }
            mAdapter2.setList(lookImgBean)
            // A tap passes the whole split image list and the tapped position i to
            // ImageViewerHelper, so the viewer opens on that image and can page through the
            // others.
            mAdapter2.setOnItemClickListener{ baseQuickAdapter, view, i ->
                ImageViewerHelper.showImages(context, item.img.split(",") ,i)
            }
            mAdapter2.setEmptyView(R.layout.empty_size)

        }else{
            rv.gone()
        }


    }
}
