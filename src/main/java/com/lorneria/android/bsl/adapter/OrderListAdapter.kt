/*
 * Binds one order record into a list row. It hides every action button, then shows only those
 * whose status fields match, writes the three price lines, and fills either a single-goods block
 * or a strip of thumbnails. convert is the entry point the base adapter calls for each row. It
 * hands goods display to setSingleView when there is exactly one goods entry and to setMoreImgView
 * otherwise, and uses getString to turn the status list into text. Row views are reused between
 * orders, so the buttons and image slots are reset on each call.
 */
package com.lorneria.android.bsl.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import coil.Coil
import coil.request.ImageRequest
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

/**
 * Every row uses adapter_order_type_one, and the adapter starts with no data (the null argument).
 */
class OrderListAdapter : BaseQuickAdapter<OrderAllListModel.DataBean.RecordsBean, BaseViewHolder>(R.layout.adapter_order_type_one, null) {
    /**
     * Called for each row shown, possibly with a holder that held another order before, so nothing
     * set by an earlier call can be assumed cleared.
     */
    override fun convert(holder: BaseViewHolder, item: OrderAllListModel.DataBean.RecordsBean) {
        val orderType: TextView = holder.getTextView(R.id.orderType)

        val total: TextView = holder.getTextView(R.id.total)
        val yuding: TextView = holder.getTextView(R.id.yuding)
        val weikuan: TextView = holder.getTextView(R.id.weikuan)
        //单张图片
        val singleShopImg: RelativeLayout = holder.getView(R.id.singleShopImg)
        val singImg: ImageView = holder.getImageView(R.id.img)
        val singTitle: TextView = holder.getTextView(R.id.title)
        val singSku: TextView = holder.getTextView(R.id.sku)
        val singNum: TextView = holder.getTextView(R.id.num)
        //多张图片
        val moreShopImg: LinearLayout = holder.getView(R.id.moreShopImg)
        val moreImg1: ImageView = holder.getImageView(R.id.img1)
        val moreImg2: ImageView = holder.getImageView(R.id.img2)
        val moreImg3: ImageView = holder.getImageView(R.id.img3)
        val moreImg4: TextView = holder.getTextView(R.id.img4)

        //订单状态
        orderType.text = getString(getOrderStatusString(item))
        //支付定金|定金支付
        val zhifudingjin: TextView = holder.getTextView(R.id.zhifudingjin)
        //签订合同|签订合同
        val qiandinghetong: TextView = holder.getTextView(R.id.qiandinghetong)
        //支付尾款|尾款支付
        val zhifuweikuan: TextView = holder.getTextView(R.id.zhifuweikuan)
        //查看合同|查看合同
        val chakanhetong: TextView = holder.getTextView(R.id.chakanhetong)
        //查看物流|查看物流
        val chankanwuliu: TextView = holder.getTextView(R.id.chankanwuliu)
        //确认收货|确认收货
        val querenshouhuo: TextView = holder.getTextView(R.id.querenshouhuo)
        //提醒加急|提醒加急
        val tixingjiaji: TextView = holder.getTextView(R.id.tixingjiaji)
        //提醒发货|提醒发货
        val tixingfahuo: TextView = holder.getTextView(R.id.tixingfahuo)
        // All eight action buttons are hidden first because each rule below only ever turns a
        // button on; without this, a reused row could keep buttons from a previous order.
        gone(zhifudingjin)
        gone(qiandinghetong)
        gone(zhifuweikuan)
        gone(chakanhetong)
        gone(chankanwuliu)
        gone(querenshouhuo)
        gone(tixingjiaji)
        gone(tixingfahuo)
        // Where these fields are nullable, a null never equals 0 or 1 under ==, so it simply
        // leaves the matching button hidden.
        val tradeStatus = item.tradeStatus
        val paymentStatus = item.paymentStatus
        val contractStatus = item.signContractStatus
        val makeStatus = item.makeStatus
        val lastPaymentStatus = item.surplusPaymentStatus
        val deliveryStatus = item.deliveryStatus
        val goHomeInstallStatus = item.goHomeInstallStatus
        // The operations icon starts hidden and is shown by either rule below: tradeStatus 0 with
        // paymentStatus 0, or tradeStatus 4 or 5 with paymentStatus 0 or 1.
        gone(holder.getView<View>(R.id.ops_iv))

        //查看删除订单|删除订单
        if (tradeStatus == 0 && paymentStatus == 0) {
            visibility(holder.getView<View>(R.id.ops_iv))
        }
        if ((tradeStatus == 4 || tradeStatus == 5) && (paymentStatus == 1 || paymentStatus == 0)) {
            visibility(holder.getView<View>(R.id.ops_iv))
        }
        //支付定金|定金支付
        if (tradeStatus == 0 && paymentStatus == 0 && makeStatus == 0 && lastPaymentStatus == 0 && deliveryStatus == 0 && goHomeInstallStatus == 0) {
            // Deposit payment needs every stage status at 0 but does not check contractStatus, so
            // on a fresh order it appears together with the sign-contract button, which needs
            // contractStatus 0 and ignores paymentStatus.
            visibility(zhifudingjin)
        }
        //签订合同|签订合同
        if (tradeStatus == 0 && contractStatus == 0 && makeStatus == 0 && lastPaymentStatus == 0 && deliveryStatus == 0 && goHomeInstallStatus == 0) {
            visibility(qiandinghetong)
        }
        //尾款支付|尾款支付
        if (tradeStatus == 0 && paymentStatus == 1 && contractStatus == 1 && makeStatus == 2 && lastPaymentStatus == 0 && deliveryStatus == 0 && goHomeInstallStatus == 0) {
            // Final payment needs the deposit paid and the contract signed (both 1) and makeStatus
            // exactly 2; with makeStatus 1 the urgent reminder shows instead, since that rule
            // needs makeStatus below 2.
            visibility(zhifuweikuan)
        }
        //提醒加急|提醒加急
        if (makeStatus!! < 2 && contractStatus == 1 && paymentStatus == 1) {
            // makeStatus!! is the first operand, so it runs for every row and throws
            // NullPointerException when the field is null.
            visibility(tixingjiaji)
        }
        //查看合同|查看合同
        if (contractStatus == 1) {
            visibility(chakanhetong)
        }
        //查看物流|查看物流
        if (deliveryStatus == 1) {
            // Logistics and the contract view depend on one flag each and can show at any trade
            // stage.
            visibility(chankanwuliu)
        }
        //确认收货|确认收货
        if (goHomeInstallStatus == 1 && tradeStatus == 3) {
            visibility(querenshouhuo)
        }
        //提醒发货
        if (tradeStatus!! < 2 && lastPaymentStatus == 1) {
            // tradeStatus!! likewise runs for every row and throws when null; for example
            // tradeStatus 1 with the balance paid shows the shipping reminder.
            visibility(tixingfahuo)
        }
        //总价
        val formatString = String.format("%.2f", item.payAmount)
        total.text = "总价:¥ $formatString"
        //定金
        val formatString1 = String.format("%.2f", item.depositAmount)
        yuding.text = "定金:¥ $formatString1"
        //尾款
        val formatString2 = String.format("%.2f", item.surplusAmount)
        weikuan.text = "尾款:¥ $formatString2"

        val orderGoods = item.orderGoods
        // With no goods the method returns after the prices are written, and neither image area is
        // changed.
        if (orderGoods.isNullOrEmpty()) return
        // One goods entry uses the single block with title, SKU and quantity; two or more use the
        // thumbnail strip, whose count text reads 共计3件 for three entries.
        if (orderGoods.size == 1) {
            visibility(singleShopImg)
            gone(moreShopImg)
            val singleImage = singImg
            val singleName = singTitle
            val singleSku = singSku
            val singleNum = singNum
            setSingleView(orderGoods, singleImage, singleName, singleSku, singleNum)
        } else {
            gone(singleShopImg)
            visibility(moreShopImg)
            val moreImage1 = moreImg1
            val moreImage2 = moreImg2
            val moreImage3 = moreImg3
            val moreImage4 = moreImg4
            moreImage4.text = "共计" + orderGoods.size + "件"
            // From here setMoreImgView only receives lists of two or more entries.
            setMoreImgView(orderGoods, moreImage1, moreImage2, moreImage3)
        }
    }

    /**
     * Reads only goods[0], so the list must be non-empty; convert checks this before calling.
     */
    private fun setSingleView(goods: List<OrderAllListModel.DataBean.RecordsBean.OrderGoodsBean>, singleImage: ImageView, singleName: TextView, singleSku: TextView, singleNum: TextView) {
        //图片
        val imgUrl = goods[0].goodsImage
        // Coil.imageLoader returns the app-wide loader, and enqueue loads in the background and
        // sets the image into the view when done, so the text fields below are filled before the
        // picture appears.
        val imageLoader = Coil.imageLoader(singleImage.context)
        val request = ImageRequest.Builder(singleImage.context)
                .data(imgUrl)
                .target(singleImage)
                .apply {
                    // The corner radius is given in pixels, so the rounding looks smaller on
                    // denser screens.
                    transformations(RoundedCornersTransformation(10f))
                }
                .build()
        imageLoader.enqueue(request)
        //标题
        singleName.text = goods[0].goodsName
        //数量
        singleNum.text = "数量:" + goods[0].qty
        //SKU
        if (goods[0].keyValue.isNullOrEmpty()) {
            // With no attributes the SKU line is hidden, and its text is left as it was.
            invisibility(singleSku)
        } else {
            val joinSku = StringBuffer()
            visibility(singleSku)
            // keyValue must be a JSON array of objects; malformed JSON throws from parseArray and
            // is not caught here. Each object becomes a map, and every entry except money is
            // appended as key, value, comma, so [{"color":"red","money":5}] gives colorred, with
            // the trailing comma kept.
            val jsonArray = JSONObject.parseArray(goods[0].keyValue, MutableMap::class.java)
            val length = jsonArray.size
            for (i in 0 until length) {
                val map = jsonArray[i]
                val iterator: Iterator<*> = map.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next() as MutableMap.MutableEntry<*, *>
                    if (entry.key != "money") {
                        joinSku.append(entry.key.toString() + entry.value.toString() + ",")
                    }
                }
            }
            singleSku.text = joinSku
            //删除内容
            joinSku.delete(0, joinSku.length)
        }
    }

    /**
     * Loads one image per slot for lists of 1 to 3 goods; larger lists show their first three
     * images.
     */
    private fun setMoreImgView(goods: List<OrderAllListModel.DataBean.RecordsBean.OrderGoodsBean>, moreImage1: ImageView, moreImage2: ImageView, moreImage3: ImageView) {
        // Each slot gets its own request on the shared loader; a slot is loaded only when goods
        // has an entry for it.
        when (goods.size) {
            1 -> {
                val imgUrl1 = goods[0].goodsImage
                val imageLoader1 = Coil.imageLoader(moreImage1.context)
                val request1 = ImageRequest.Builder(moreImage1.context)
                        .data(imgUrl1)
                        .target(moreImage1)
                        .apply {
                            transformations(RoundedCornersTransformation(10f))
                        }
                        .build()
                imageLoader1.enqueue(request1)

            }
            2 -> {
                val imgUrl1 = goods[0].goodsImage
                val imageLoader1 = Coil.imageLoader(moreImage1.context)
                val request1 = ImageRequest.Builder(moreImage1.context)
                        .data(imgUrl1)
                        .target(moreImage1)
                        .apply {
                            transformations(RoundedCornersTransformation(10f))
                        }
                        .build()
                imageLoader1.enqueue(request1)

                val imgUrl2 = goods[1].goodsImage
                val imageLoader2 = Coil.imageLoader(moreImage2.context)
                val request2 = ImageRequest.Builder(moreImage2.context)
                        .data(imgUrl2)
                        .target(moreImage2)
                        .apply {
                            transformations(RoundedCornersTransformation(10f))
                        }
                        .build()
                imageLoader2.enqueue(request2)
                // The third slot is cleared so that a reused row does not keep a thumbnail from an
                // earlier order with three or more goods.
                moreImage3.setImageDrawable(null)
            }
            else -> {
                // With three or more goods only the first three images are shown; the count text
                // set in convert accounts for the rest.
                val imgUrl1 = goods[0].goodsImage
                val imageLoader1 = Coil.imageLoader(moreImage1.context)
                val request1 = ImageRequest.Builder(moreImage1.context)
                        .data(imgUrl1)
                        .target(moreImage1)
                        .apply {
                            transformations(RoundedCornersTransformation(10f))
                        }
                        .build()
                imageLoader1.enqueue(request1)

                val imgUrl2 = goods[1].goodsImage
                val imageLoader2 = Coil.imageLoader(moreImage2.context)
                val request2 = ImageRequest.Builder(moreImage2.context)
                        .data(imgUrl2)
                        .target(moreImage2)
                        .apply {
                            transformations(RoundedCornersTransformation(10f))
                        }
                        .build()
                imageLoader2.enqueue(request2)

                val imgUrl3 = goods[2].goodsImage
                val imageLoader3 = Coil.imageLoader(moreImage3.context)
                val request3 = ImageRequest.Builder(moreImage3.context)
                        .data(imgUrl3)
                        .target(moreImage3)
                        .apply {
                            transformations(RoundedCornersTransformation(10f))
                        }
                        .build()
                imageLoader3.enqueue(request3)
            }
        }
    }

    /**
     * Joins the status strings with newlines, adding one only when the builder already has text.
     * So [A, B] gives A, a newline, then B; ["", B] gives just B; an empty list gives an empty
     * string.
     */
    private fun getString(dataString: List<String>): String {
        val builder = StringBuilder()
        for (i in dataString.indices) {
            if (builder.isNotEmpty()) {
                builder.append("\n")
            }
            builder.append(dataString[i])
        }
        return builder.toString()
    }
}
