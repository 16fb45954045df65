/*
 * Binds a mixed list of DetailsModel rows, choosing a layout by each item's type number. Type 1
 * sets up an image banner fed by getImageUrls and fills a FlowLayout with a fixed list of search
 * tags. Types 4 and 6 load the same three fixed images with rounded corners, and type 4 also loads
 * a circular brand image. Type 5 loads only that circular brand image. No branch reads any field
 * of the item other than its type, so every row of the same type looks the same.
 */
package com.lorneria.android.bsl.adapter

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import coil.load
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.DesignerpAGERModel
import com.lorneria.android.bsl.model.detamodel.DetailsModel
import com.lorneria.android.bsl.tool.getImageUrls
import com.lorneria.android.bsl.view.FlowLayout
import com.youth.banner.Banner
import com.youth.banner.indicator.RoundLinesIndicator

/**
 * 描述: 经销商商品详情
 */
class DealersShopDetailsAdapter(data: MutableList<DetailsModel>) :
    BaseMultiItemQuickAdapter<DetailsModel, BaseViewHolder>(data) {
    /**
     * Each number links a type to a layout. The branches in convert must use the same numbers, and
     * each view id they fetch must exist in the matching layout.
     */
    init {
        addItemType(1, R.layout.adapter_details_title)
        addItemType(5, R.layout.adapter_details_designer)
        addItemType(4, R.layout.adapter_details_brand)
        addItemType(6, R.layout.adapter_details_details)
    }

    override fun convert(holder: BaseViewHolder, item: DetailsModel) {
        when (item.type) {
            4 -> {
                var brandImg = holder.getView<ImageView>(R.id.brandImg)
                brandImg.load("https://cdn6-banquan.ituchong.com/weili/l/909609399727554606.webp") {
                    transformations(CircleCropTransformation())
                }
                var img1 = holder.getView<ImageView>(R.id.img1)
                img1.load("https://cdn6-banquan.ituchong.com/weili/l/704568382584258567.webp") {
                    // Type 4 uses a corner radius of 10f and type 6 uses 15f. That is the only
                    // difference between their three thumbnails.
                    transformations(RoundedCornersTransformation(10f))
                }
                var img2 = holder.getView<ImageView>(R.id.img2)
                img2.load("https://cdn3-banquan.ituchong.com/weili/l/919943752470495259.webp") {
                    transformations(RoundedCornersTransformation(10f))
                }
                var img3 = holder.getView<ImageView>(R.id.img3)
                img3.load("https://cdn6-banquan.ituchong.com/weili/l/909609399727554606.webp") {
                    transformations(RoundedCornersTransformation(10f))
                }
            }
            6 -> {
                var img1 = holder.getView<ImageView>(R.id.img1)
                img1.load("https://cdn6-banquan.ituchong.com/weili/l/704568382584258567.webp") {
                    transformations(RoundedCornersTransformation(15f))
                }
                var img2 = holder.getView<ImageView>(R.id.img2)
                img2.load("https://cdn3-banquan.ituchong.com/weili/l/919943752470495259.webp") {
                    transformations(RoundedCornersTransformation(15f))
                }
                var img3 = holder.getView<ImageView>(R.id.img3)
                img3.load("https://cdn6-banquan.ituchong.com/weili/l/909609399727554606.webp") {
                    transformations(RoundedCornersTransformation(15f))
                }
            }

            1 -> {
                var banner = holder.getView<Banner<Any, BannerImageAdapter>>(R.id.banner)
                banner.setIndicator(RoundLinesIndicator(banner.context))
                // The value is in milliseconds, so the banner moves to the next page every 5
                // seconds.
                banner.setLoopTime(5000)
                // A new BannerImageAdapter is attached each time this row is bound.
                banner.setAdapter(BannerImageAdapter(getImageUrls()))

                //搜索热门
                val params = arrayOf("客厅","卧室", "厨房", "卫生间", "椅子", "双人床","洗手间")
                val flowLayout = holder.getView<FlowLayout>(R.id.flowlayout)
                // A recycled holder still holds the tags from its last binding. Without clearing
                // them, each rebind would add 7 more tags.
                flowLayout.removeAllViews()
                for (param in params) {
                    // Passing flowLayout with attachToRoot false gives the tag FlowLayout's layout
                    // params without adding it yet. The cast needs item_search_history2 to have a
                    // TextView as its root.
                    val tv = LayoutInflater.from(context).inflate(
                        R.layout.item_search_history2,
                        flowLayout, false
                    ) as TextView
                    tv.text = param
                    flowLayout.addView(tv)
                }

            }
            5 -> {
                var brandImg = holder.getView<ImageView>(R.id.brandImg)
                brandImg.load("https://cdn6-banquan.ituchong.com/weili/l/909609399727554606.webp") {
                    transformations(CircleCropTransformation())
                }
            }
        }
    }

}
