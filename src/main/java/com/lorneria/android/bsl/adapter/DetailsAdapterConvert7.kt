/*
 * Fills the comment-preview section of a product details item from one emitted page of comments,
 * or shows an empty-state message when the page has none. The class is an RxJava Consumer, so it
 * runs each time the stream it is subscribed to emits a GoodsDecModel. It then writes straight
 * into views taken from the BaseViewHolder it was built with. At most the first two records are
 * shown, each with a circle-cropped avatar, name, time, text and up to three rounded images that
 * Coil loads asynchronously. A tap on the "look" view posts a ToloadMore event on the default
 * EventBus.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.GoodsDecModel
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

/**
 * The adapter supplies the context and the empty-state helper, layout is the container handed to
 * that helper, and holder owns every view this class writes to.
 */
class DetailsAdapterConvert7<T : Any>(
    private val adapter: DetailsAdapter,
    private val layout: LinearLayout,
    private val holder: BaseViewHolder
) : Consumer<GoodsDecModel> {
    /**
     * Branches on the record count: a null or empty list shows the empty state, and one or two
     * records fill the matching slots. Any larger count leaves the slots untouched but still wires
     * the click listener.
     */
    override fun accept(t: GoodsDecModel) {
        if (t.data.records.isNullOrEmpty() || t.data.records.size == 0) {
            // Only the returned status object is told to show its empty page; nothing in the
            // holder is reset on this path, so its views keep whatever an earlier binding put
            // there.
            adapter.showPagerStatus(
                layout,
                adapter.context,
                "评论正在来的路上~"
            ).showEmpty()
        } else {
            // The views for the first comment slot run from brandImg to img3, and the second slot
            // uses the views suffixed with 1 or with doubled digits; speak2 is the container that
            // holds the second slot.
            val speak2 = holder.getView<LinearLayout>(R.id.speak2)
            val brandImg = holder.getView<ImageView>(R.id.brandImg)
            val brandname = holder.getView<TextView>(R.id.brandname)
            val time = holder.getView<TextView>(R.id.time)
            val content = holder.getView<TextView>(R.id.content)
            val img1 = holder.getView<ImageView>(R.id.img1)
            val img2 = holder.getView<ImageView>(R.id.img2)
            val img3 = holder.getView<ImageView>(R.id.img3)
            val brandImg1 = holder.getView<ImageView>(R.id.brandImg1)
            val brandname1 = holder.getView<TextView>(R.id.brandname1)
            val time1 = holder.getView<TextView>(R.id.time1)
            val content1 = holder.getView<TextView>(R.id.content1)
            val img11 = holder.getView<ImageView>(R.id.img11)
            val img22 = holder.getView<ImageView>(R.id.img22)
            val img33 = holder.getView<ImageView>(R.id.img33)
            // Only counts of exactly 1 and 2 have a branch, so with three or more records nothing
            // below is bound.
            when (t.data.records.size) {
                1 -> {
                    // With a single record the second slot is hidden rather than cleared.
                    speak2.gone()
                    brandImg.imageLoader {
                        data(t.data.records[0].userBean.avatar)
                        target(brandImg)
                        transformations(CircleCropTransformation())
                    }
                    brandname.text = t.data.records[0].userBean.nickName
                    time.text = t.data.records[0].updateTime
                    content.text = t.data.records[0].content
                    val image = t.data.records[0].image
                    // The image field is a comma-separated list. For example, "a.jpg,b.jpg" splits
                    // into two parts, so img1 loads a.jpg, img2 loads b.jpg and img3 stays
                    // cleared. A list with more than three parts matches no branch below, so no
                    // picture is requested for that record.
                    val split = image.split(",")
                    // Clearing img2 and img3 first means a record with fewer than three pictures
                    // does not show pictures left over from an earlier binding of the same holder.
                    img2.setImageDrawable(null)
                    img3.setImageDrawable(null)
                    when (split.size) {
                        1 -> {
                            img1.imageLoader {
                                data(split[0])
                                target(img1)
                                transformations(RoundedCornersTransformation(10f))
                            }
                        }

                        2 -> {
                            img1.imageLoader {
                                data(split[0])
                                target(img1)
                                transformations(RoundedCornersTransformation(10f))
                            }
                            img2.imageLoader {
                                data(split[1])
                                target(img2)
                                transformations(RoundedCornersTransformation(10f))
                            }
                        }

                        3 -> {
                            img1.imageLoader {
                                data(split[0])
                                target(img1)
                                transformations(RoundedCornersTransformation(10f))
                            }
                            img2.imageLoader {
                                data(split[1])
                                target(img2)
                                transformations(RoundedCornersTransformation(10f))
                            }
                            img3.imageLoader {
                                data(split[2])
                                target(img3)
                                transformations(RoundedCornersTransformation(10f))
                            }
                        }
                    }

                }
                2 -> {
                    // With two records the second slot is made visible. The first slot is filled
                    // as in the single-record case, except that img2 and img3 are not cleared
                    // first.
                    speak2.visibility()
                    brandImg.imageLoader {
                        data(t.data.records[0].userBean.avatar)
                        target(brandImg)
                        transformations(CircleCropTransformation())
                    }
                    brandname.text = t.data.records[0].userBean.nickName
                    time.text = t.data.records[0].updateTime
                    content.text = t.data.records[0].content
                    val image = t.data.records[0].image
                    val split = image.split(",")
                    when (split.size) {
                        1 -> {
                            img1.imageLoader {
                                data(split[0])
                                target(img1)
                                transformations(RoundedCornersTransformation(10f))
                            }
                        }

                        2 -> {
                            img1.imageLoader {
                                data(split[0])
                                target(img1)
                                transformations(RoundedCornersTransformation(10f))
                            }
                            img2.imageLoader {
                                data(split[1])
                                target(img2)
                                transformations(RoundedCornersTransformation(10f))
                            }
                        }

                        3 -> {
                            img1.imageLoader {
                                data(split[0])
                                target(img1)
                                transformations(RoundedCornersTransformation(10f))
                            }
                            img2.imageLoader {
                                data(split[1])
                                target(img2)
                                transformations(RoundedCornersTransformation(10f))
                            }
                            img3.imageLoader {
                                data(split[2])
                                target(img3)
                                transformations(RoundedCornersTransformation(10f))
                            }
                        }
                    }
                    // The second record goes into the suffixed views, using the same avatar crop,
                    // text fields and comma splitting as the first.
                    brandImg1.imageLoader {
                        data(t.data.records[1].userBean.avatar)
                        target(brandImg1)
                        transformations(CircleCropTransformation())
                    }
                    brandname1.text = t.data.records[1].userBean.nickName
                    time1.text = t.data.records[1].updateTime
                    content1.text = t.data.records[1].content
                    val image1 = t.data.records[1].image
                    val split1 = image1.split(",")
                    // The second record's split is handled by its own branches, so its picture
                    // count does not depend on the first record's.
                    when (split1.size) {
                        1 -> {
                            img11.imageLoader {
                                data(split1[0])
                                target(img11)
                                transformations(RoundedCornersTransformation(10f))
                            }
                        }

                        2 -> {
                            img11.imageLoader {
                                data(split1[0])
                                target(img11)
                                transformations(RoundedCornersTransformation(10f))
                            }
                            img22.imageLoader {
                                data(split1[1])
                                target(img22)
                                transformations(RoundedCornersTransformation(10f))
                            }
                        }

                        3 -> {
                            img11.imageLoader {
                                data(split1[0])
                                target(img11)
                                transformations(RoundedCornersTransformation(10f))
                            }
                            img22.imageLoader {
                                data(split1[1])
                                target(img22)
                                transformations(RoundedCornersTransformation(10f))
                            }
                            img33.imageLoader {
                                data(split1[2])
                                target(img33)
                                transformations(RoundedCornersTransformation(10f))
                            }
                        }
                    }
                }
            }
            // The listener is set on every emission that has records. setOnClickListener replaces
            // the previous listener, so repeated emissions do not stack handlers.
            holder.getView<TextView>(R.id.look).setOnClickListener {
                // The event carries the string "1", and what happens next depends on whichever
                // EventBus subscriber is registered for ToloadMore.
                EventBus.getDefault().post(ToloadMore("1"))
            }
        }
    }

    // Builds an image request with the view's context and enqueues it on Coil's shared loader.
    private fun ImageView.imageLoader(builder: ImageRequest.Builder.() -> Unit) {
        // Coil.imageLoader returns the shared loader for the context, so every request here goes
        // through one loader and its caches.
        val loader = Coil.imageLoader(context)
        // enqueue returns at once, and the image is applied later to whichever view the builder
        // block names as target. The receiver view only supplies the context, so every caller must
        // still call target itself.
        loader.enqueue(ImageRequest.Builder(context).apply(builder).build())
    }

}
