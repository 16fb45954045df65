/*
 * Binds one product review into a list row: the reviewer's avatar is circle-cropped with Coil, the
 * name, time and text are set, the comma-separated image field becomes a three-column grid of
 * thumbnails, an optional reply line is shown, and the score fills that many of five star icons.
 * Each bind builds a fresh GridLayoutManager and LookImgAdapter for the nested RecyclerView, so no
 * images from an earlier item are carried over. The divider, however, is added only on the first
 * bind of a holder.
 */
package com.lorneria.android.bsl.adapter

import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.CircleCropTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.GoodsDecModel
import com.lorneria.android.bsl.model.LookImgBean
import com.lorneria.android.bsl.tool.asColor
import com.lorneria.android.bsl.view.GridDividerItemDecoration

/**
 * Rows are inflated from R.layout.adapter_commentshoplist, and BaseQuickAdapter calls convert for
 * each bound item with a holder that may be recycled.
 */
class CommentShopListAdapter :
    BaseQuickAdapter<GoodsDecModel.DataBean.RecordsBean, BaseViewHolder>(R.layout.adapter_commentshoplist) {
    override fun convert(holder: BaseViewHolder, item: GoodsDecModel.DataBean.RecordsBean) {
        var mImg = holder.getView<ImageView>(R.id.brandImg)
        val userBean = item.userBean

        // Coil loads the avatar asynchronously and crops it to a circle before it is shown.
        mImg.load(userBean.avatar) {
            transformations(CircleCropTransformation())
        }

        holder.setText(R.id.brandname, userBean.nickName)


        holder.setText(R.id.time, item.createTime)
        holder.setText(R.id.content, item.content)

        var img1 = holder.getView<ImageView>(R.id.img1)
        var img2 = holder.getView<ImageView>(R.id.img2)
        var img3 = holder.getView<ImageView>(R.id.img3)
        var img4 = holder.getView<ImageView>(R.id.img4)
        var img5 = holder.getView<ImageView>(R.id.img5)

        var rvImg = holder.getView<RecyclerView>(R.id.rvImg)
        rvImg.layoutManager = GridLayoutManager(context, 3)
        var mAdapter = LookImgAdapter()
        rvImg.adapter = mAdapter
        val dividerItemDecoration = GridDividerItemDecoration(20, 20, asColor(R.color.white))
        // A recycled holder already carries the decoration from its first bind, so checking the
        // count keeps dividers from stacking up and widening the gaps on each rebind.
        if (rvImg.itemDecorationCount == 0) rvImg.addItemDecoration(dividerItemDecoration)
        var lookImgBean = arrayListOf<LookImgBean>()
        lookImgBean.clear()
        // Each comma-separated entry becomes one thumbnail; for example "a.jpg,b.jpg,c.jpg,d.jpg"
        // gives four beans, which fill one row of three plus one more.
        item.image.split(",").forEach {
            lookImgBean.add(LookImgBean(it))
        }
        mAdapter.setList(lookImgBean)
        //==================商家回复
        val reply = item.reply
        // The reply text is cleared, then written only when a reply exists and its content is non-empty.
        holder.setText(R.id.huifu, "")
        if (reply!=null) {
            if (!TextUtils.isEmpty(reply.content)) holder.setText(R.id.huifu, "评论回复:${reply.content}")
        }





        // The score sets how many stars, counted from img1, use the selected drawable; a score of
        // 3 fills img1 to img3 and leaves img4 and img5 normal. Each of the five branches sets all
        // five images, so for those scores no stars remain from the row's previous review.
        when (item.score) {
            1 -> {
                img1.setImageResource(R.drawable.ic_star_yellow_selected)
                img2.setImageResource(R.drawable.ic_star_yellow_normal)
                img3.setImageResource(R.drawable.ic_star_yellow_normal)
                img4.setImageResource(R.drawable.ic_star_yellow_normal)
                img5.setImageResource(R.drawable.ic_star_yellow_normal)
            }
            2 -> {
                img1.setImageResource(R.drawable.ic_star_yellow_selected)
                img2.setImageResource(R.drawable.ic_star_yellow_selected)
                img3.setImageResource(R.drawable.ic_star_yellow_normal)
                img4.setImageResource(R.drawable.ic_star_yellow_normal)
                img5.setImageResource(R.drawable.ic_star_yellow_normal)
            }
            3 -> {
                img1.setImageResource(R.drawable.ic_star_yellow_selected)
                img2.setImageResource(R.drawable.ic_star_yellow_selected)
                img3.setImageResource(R.drawable.ic_star_yellow_selected)
                img4.setImageResource(R.drawable.ic_star_yellow_normal)
                img5.setImageResource(R.drawable.ic_star_yellow_normal)
            }
            4 -> {
                img1.setImageResource(R.drawable.ic_star_yellow_selected)
                img2.setImageResource(R.drawable.ic_star_yellow_selected)
                img3.setImageResource(R.drawable.ic_star_yellow_selected)
                img4.setImageResource(R.drawable.ic_star_yellow_selected)
                img5.setImageResource(R.drawable.ic_star_yellow_normal)

            }
            5 -> {
                img1.setImageResource(R.drawable.ic_star_yellow_selected)
                img2.setImageResource(R.drawable.ic_star_yellow_selected)
                img3.setImageResource(R.drawable.ic_star_yellow_selected)
                img4.setImageResource(R.drawable.ic_star_yellow_selected)
                img5.setImageResource(R.drawable.ic_star_yellow_selected)

            }
        }

    }
}
