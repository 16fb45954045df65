/*
 * Binds each request record to one row of the adapter_my_qiugou list: a status flag, the content
 * text and up to three rounded-corner images. The images come from one comma-separated string in
 * the record's image field. Each bind first empties all three image slots. It then fills only as
 * many slots as there are entries, counting from img1, so a row never mixes its own images with
 * those of a recycled row.
 */
package com.lorneria.android.bsl.adapter

import android.view.View
import android.widget.ImageView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.QiuGouListModel
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility

class MyQiuGouAdapter : BaseQuickAdapter<QiuGouListModel.DataBean.RecordsBean, BaseViewHolder>(R.layout.adapter_my_qiugou) {

    override fun convert(holder: BaseViewHolder,item: QiuGouListModel.DataBean.RecordsBean) {
        // The isXIajia view shows only when status equals 1, and any other value hides it. Both
        // branches set the view explicitly because holders are reused between rows.
        if (item.status!=1){
            holder.getView<View>(R.id.isXIajia).gone()
        }else{
            holder.getView<View>(R.id.isXIajia).visibility()
        }
        holder.setText(R.id.content,item.content)
        // All three slots are cleared first, so a recycled holder does not keep images from the
        // item it showed before.
        holder.getView<ImageView>(R.id.img1).load(null as String?)
        holder.getView<ImageView>(R.id.img2).load(null as String?)
        holder.getView<ImageView>(R.id.img3).load(null as String?)
        if (!item.image.isNullOrEmpty()){
            // The string is split on every comma with no trimming, so "a.jpg,b.jpg" gives two
            // entries. A trailing comma, as in "a.jpg,", adds an empty last entry, and that entry
            // is counted.
            val imgRv = item.image.split(",")
            // The entry count picks how many slots are filled. Splitting a non-empty string always
            // yields at least one entry, so there is no zero case.
            when(imgRv.size){
                1->{
                    val firstImg: ImageView = holder.getView(R.id.img1)
                    val imgUrl = imgRv[0]
                    firstImg.load(imgUrl){
                        // Coil takes this corner radius in pixels, not dp, and every image in this
                        // adapter uses the same value.
                        transformations(RoundedCornersTransformation(10f))
                    }
                }
                2->{
                    val firstImg: ImageView = holder.getView(R.id.img1)
                    var imgUrl = imgRv[0]
                    firstImg.load(imgUrl){
                        transformations(RoundedCornersTransformation(10f))
                    }
                    val twoImg: ImageView = holder.getView(R.id.img2)
                    imgUrl = imgRv[1]
                    twoImg.load(imgUrl){
                        transformations(RoundedCornersTransformation(10f))
                    }
                }
                3->{
                    val firstImg: ImageView = holder.getView(R.id.img1)
                    var imgUrl = imgRv[0]
                    firstImg.load(imgUrl){
                        transformations(RoundedCornersTransformation(10f))
                    }
                    val twoImg: ImageView = holder.getView(R.id.img2)
                    imgUrl = imgRv[1]
                    twoImg.load(imgUrl){
                        transformations(RoundedCornersTransformation(10f))
                    }
                    val threeImg: ImageView = holder.getView(R.id.img3)
                    imgUrl = imgRv[2]
                    threeImg.load(imgUrl){
                        transformations(RoundedCornersTransformation(10f))
                    }
                }
                else->{
                    // When there are more than three entries, only the first three are shown. For
                    // example, with 5 entries, img1 to img3 get entries 0 to 2, and entries 3 and
                    // 4 are dropped.
                    if (imgRv.isNotEmpty() && imgRv.size>3){
                        val firstImg: ImageView = holder.getView(R.id.img1)
                        var imgUrl = imgRv[0]
                        firstImg.load(imgUrl){
                            transformations(RoundedCornersTransformation(10f))
                        }
                        val twoImg: ImageView = holder.getView(R.id.img2)
                        imgUrl = imgRv[1]
                        twoImg.load(imgUrl){
                            transformations(RoundedCornersTransformation(10f))
                        }
                        val threeImg: ImageView = holder.getView(R.id.img3)
                        imgUrl = imgRv[2]
                        threeImg.load(imgUrl){
                            transformations(RoundedCornersTransformation(10f))
                        }
                    }
                }

            }

        }
    }

}
