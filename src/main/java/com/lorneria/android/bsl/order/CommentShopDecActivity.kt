/*
 * Shows the detail of one order's review. initData reads the order key from the ORDER intent extra
 * and requests the review once. The callback fills in the goods picture, goods name, review text,
 * SKU attributes, a five-star score and any shop reply. The review photos arrive as one
 * comma-separated string; they become LookImgBean rows in mListImgBean, which go to mImgAdapter
 * for a three-column grid. mImgAdapter is created in initView, so initView must have run before
 * the response callback calls setList. The title bar's left button closes the screen.
 */
package com.lorneria.android.bsl.order

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.transform.RoundedCornersTransformation

import com.alibaba.fastjson.JSONObject
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.LookImgAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.LookImgBean
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.asColor
import com.lorneria.android.bsl.view.GridDividerItemDecoration

import io.reactivex.functions.Consumer

class CommentShopDecActivity : BaseActivity() {
    private lateinit var mImgRv: RecyclerView
    private lateinit var mImgAdapter: LookImgAdapter
    /**
     * Each response appends one LookImgBean per comma-separated image path; the list is never
     * cleared, so a second response would add to the earlier rows rather than replace them.
     */
    private var mListImgBean: MutableList<LookImgBean> = mutableListOf()
    override fun layoutId(): Int {
        return R.layout.activity_comment_shop_dec
    }

    override fun initData() {
        Net.get
            .getOrderCommentDec(intent.getStringExtra(ORDER))
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer {
                // A response with no data returns early, leaving every view at its layout default
                // and the photo grid empty.
                if (it.data == null) {
                    return@Consumer
                }
                // Kotlin split keeps empty pieces: "a.jpg,b.jpg" gives two entries, while an empty
                // image string gives one empty entry, so the grid still gets one item.
                val images: Array<String> = it.data.image.split(",").toTypedArray()
                for (image in images) {
                    mListImgBean.add(LookImgBean(image))
                }
                // Coil loads the goods picture asynchronously and clips it with a 10 px corner
                // radius.
                getViewId<ImageView>(R.id.img).load(it.data.orderGoods.goodsImage) {
                    transformations(RoundedCornersTransformation(10f))
                }
                getViewId<TextView>(R.id.tvNam).text = it.data.orderGoods.goodsName
                getViewId<TextView>(R.id.content).text = it.data.content
                // keyValue is expected to be a JSON array of objects, and every value of every
                // object is joined with a trailing comma. For example, [{"c":"red"},{"s":"L"}]
                // becomes "red,L,". A parse error, or a value that is not a String, throws inside
                // the loop and is caught, so tvSku is only written once the whole string is built.
                try {
                    val builder= StringBuffer()
                    // The array is parsed once here to get the index range and parsed again for
                    // each element on the next line.
                    for (i in JSONObject.parseArray(it.data.orderGoods.keyValue,Map::class.java).indices) {
                        val jsonObject = JSONObject.parseArray(it.data.orderGoods.keyValue,Map::class.java)[i]
                        val entries: Set<Map.Entry<*, *>> = jsonObject.entries
                        for ((_, value) in entries) {
                            builder.append(value as String+",")
                        }
                    }
                    getViewId<TextView>(R.id.tvSku).text = builder
                } catch (e: Exception) {

                }
                val img1: ImageView = getViewId(R.id.img1)
                val img2: ImageView = getViewId(R.id.img2)
                val img3: ImageView = getViewId(R.id.img3)
                val img4: ImageView = getViewId(R.id.img4)
                val img5: ImageView = getViewId(R.id.img5)
                // A score n lights the first n stars and sets the rest to the normal drawable; for
                // example, 3 gives img1 to img3 selected and img4 and img5 normal. Any other value
                // matches no branch, so the stars keep whatever the layout sets.
                when (it.data.score) {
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
                // The collected photo rows go to the adapter only after the header views are
                // filled.
                mImgAdapter.setList(mListImgBean)
                // The reply line is written only when the reply has content; otherwise huifu keeps
                // its layout text.
                if (it.data.reply.content != null) {
                    getViewId<TextView>(R.id.huifu).text = "回复:" + it.data.reply.content
                }
            })
    }

    @SuppressLint("WrongViewCast")
    override fun initView() {
        mImgRv = getViewId(R.id.rvImg)
        // Review photos are shown three per row, with a white GridDividerItemDecoration between
        // cells.
        mImgRv.layoutManager = GridLayoutManager(this@CommentShopDecActivity, 3)
        mImgAdapter = LookImgAdapter()
        mImgRv.adapter = mImgAdapter
        //创建分割线
        mImgRv.addItemDecoration(
            GridDividerItemDecoration(
                20,
                20, asColor(R.color.white)
            )
        )
        val titleBar = getViewId<TitleBar>(R.id.title)
        // Only the left button does anything, closing this screen; the title and right clicks are
        // no-ops.
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish();
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {

            }
        })
    }

}
