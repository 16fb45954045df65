/*
 * Order status constants and helpers that turn one order record's several status fields into
 * display labels, plus two-decimal number formatting and typed view lookups on BaseViewHolder.
 * getOrderStatusString branches on tradeStatus first and then on the sub-status that tradeStatus
 * makes relevant. The formatting helpers never throw; on bad input they return the input.
 */
package com.lorneria.android.bsl.activity.orderandpay

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorneria.android.bsl.model.OrderAllListModel

import java.math.BigDecimal

/**
 * Twelve values, 0 to 11; nothing in this file reads them.
 */
const val ORDER_ALL = 0
const val ORDER_TO_BE_PAID = 1 //待付款
const val ORDER_CONTRACT_TO_BE_SIGNED = 2 //待签合同
const val ORDER_THE_DEPOSIT = 3 //下单中
const val ORDER_MAKING_COMPLETE = 4 //制作完成
const val ORDER_PAY_THE_BALANCE_PAYMENT = 5 //待付尾款
const val ORDER_TO_SEND_THE_GOODS = 6 //待发货
const val ORDER_HAS_BEEN_SHIPPED = 7//已发货
const val ORDER_IN_THE_INSTALLATION = 8//安装中
const val ORDER_THE_INSTALLATION_IS_COMPLETE = 9//安装完成
const val ORDER_COMPLETED = 10//交易完成
const val ORDER_CANCELLED = 11//交易关闭
/**
 * Returns zero, one or two labels. tradeStatus 0 with both signContractStatus and paymentStatus at
 * 1 gives a production-stage label. Otherwise, unsigned and unpaid gives both the contract label
 * and the deposit label, in that order. Values not listed, such as deliveryStatus 0 or tradeStatus
 * 6, give an empty list.
 */
fun getOrderStatusString(mItemData: OrderAllListModel.DataBean.RecordsBean): List<String> {

    val list: MutableList<String> = mutableListOf()
    list.clear()
    val trade_status = mItemData.tradeStatus
    val paymentstatus = mItemData.paymentStatus
    val signcontractstatus = mItemData.signContractStatus
    val makestatus = mItemData.makeStatus
    val surpluspaymentstatus = mItemData.surplusPaymentStatus
    val deliverystatus = mItemData.deliveryStatus
    val goHomeInstallStatus = mItemData.goHomeInstallStatus
    when (trade_status) {
        0 -> if (signcontractstatus == 1 && paymentstatus == 1) {
            when (makestatus) {
                0 -> list.add("下单中")
                1 -> list.add("制作中")
                2 -> when (surpluspaymentstatus) {
                    0 ->
                        list.add("待付尾款")
                    1 ->
                        list.add("已付尾款")
                }
            }
        } else {
            if (signcontractstatus == 0) {
                list.add("待签合同")
            }
            if (paymentstatus == 0) {
                list.add("待付定金")
            }
        }
        1 -> list.add("待发货")
        // Delivery statuses 1 and 2 produce the same label.
        2 -> when (deliverystatus) {
            1 -> list.add("运输中")
            2 -> list.add("运输中")
        }
        3 -> when (goHomeInstallStatus) {
            0 -> list.add("安装中")
            1 -> list.add("安装完成")
        }
        4-> list.add("交易完成")
        5-> list.add("交易关闭")
    }
    return list
}

/**
 * The extension and the top-level function would both compile to a static method taking a
 * RecordsBean, so a separate JVM name avoids the clash.
 */
@JvmName("orderStatusStringOf")
fun OrderAllListModel.DataBean.RecordsBean.getOrderStatusString(): List<String> = getOrderStatusString(this)

// Formats with two decimals; returns the input unchanged if it cannot be formatted
fun getStyleString(mAny: Any): Any {
    // %.2f accepts float, double and BigDecimal values. For example, BigDecimal("3.456") gives
    // "3.46", while an Int or the String "3.456" throws and is returned unchanged.
    return try {
        String.format("%.2f", mAny)
    } catch (e: Exception) {
        mAny
    }
}

/**
 * This extension would clash on the JVM with the top-level getStyleString(Any), hence the separate
 * JVM name.
 */
@JvmName("getStyleStringOf")
fun Any.getStyleString(): Any = getStyleString(this)

/**
 * Parses the text first, so "2.5" gives "2.50"; text that isn't a number, such as "abc", comes
 * back unchanged.
 */
fun getStyleStringString(mAny: String): String {
    return try {
        String.format("%.2f", mAny.toDouble())
    } catch (e: Exception) {
        mAny
    }
}

fun getStyleString1(mAny: String): String {
    return try {
        "${BigDecimal(mAny).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()}"
    } catch (e: Exception) {
        mAny
    }
}

/**
 * The view type is inferred from the declared return type, so a wrong id or view class fails at
 * the cast.
 */
fun BaseViewHolder.getTextView(mResId: Int): TextView {
    return getView(mResId)
}

fun BaseViewHolder.getImageView(mResId: Int): ImageView {
    return getView(mResId)
}
