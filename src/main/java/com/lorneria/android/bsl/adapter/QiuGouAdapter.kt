/*
 * Fills a request list row with the poster's round avatar, text and nickname, plus up to three
 * rounded thumbnails. The thumbnails come from one comma-separated image field. The number of
 * entries decides which of the three fixed slots are loaded and shown. Each branch sets the
 * visibility of all three slots, so a recycled row never keeps slot visibility from an earlier
 * item.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import coil.load
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.QiuGouListModel
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.visibility

class QiuGouAdapter :
        BaseQuickAdapter<QiuGouListModel.DataBean.RecordsBean, BaseViewHolder>(R.layout.adapter_qiugou) {

    /**
     * Called per visible row; every view it touches is written on each call because the holder may
     * still show a previous item.
     */
    override fun convert(holder: BaseViewHolder, item: QiuGouListModel.DataBean.RecordsBean) {
        // The avatar is cropped to a circle, while content pictures below use rounded corners.
        holder.getView<ImageView>(R.id.icon).apply {
            load(item.avatar) {
                transformations(CircleCropTransformation())
            }
        }

        holder.setText(R.id.content, item.content)
        holder.setText(R.id.name, item.nickName)

        // A null or empty image field hides every picture slot.
        if (!item.image.isNullOrEmpty()) {
            // image holds a comma-separated list of picture URLs
            val images = item.image.split(",")
            // The entry count picks the layout. For example, "a.jpg,b.jpg" splits into two
            // entries, so img1 and img2 are loaded and img3 is hidden. A trailing comma adds an
            // empty last entry that still counts toward the size.
            when (images.size) {
                // A single picture uses only the first slot; the other two are hidden.
                1 -> {
                    holder.getView<ImageView>(R.id.img1).apply {
                        load(images[0]) {
                            transformations(RoundedCornersTransformation(10f))
                        }
                    }
                    visibility(holder.getView(R.id.img1))
                    invisibility(holder.getView(R.id.img2))
                    invisibility(holder.getView(R.id.img3))
                }
                2 -> {
                    holder.getView<ImageView>(R.id.img1).apply {
                        load(images[0]) {
                            transformations(RoundedCornersTransformation(10f))
                        }
                    }

                    holder.getView<ImageView>(R.id.img2).apply {
                        load(images[1]) {
                            transformations(RoundedCornersTransformation(10f))
                        }
                    }
                    visibility(holder.getView(R.id.img1))
                    visibility(holder.getView(R.id.img2))
                    invisibility(holder.getView(R.id.img3))
                }
                // Three pictures fill every slot. Here visibility is set before loading, unlike
                // the one- and two-picture cases, with the same end state.
                3 -> {
                    visibility(holder.getView(R.id.img1))
                    visibility(holder.getView(R.id.img2))
                    visibility(holder.getView(R.id.img3))
                    holder.getView<ImageView>(R.id.img1).apply {
                        load(images[0]) {
                            transformations(RoundedCornersTransformation(10f))
                        }
                    }

                    holder.getView<ImageView>(R.id.img2).apply {
                        load(images[1]) {
                            transformations(RoundedCornersTransformation(10f))
                        }
                    }

                    holder.getView<ImageView>(R.id.img3).apply {
                        load(images[2]) {
                            transformations(RoundedCornersTransformation(10f))
                        }
                    }
                }
                else -> {
                    // split always returns at least one entry, so this branch is reached only for
                    // four or more pictures. Only the first three are shown, and the rest are
                    // dropped without any count or marker.
                    if (images.isNotEmpty() && images.size > 3) {
                        visibility(holder.getView(R.id.img1))
                        visibility(holder.getView(R.id.img2))
                        visibility(holder.getView(R.id.img3))
                        holder.getView<ImageView>(R.id.img1).apply {
                            load(images[0]) {
                                transformations(RoundedCornersTransformation(10f))
                            }
                        }

                        holder.getView<ImageView>(R.id.img2).apply {
                            load(images[1]) {
                                transformations(RoundedCornersTransformation(10f))
                            }
                        }

                        holder.getView<ImageView>(R.id.img3).apply {
                            load(images[2]) {
                                transformations(RoundedCornersTransformation(10f))
                            }
                        }
                    }
                }
            }
        } else {
            // No image data: all three slots are hidden, so rows without pictures show only text.
            invisibility(holder.getView(R.id.img1))
            invisibility(holder.getView(R.id.img2))
            invisibility(holder.getView(R.id.img3))
        }
    }
}
