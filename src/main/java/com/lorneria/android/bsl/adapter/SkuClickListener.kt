/*
 * Lets the user pick product specs in a SkuWebDialog and turns the picks into a shown price. On
 * click it opens the dialog with the product's saved index. When the dialog reports its choices,
 * the callback converts each spec's money with glExchangePrice and glAddPrice, stores the picks as
 * JSON in skubefore and writes the spec text into the row. It then sets marketPrice2 to the summed
 * spec prices times the quantity. productBean and dataBean are changed in place and the whole
 * adapter is then redrawn.
 */
package com.lorneria.android.bsl.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.model.JsJsonModel
import com.lorneria.android.bsl.model.ProductInfoModel
import com.lorneria.android.bsl.model.detamodel.DeSkuModel
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.view.dialog.SkuWebDialog
import java.math.BigDecimal
import java.util.Hashtable

@Suppress("NAME_SHADOWING")
/**
 * 规格选择
 */
internal class SkuClickListener(
    private val adapter: DetailsAdapter,
    private val skuModel: DeSkuModel?,
    private val dataBean: ProductInfoModel.DataBean?,
    private val productBean: ProductInfoModel.DataBean.ProductBean?,
    private val glAddPrice: String?,
    private val glExchangePrice: String?,
    private val holder: BaseViewHolder,
    private val hideView: TextView,
    private val priceView: TextView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only building, wiring and showing the dialog sit inside this try, so a null dataBean or
        // product at setData is only logged; the callback runs later, outside it.
        try {
            SkuWebDialog(adapter.context).apply {
                // Passes the index that the callback saved from the previous pick, if there was
                // one.
                setData(skuModel, dataBean?.product!!.index)
                setOnClickInterface(object : SkuWebDialog.IOnClickInterface {
                    override fun onSkuData(mJsonModel: MutableList<JsJsonModel>, mInt: Int) {
                        // mInt is stored as num, which multiplies the price at the end.
                        productBean?.num = mInt
                        //规格含“+”的加价金额
                        val clearBean = mutableListOf<BigDecimal>()
                        clearBean.clear()
                        //其余规格的价格
                        val addBean = mutableListOf<BigDecimal>()
                        addBean.clear()
                        //加价合计
                        var clearTotal = BigDecimal(0)
                        //其余规格价格合计
                        var addTotal = BigDecimal(0)
                        //拼接规格
                        val sbSku = StringBuffer()
                        val mapList = mutableListOf<Hashtable<String, String>>()
                        // An empty pick list leaves every field and view untouched.
                        if (mJsonModel.isNotEmpty()) {
                            // marketPrice3 keeps the base price, copied from marketPrice the first
                            // time it is empty.
                            if (TextUtils.isEmpty(productBean?.marketPrice3)) {
                                productBean?.marketPrice3 = productBean?.marketPrice
                            }
                            if (TextUtils.isEmpty(productBean?.marketPrice2)) {
                                productBean?.marketPrice2 = productBean?.marketPrice3
                            }
                            // The last entry's mIndex is saved for the next time the dialog opens.
                            dataBean?.product!!.index = mJsonModel[mJsonModel.size - 1].mIndex
                            for (s in mJsonModel) {
                                // Title and value are appended with no separator between them or
                                // between specs.
                                sbSku.append(s.mTitle).append(s.sku)
                                val map = Hashtable<String, String>()
                                // The glAddPrice text after its first "+" is added to money times
                                // glExchangePrice, or the text after its first "*" multiplies it;
                                // "+" is checked first, and with neither sign or a null glAddPrice
                                // no money entry is written. Example: money 10, glExchangePrice 2
                                // and "+5" give 25, while "*1.5" gives 30.0.
                                when {
                                    glAddPrice != null && glAddPrice.contains("+") -> {
                                        val mPrice = glAddPrice.substring(
                                            glAddPrice.indexOf("+") + 1,
                                            glAddPrice.length
                                        )
                                        // This uses the dialog's unconverted money, before the
                                        // second pass overwrites s.money.
                                        map["money"] = (BigDecimal(s.money)
                                            .multiply(BigDecimal(glExchangePrice)) + BigDecimal(
                                            mPrice
                                        )).toString()
                                    }
                                    glAddPrice != null && glAddPrice.contains("*") -> {
                                        val mPrice = glAddPrice.substring(
                                            glAddPrice.indexOf("*") + 1,
                                            glAddPrice.length
                                        )
                                        map["money"] = (BigDecimal(s.money)
                                            .multiply(BigDecimal(glExchangePrice))
                                                * BigDecimal(mPrice)).toString()
                                    }
                                }
                                // Hashtable rejects null keys and values, so mTitle and sku must
                                // be non-null here.
                                map[s.mTitle] = s.sku
                                mapList.add(map)
                            }
                            // skubefore becomes a JSON array with one object per spec, such as
                            // [{"money":"25","Size":"L"}].
                            productBean?.skubefore = Gson().toJson(mapList)
                            holder.setText(R.id.skuText, sbSku)
                            // Second pass: each spec with a non-empty sku and a money other than
                            // null or "0" is converted again by the same rule and sorted as a
                            // surcharge, when its sku contains "+", or as an ordinary price.
                            for (s in mJsonModel) {
                                if (!TextUtils.isEmpty(s.sku)) {
                                    //重新计算价钱
                                    hideView.gone()
                                    if (s.sku.contains("+")) {
                                        if (s.money != null && s.money != "0") {
                                            when {
                                                glAddPrice != null && glAddPrice.contains("+") -> {
                                                    val mPrice = glAddPrice.substring(
                                                        glAddPrice.indexOf("+") + 1,
                                                        glAddPrice.length
                                                    )
                                                    // Overwriting s.money changes the entries of the
                                                    // list the dialog passed in.
                                                    s.money = (BigDecimal(s.money)
                                                        .multiply(BigDecimal(glExchangePrice)) + BigDecimal(
                                                        mPrice
                                                    )).toString()
                                                }
                                                glAddPrice != null && glAddPrice.contains("*") -> {
                                                    val mPrice = glAddPrice.substring(
                                                        glAddPrice.indexOf("*") + 1,
                                                        glAddPrice.length
                                                    )
                                                    s.money = (BigDecimal(s.money)
                                                        .multiply(BigDecimal(glExchangePrice)) * BigDecimal(
                                                        mPrice
                                                    )).toString()
                                                }
                                            }
                                            clearBean.add(BigDecimal(s.money))
                                        }
                                    } else {
                                        if (s.money != null && s.money != "0") {
                                            when {
                                                glAddPrice != null && glAddPrice.contains("+") -> {
                                                    val mPrice = glAddPrice.substring(
                                                        glAddPrice.indexOf("+") + 1,
                                                        glAddPrice.length
                                                    )
                                                    s.money = (BigDecimal(s.money)
                                                        .multiply(BigDecimal(glExchangePrice)) + BigDecimal(
                                                        mPrice
                                                    )).toString()
                                                }
                                                glAddPrice != null && glAddPrice.contains("*") -> {
                                                    val mPrice = glAddPrice.substring(
                                                        glAddPrice.indexOf("*") + 1,
                                                        glAddPrice.length
                                                    )
                                                    s.money = (BigDecimal(s.money)
                                                        .multiply(BigDecimal(glExchangePrice)) * BigDecimal(
                                                        mPrice
                                                    )).toString()
                                                }
                                            }
                                            addBean.add(BigDecimal(s.money))
                                        }
                                    }
                                }
                            }
                            for (bigDecimal in clearBean) {
                                //累加加价金额
                                clearTotal += bigDecimal
                            }
                            for (bigDecimal in addBean) {
                                //累加其余规格价格
                                addTotal += bigDecimal
                            }
                            // With no priced non-surcharge spec, marketPrice2 starts again from
                            // the base price in marketPrice3.
                            if (addTotal.compareTo(BigDecimal(0)) > 0) {
                                // Ordinary spec prices replace the base price rather than adding
                                // to it.
                                productBean?.marketPrice2 = addTotal.toString()
                            } else {
                                productBean?.marketPrice2 = productBean?.marketPrice3
                            }
                            // Surcharges go on top of whichever base was chosen; with an ordinary
                            // spec at 25 and a surcharge at 3, marketPrice2 becomes 28.
                            if (clearTotal.compareTo(BigDecimal(0)) > 0) {
                                productBean?.marketPrice2 =
                                    (BigDecimal(productBean?.marketPrice2) + clearTotal).toString()
                            }
                            // The quantity multiplies last, so with num 2 the 28 becomes 56; num
                            // is read with !!, so it relies on mInt having been stored at the top.
                            productBean?.marketPrice2 =
                                "" + (BigDecimal(productBean?.num!!) * BigDecimal(
                                    productBean?.marketPrice2
                                ))
                            priceView.text = "¥ ${productBean!!.marketPrice2}"
                            // Every row is rebound, not just this one, since shared beans changed.
                            adapter.notifyDataSetChanged()
                            mJsonModel.clear()
                        }
                    }
                })
                // show comes after the callback is registered, so picks from this opening reach
                // it.
                show()
            }
        } catch (e: Exception) {
            // Only the exception message reaches Logger.d; nothing is shown to the user.
            Logger.d(e.message)
        }
    }
}
