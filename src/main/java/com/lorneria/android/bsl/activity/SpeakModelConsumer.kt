/*
 * Renders the comment preview of a details screen from each emitted GoodsDecModel, as an RxJava
 * Consumer whose accept method is the only entry point. When the record list has entries, it wires
 * the "look" TextView to a SpeakClickListener, then fills one or two preset comment slots found in
 * rootView. Each slot gets a circle-cropped avatar, nickname, update time, content and up to three
 * rounded-corner attachment images loaded with Coil. A null or empty record list instead shows an
 * empty status on container through the activity. Only lists of exactly one or two records fill
 * the slots.
 */
package com.lorneria.android.bsl.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil.load
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.GoodsDecModel
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility
import io.reactivex.functions.Consumer

/** 评论Consumer */
internal class SpeakModelConsumer(
    val activity: DetailsActivity,
    private val container: LinearLayout,
    private val rootView: View
) : Consumer<GoodsDecModel> {


    /**
     * Because it writes to views, the subscription must deliver emissions on the Android main
     * thread. Every view is looked up again from rootView on each call.
     */
    override fun accept(speakModel: GoodsDecModel) {
        val speakData = speakModel.data
        // The safe call with == true treats a null records list like an empty one, so both go to
        // the empty-status branch.
        if (speakData.records?.isNotEmpty() == true && speakData.records?.size != 0) {
            // The listener is given this consumer, whose activity property is its only non-private
            // field.
            rootView.findViewById<TextView>(R.id.look)
                .setOnClickListener(SpeakClickListener(this))

            // The views with names ending in 1, 11, 22 or 33 form the second comment slot and are
            // written only for the second record.
            val speakView2 = rootView.findViewById<LinearLayout>(R.id.speak2)
            val brandImg = rootView.findViewById<ImageView>(R.id.brandImg)
            val userName = rootView.findViewById<TextView>(R.id.brandname)
            val time = rootView.findViewById<TextView>(R.id.time)
            val content = rootView.findViewById<TextView>(R.id.content)
            val img1 = rootView.findViewById<ImageView>(R.id.img1)
            val img2 = rootView.findViewById<ImageView>(R.id.img2)
            val img3 = rootView.findViewById<ImageView>(R.id.img3)
            val brandImg1 = rootView.findViewById<ImageView>(R.id.brandImg1)
            val userName1 = rootView.findViewById<TextView>(R.id.brandname1)
            val time1 = rootView.findViewById<TextView>(R.id.time1)
            val content1 = rootView.findViewById<TextView>(R.id.content1)
            val img11 = rootView.findViewById<ImageView>(R.id.img11)
            val img22 = rootView.findViewById<ImageView>(R.id.img22)
            val img33 = rootView.findViewById<ImageView>(R.id.img33)
            // The condition above guarantees records is non-null here, so dataCount is a positive
            // count despite its nullable type.
            val dataCount = speakData.records?.size
            if (dataCount == 1) {//如果等于1   加载第一个View
                // With one record the second slot is hidden, so anything left in it from an
                // earlier emission is not shown.
                gone(speakView2)
                val recordsItem = speakData.records!![0]

                //加载头像用户名称 和相关信息
                val userBean = recordsItem.userBean
                val avatar = userBean.avatar
                // Coil loads asynchronously into the ImageView; the circle crop renders the avatar
                // round.
                brandImg.load(avatar) { transformations(CircleCropTransformation()) }
                userName.text = userBean.nickName
                time.text = recordsItem.updateTime
                content.text = recordsItem.content
                // split always returns at least one element, so attachList[0] exists even when
                // image has no comma.
                val attachList = recordsItem.image.split(",")
                //处理附件
                val attachCount = attachList.size
                // At most 3 attachments are shown; for example "a,b,c,d" splits into 4 entries
                // and the first three are loaded.
                when (attachCount) {
                    // One URL loads only img1; img2 and img3 are not touched.
                    1 -> {
                        img1.load(attachList[0]) { transformations(RoundedCornersTransformation(10f)) }
                    }
                    2 -> {
                        img1.load(attachList[0]) { transformations(RoundedCornersTransformation(10f)) }
                        img2.load(attachList[1]) { transformations(RoundedCornersTransformation(10f)) }
                    }
                    else -> {
                        img1.load(attachList[0]) { transformations(RoundedCornersTransformation(10f)) }
                        img2.load(attachList[1]) { transformations(RoundedCornersTransformation(10f)) }
                        img3.load(attachList[2]) { transformations(RoundedCornersTransformation(10f)) }
                    }
                }
            } else if (dataCount == 2) {//如果等于2  加载前两个View
                // Two records need both slots, so the second slot is made visible before it is
                // filled.
                visibility(speakView2)
                // The first record fills the primary slot exactly as in the one-record case.
                val recordsItem1 = speakData.records!![0]
                //加载头像用户名称 和相关信息
                val userBean1 = recordsItem1.userBean
                val avatar1 = userBean1.avatar
                brandImg.load(avatar1) { transformations(CircleCropTransformation()) }
                userName.text = userBean1.nickName
                time.text = recordsItem1.updateTime
                content.text = recordsItem1.content
                val attachList1 = recordsItem1.image.split(",")
                //处理附件
                val attachCount1 = attachList1.size
                // The same one, two or three-plus image mapping as the single-record case, applied
                // to img1, img2 and img3.
                when (attachCount1) {
                    1 -> {
                        img1.load(attachList1[0]) { transformations(RoundedCornersTransformation(10f)) }
                    }
                    2 -> {
                        img1.load(attachList1[0]) { transformations(RoundedCornersTransformation(10f)) }
                        img2.load(attachList1[1]) { transformations(RoundedCornersTransformation(10f)) }
                    }
                    else -> {
                        img1.load(attachList1[0]) { transformations(RoundedCornersTransformation(10f)) }
                        img2.load(attachList1[1]) { transformations(RoundedCornersTransformation(10f)) }
                        img3.load(attachList1[2]) { transformations(RoundedCornersTransformation(10f)) }
                    }
                }

                // The second record goes to the second slot's views, with its own avatar, text and
                // image set.
                val recordsItem2 = speakData.records!![1]
                //加载头像用户名称 和相关信息
                val userBean2 = recordsItem2.userBean
                val avatar2 = userBean2.avatar
                brandImg1.load(avatar2) { transformations(CircleCropTransformation()) }
                userName1.text = userBean2.nickName
                time1.text = recordsItem2.updateTime
                content1.text = recordsItem2.content
                val attachList2 = recordsItem2.image.split(",")
                //处理附件
                val attachCount2 = attachList2.size
                // For example, an image value of "x,y" gives two entries, so img11 and img22 load
                // and img33 is left unchanged.
                when (attachCount2) {
                    1 -> {
                        img11.load(attachList2[0]) { transformations(RoundedCornersTransformation(10f)) }
                    }
                    2 -> {
                        img11.load(attachList2[0]) { transformations(RoundedCornersTransformation(10f)) }
                        img22.load(attachList2[1]) { transformations(RoundedCornersTransformation(10f)) }
                    }
                    else -> {
                        img11.load(attachList2[0]) { transformations(RoundedCornersTransformation(10f)) }
                        img22.load(attachList2[1]) { transformations(RoundedCornersTransformation(10f)) }
                        img33.load(attachList2[2]) { transformations(RoundedCornersTransformation(10f)) }
                    }
                }
            }
        } else {
            // Reached for a null or empty record list: the activity builds a pager status on
            // container with the placeholder message, then switches it to its empty state.
            activity.showPagerStatus(container, activity, "评论正在来的路上~")
                .showEmpty()
        }
    }
}
