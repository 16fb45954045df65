/*
 * Binds each order record into a row showing its status lines, three amounts to two decimals, a
 * goods preview and a selection checkbox. convert picks one of two preview layouts by the goods
 * count: a single good fills the single layout through setSingleView, while two or more fill up to
 * three thumbnails through setMoreImgView plus a total-count label. mIndexCheck holds the one
 * selected row position; setIndex changes it and rebinds every row, so at most one checkbox shows
 * ticked.
 */
package com.lorneria.android.bsl.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import coil.load
import coil.transform.RoundedCornersTransformation

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.orderandpay.getImageView
import com.lorneria.android.bsl.activity.orderandpay.getOrderStatusString
import com.lorneria.android.bsl.activity.orderandpay.getTextView
import com.lorneria.android.bsl.model.OrderAllListModel
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.visibility

class OrderListAdapter2 :
    BaseQuickAdapter<OrderAllListModel.DataBean.RecordsBean, BaseViewHolder>(R.layout.adapter_order_type_one2) {

    /**
     * Selected adapter position; -1 matches no row, because layout positions start at 0.
     */
    private var mIndexCheck = -1

    override fun convert(holder: BaseViewHolder, item: OrderAllListModel.DataBean.RecordsBean) {

        val order_status = holder.getTextView(R.id.orderType)// 订单状态
        val totalMoney = holder.getTextView(R.id.total)
        val yudingMoney = holder.getTextView(R.id.yuding)   // 定金
        val yufuMoney = holder.getTextView(R.id.weikuan)    // 尾款

        val shop_single_img_layout =
            holder.getView<RelativeLayout>(R.id.singleShopImg)// 商品layout  单个
        val shop_single_img = holder.getImageView(R.id.img) // 商品图像  单个

        val shop_single_name = holder.getTextView(R.id.title)// 商品名称 单个
        val shop_single_sku = holder.getTextView(R.id.sku)// sku 单个
        val shop_single_number = holder.getTextView(R.id.num)// 数量 单个

        val shop_more_img_layout =
            holder.getView<LinearLayout>(R.id.moreShopImg)// layout  多个
        val shop_more_img_first = holder.getImageView(R.id.img1) // 商品图像  多个
        val shop_more_img_second = holder.getImageView(R.id.img2) // 商品图像  多个
        val shop_more_img_third = holder.getImageView(R.id.img3) // 商品图像  多个
        val shop_more_img_more = holder.getTextView(R.id.img4) // 商品总件数  多个

        // getOrderStatusString returns a list of lines, which getString joins with newlines.
        order_status.text = getString(item.getOrderStatusString())
        // %.2f rounds to two decimals, so a payAmount of 12.5 shows as 12.50; the formatting
        // follows the device's default locale.
        totalMoney.text = "总价:\u00A5 ${String.format("%.2f", item.payAmount).toString()}"
        yudingMoney.text = "定金:\u00A5 ${String.format("%.2f", item.depositAmount).toString()}"
        yufuMoney.text = "尾款:\u00A5 ${String.format("%.2f", item.surplusAmount).toString()}"

        // When orderGoods is null or empty, neither preview layout has its visibility changed
        // here.
        item.orderGoods?.let {
            if (it.isNotEmpty()) {
                // Only exactly one good uses the single layout; five goods, for example, take the
                // other branch, showing 共计5件 and the first three thumbnails.
                if (it.size == 1) {
                    shop_single_img_layout.visibility()
                    shop_more_img_layout.gone()
                    setSingleView(it, shop_single_img, shop_single_name, shop_single_sku, shop_single_number)
                } else {
                    shop_single_img_layout.gone()
                    shop_more_img_layout.visibility()
                    shop_more_img_more.text = "共计${it.size}件"
                    setMoreImgView(
                        it,
                        shop_more_img_first,
                        shop_more_img_second,
                        shop_more_img_third
                    )
                }

            }
        }

        val appCompatCheckBox3: AppCompatCheckBox =
            holder.getView(R.id.AppCompatCheckBox3)
        // Evaluated on every bind, so a recycled row drops any tick it carried from another
        // position.
        appCompatCheckBox3.isChecked = mIndexCheck == holder.layoutPosition
    }

    /**
     * Stores the new selection and rebinds all rows, which clears the old tick and sets the new
     * one in the same pass; passing -1 clears the selection.
     */
    fun setIndex(mIndex: Int) {
        this.mIndexCheck = mIndex
        notifyDataSetChanged()
    }

    /**
     * Returns the current selection, or -1 when none has been set.
     */
    fun getIndex(): Int {
        return mIndexCheck
    }

    // 商品信息 单个
    private fun setSingleView(
        mBean: List<OrderAllListModel.DataBean.RecordsBean.OrderGoodsBean>,
        mSingleImg: ImageView,
        mSingleName: TextView,
        mSingleSku: TextView,
        mSingleNum: TextView
    ) {
        mSingleImg.load(mBean[0].goodsImage) {
            transformations(RoundedCornersTransformation(10f))
        }
        mSingleName.text = mBean[0].goodsName
        mSingleNum.text = "数量:${mBean[0].qty}"
        if (mBean[0].keyValue.isNullOrEmpty()) {
            mSingleSku.invisibility()
        } else {
            val sb = StringBuffer()
            mSingleSku.visibility()
            val mOne = mBean[0].keyValue
            // keyValue is parsed as a JSON array of objects, and a malformed value makes the parse
            // throw out of convert. Each non-money pair is written as key, value and a comma, so
            // [{"颜色":"红"},{"money":"5"}] yields 颜色红, with the trailing comma kept.
            val list = JSONObject.parseArray(mOne, Map::class.java) as List<Map<String, String>>
            for (element in list) {
                for (entry in element) {
                    // 规格价格不显示在 sku 中
                    if (entry.key == "money") {
                        continue
                    } else {
                        sb.append(entry.key).append(entry.value).append(",")
                    }
                }
            }
            mSingleSku.text = sb
            sb.delete(0, sb.length)
        }
    }

    // 商品信息 多个
    private fun setMoreImgView(
        mBean: List<OrderAllListModel.DataBean.RecordsBean.OrderGoodsBean>,
        mMoreImg1: ImageView,
        mMoreImg2: ImageView,
        mMoreImg3: ImageView
    ) {
        // Loads one thumbnail per good, up to three.
        when (minOf(mBean.size, 3)) {
            // Not reached from convert, which calls this only when there are two or more goods.
            1 -> {
                mMoreImg1.load(mBean[0].goodsImage) {
                    transformations(RoundedCornersTransformation(10f))
                }
            }
            2 -> {
                mMoreImg1.load(mBean[0].goodsImage) {
                    transformations(RoundedCornersTransformation(10f))
                }
                mMoreImg2.load(mBean[1].goodsImage) {
                    transformations(RoundedCornersTransformation(10f))
                }
                // Clears a third thumbnail left over from a recycled row that showed three goods.
                mMoreImg3.setImageDrawable(null)
            }
            3 -> {
                mMoreImg1.load(mBean[0].goodsImage) {
                    transformations(RoundedCornersTransformation(10f))
                }
                mMoreImg2.load(mBean[1].goodsImage) {
                    transformations(RoundedCornersTransformation(10f))
                }
                mMoreImg3.load(mBean[2].goodsImage) {
                    transformations(RoundedCornersTransformation(10f))
                }
            }
            else -> {

            }
        }
    }

    /**
     * Joins the lines with a newline between them, e.g. [A, B] gives A, newline, B, and an empty
     * list gives an empty string. The separator is added only once the builder holds text, so a
     * leading empty entry adds no blank line.
     */
    private fun getString(mDataString: List<String>): String {
        val stringBuilder = StringBuilder()
        for (i in 0 until mDataString.size) {
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append("\n")
            }
            stringBuilder.append(mDataString[i])
        }
        return stringBuilder.toString()
    }
}
