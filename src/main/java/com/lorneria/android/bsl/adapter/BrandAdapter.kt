/*
 * Binds brand records into adapter_brand rows: brand name, country and city, a Glide-loaded logo,
 * and up to three product thumbnails. The number of entries in brandProductExtensionList picks the
 * branch. Each entry's productUrl holds a JSON array that JsonParseUtils turns into BrandImgModel
 * items, and only the first item's source is loaded by Coil, with a placeholder and rounded
 * corners, into img1, img2 or img3 in list order. A list with zero entries, or with more than
 * three, hides the thumbnail row instead.
 */
package com.lorneria.android.bsl.adapter

import android.view.View
import android.widget.ImageView
import coil.imageLoader
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.BrandImgModel
import com.lorneria.android.bsl.model.BrandModel
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

class BrandAdapter : BaseQuickAdapter<BrandModel.Data, BaseViewHolder>(R.layout.adapter_brand) {
    override fun convert(holder: BaseViewHolder, item: BrandModel.Data) {
        holder.setText(R.id.name,item.brandName)
        holder.setText(R.id.name2,item.countryName+" | "+item.cityName)
        val imageView = holder.getView<ImageView>(R.id.img)
        // Glide decodes the logo at 80 by 80 pixels and fits it inside those bounds, keeping its
        // aspect ratio. The context here is the adapter's own context property.
        Glide.with(context).load(item.brandUrl).override(80, 80).fitCenter().into(imageView)
        // Every slot starts empty, so a recycled holder never shows the previous brand's images.
        holder.getView<ImageView>(R.id.img1).setImageDrawable(null)
        holder.getView<ImageView>(R.id.img2).setImageDrawable(null)
        holder.getView<ImageView>(R.id.img3).setImageDrawable(null)
        // The branches differ only in how many slots they fill: one entry fills img1, two fill
        // img1 and img2, and three fill all three. Slots past the count stay cleared.
        when(item.brandProductExtensionList.size){
            1->{
                // This is called in each one-to-three branch because the else branch calls gone()
                // on this same view and holders are reused.
                holder.getView<View>(R.id.isShow).visibility()
                // productUrl is parsed as a JSON array string. A two-element array yields two
                // BrandImgModel items, of which only the first source is used.
                val toJSONArray = JsonParseUtils.getJSONArray(item.brandProductExtensionList[0].productUrl)
                val list = JsonParseUtils.parseJsonArray2List(toJSONArray, BrandImgModel::class.java)
                // An empty array skips the load, so img1 stays empty.
                if (list.size!=0){
                    val imgView = holder.getView<ImageView>(R.id.img1)
                    val url = list[0].source
                    val request = ImageRequest.Builder(imgView.context)
                        .data(url)
                        .target(imgView)
                        .placeholder(R.drawable.icon_place)
                        .transformations(RoundedCornersTransformation(15f))
                        .build()
                    // enqueue starts an asynchronous load. The placeholder shows until the load
                    // finishes, and the 15-pixel rounded corners are applied to the result.
                    imgView.context.imageLoader.enqueue(request)
                }

            }
            2->{
                holder.getView<View>(R.id.isShow).visibility()
                // Each entry is parsed on its own, so an empty array in the second entry still
                // lets the first fill img1.
                val toJSONArray = JsonParseUtils.getJSONArray(item.brandProductExtensionList[0].productUrl)
                val toJSONArray2 = JsonParseUtils.getJSONArray(item.brandProductExtensionList[1].productUrl)
                val list = JsonParseUtils.parseJsonArray2List(toJSONArray, BrandImgModel::class.java)
                val list2 = JsonParseUtils.parseJsonArray2List(toJSONArray2, BrandImgModel::class.java)
                if (list.size!=0){
                    val imgView1 = holder.getView<ImageView>(R.id.img1)
                    // For example, entries whose arrays are [a1, a2] and [b1] show a1 in img1 and
                    // b1 in img2.
                    val url=list[0].source
                    val request = ImageRequest.Builder(imgView1.context)
                        .data(url)
                        .target(imgView1)
                        .placeholder(R.drawable.icon_place)
                        .transformations(RoundedCornersTransformation(15f))

                        .build()
                    imgView1.context.imageLoader.enqueue(request)
                }
                // Same rule as img1: an empty second list leaves img2 cleared.
                if (list2.size!=0){
                    val imgView2 = holder.getView<ImageView>(R.id.img2)

                    val url2=list2[0].source
                    val request = ImageRequest.Builder(imgView2.context)
                        .data(url2)
                        .target(imgView2)
                        .placeholder(R.drawable.icon_place)
                        .transformations(RoundedCornersTransformation(15f))
                        .build()
                    imgView2.context.imageLoader.enqueue(request)
                }
            }
            3->{
                holder.getView<View>(R.id.isShow).visibility()
                // The three entries map in order to img1, img2 and img3.
                val toJSONArray = JsonParseUtils.getJSONArray(item.brandProductExtensionList[0].productUrl)
                val toJSONArray2 = JsonParseUtils.getJSONArray(item.brandProductExtensionList[1].productUrl)
                val toJSONArray3 = JsonParseUtils.getJSONArray(item.brandProductExtensionList[2].productUrl)
                val list = JsonParseUtils.parseJsonArray2List(toJSONArray, BrandImgModel::class.java)
                val list2 = JsonParseUtils.parseJsonArray2List(toJSONArray2, BrandImgModel::class.java)
                val list3 = JsonParseUtils.parseJsonArray2List(toJSONArray3, BrandImgModel::class.java)
                if (list.size!=0){
                    val imgView1 = holder.getView<ImageView>(R.id.img1)
                    val url=list[0].source
                    val request = ImageRequest.Builder(imgView1.context)
                        .data(url)
                        .target(imgView1)
                        .placeholder(R.drawable.icon_place)
                        .transformations(RoundedCornersTransformation(15f))
                        .build()
                    imgView1.context.imageLoader.enqueue(request)
                }
                if (list2.size!=0){
                    val imgView2 = holder.getView<ImageView>(R.id.img2)
                    val url=list2[0].source
                    val request = ImageRequest.Builder(imgView2.context)
                        .data(url)
                        .target(imgView2)
                        .placeholder(R.drawable.icon_place)
                        .transformations(RoundedCornersTransformation(15f))
                        .build()
                    imgView2.context.imageLoader.enqueue(request)
                }
                // With exactly three entries every slot can be filled. A fourth entry sends the
                // item to the else branch instead.
                if (list3.size!=0){
                    val imgView3 = holder.getView<ImageView>(R.id.img3)
                    val url=list3[0].source
                    val request = ImageRequest.Builder(imgView3.context)
                        .data(url)
                        .target(imgView3)
                        .placeholder(R.drawable.icon_place)
                        .transformations(RoundedCornersTransformation(15f))
                        .build()
                    imgView3.context.imageLoader.enqueue(request)
                }
            }
            else->{
                // Zero entries, or four or more, hide the whole thumbnail row. The three slots
                // were already cleared above.
                holder.getView<View>(R.id.isShow).gone()
            }
        }
    }
}
