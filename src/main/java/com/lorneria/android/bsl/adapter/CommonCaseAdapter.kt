/*
 * Binds a case entry: the title, the first comma-separated image with rounded corners, a line of
 * spec values joined by " | ", and the author's circle-cropped avatar and nickname. Spec entries
 * that contain 家装阶段 are left out of the joined line.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.CommonListModel

class CommonCaseAdapter : BaseQuickAdapter<CommonListModel.DataBean.ListBean, BaseViewHolder>(
    R.layout.adapter_rv5
) {
    override fun convert(holder: BaseViewHolder, item: CommonListModel.DataBean.ListBean) {
        holder.setText(R.id.tv1, item.title)

        var imgs = item.image.split(",")
        if (imgs.isNotEmpty()) {
            holder.getView<ImageView>(R.id.img).load(imgs[0]) {
                transformations(RoundedCornersTransformation(15f))
            }
        }
        var builder = StringBuffer()
        builder.delete(0, builder.length)
        item.specItem.forEach {
            if (!it.contains("家装阶段"))

                builder.append(getStyleString(it) + " | ")
        }

        try {
            // Dropping the last two characters removes the trailing "| ", so
            // ["a@Modern","b@Small"] yields "Modern | Small ". If every entry was skipped, the
            // builder is empty, substring(0, -2) throws, and the catch sets the empty text
            // instead.
            var mStr = builder.toString().substring(0, builder.toString().length - 2)
            holder.setText(R.id.tv, mStr.toString())
        } catch (e: Exception) {
            holder.setText(R.id.tv, builder.toString())
        }



        //人物頭像
        holder.getView<ImageView>(R.id.userlogo).load(item.avatar) {
            transformations(CircleCropTransformation())
        }

        holder.setText(R.id.name, item.nickName)

    }

    /**
     * Returns the text after the first "@". Without an "@", indexOf gives -1, so the start is 0
     * and the whole string comes back.
     */
    private fun getStyleString(mStr: String): String {
        val startIndex = mStr.indexOf("@") + 1
        val endIndex = mStr.length
        return mStr.substring(startIndex, endIndex);
    }
}
