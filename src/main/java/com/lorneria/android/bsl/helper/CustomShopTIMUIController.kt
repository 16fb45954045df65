/*
 * Builds the card shown for a custom shop message in an IM chat list and decides which screen a
 * tap on it opens. onDraw inflates the card, attaches it to the message holder, and fills the
 * image, title and description from the bean. It then styles the card by whether the current user
 * sent the message. The click handler picks a target activity from mType, finishes the instance
 * AppManager reports as open, and starts a fresh one carrying the bean's ID or JSON.
 */
package com.lorneria.android.bsl.helper

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.DetailsActivity
import com.lorneria.android.bsl.activity.anli.DesignerCaseActivity7
import com.lorneria.android.bsl.activity.jxs.DealersShopDetailsActivity4
import com.lorneria.android.bsl.activity.orderandpay.LookOrderActivity
import com.lorneria.android.bsl.activity.qg.QiuGouDeActivity
import com.lorneria.android.bsl.model.CustomShopMessageBean
import com.lorneria.android.bsl.tool.AppManager
import com.lorneria.android.bsl.tool.ContextUtils
import com.lorneria.android.bsl.tool.asColor
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

object CustomShopTIMUIController {
    @JvmStatic
    fun onDraw(parent: ICustomMessageViewGroup, mBean: CustomShopMessageBean?, mInfo: MessageInfo) {
        // Inflated with no parent because the holder attaches it through addMessageContentView on
        // the next line.
        val view: View = LayoutInflater.from(ContextUtils.getContext())
            .inflate(R.layout.custom_message_layout, null, false)
        parent.addMessageContentView(view)
        view.isClickable = true
        // With a null bean the card is still attached and clickable, but it keeps its layout
        // defaults and gets no click listener.
        if (mBean == null) return
        val view1 = view.findViewById<ImageView>(R.id.img)
        // Coil loads the image asynchronously and rounds its corners with a 10 pixel radius.
        view1.load(mBean.img) {
            transformations(RoundedCornersTransformation(10f))
        }

        view.findViewById<TextView>(R.id.title).text = mBean.shopName

        view.findViewById<TextView>(R.id.dec).text = mBean.shopDec

        // Sent messages get white text on the send bubble; received ones get black text on the
        // second bubble drawable.
        if (mInfo.isSelf) {
            view.findViewById<TextView>(R.id.title).setTextColor(R.color.white.asColor())
            view.findViewById<TextView>(R.id.dec).setTextColor(R.color.white.asColor())
            view.setBackgroundResource(R.drawable.ease_chat_bubble_send_bg)
        } else {
            view.findViewById<TextView>(R.id.title).setTextColor(R.color.black.asColor())
            view.findViewById<TextView>(R.id.dec).setTextColor(R.color.black.asColor())
            view.setBackgroundResource(R.drawable.ease_chat_bubble_send_bg2)
        }

        view.setOnClickListener {
            val intent = Intent()

            // Only types 0 to 4 are handled; any other mType makes the tap do nothing.
            when (mBean.mType) {
                0 -> {
                    intent.setClass(ContextUtils.getContext(), DetailsActivity::class.java)
                    // startActivity is called on ContextUtils.getContext() instead of an Activity,
                    // and Android requires this flag when the starting context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Type 0 passes shopId under _ID, while types 1 and 2 pass it under key.
                    intent.putExtra("_ID", mBean.shopId)
                    // An open DetailsActivity is finished first, so the new one replaces it and
                    // shows the tapped item.
                    if (AppManager.getAppManager().getActivity(DetailsActivity::class.java) != null) {
                        AppManager.getAppManager().getActivity(DetailsActivity::class.java).finish()
                    }
                    ContextUtils.getContext().startActivity(intent)
                }
                1 -> {
                    intent.setClass(ContextUtils.getContext(), DesignerCaseActivity7::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("key", mBean.shopId)
                    // This is the same replace-the-open-screen step as type 0, here for the
                    // designer case screen.
                    if (AppManager.getAppManager().getActivity(DesignerCaseActivity7::class.java) != null) {
                        AppManager.getAppManager().getActivity(DesignerCaseActivity7::class.java)
                            .finish()
                    }
                    ContextUtils.getContext().startActivity(intent)
                }
                2 -> {
                    intent.setClass(ContextUtils.getContext(), DealersShopDetailsActivity4::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("key", mBean.shopId)
                    if (AppManager.getAppManager()
                            .getActivity(DealersShopDetailsActivity4::class.java) != null
                    ) {
                        AppManager.getAppManager()
                            .getActivity(DealersShopDetailsActivity4::class.java).finish()
                    }
                    ContextUtils.getContext().startActivity(intent)
                }
                3 -> {
                    // Orders open only for the recipient; tapping an order card you sent does
                    // nothing.
                    if (!mInfo.isSelf) {
                        intent.setClass(ContextUtils.getContext(), LookOrderActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // Types 3 and 4 pass the bean's mJson rather than shopId.
                        intent.putExtra("key", mBean.mJson)
                        if (AppManager.getAppManager()
                                .getActivity(LookOrderActivity::class.java) != null
                        ) {
                            AppManager.getAppManager()
                                .getActivity(LookOrderActivity::class.java).finish()
                        }
                        ContextUtils.getContext().startActivity(intent)
                    }
                }
                4 -> {
                    intent.setClass(ContextUtils.getContext(), QiuGouDeActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("key", mBean.mJson)
                    intent.putExtra("isHaveKey", "mBean.mJson")
                    if (AppManager.getAppManager().getActivity(QiuGouDeActivity::class.java) != null) {
                        AppManager.getAppManager().getActivity(QiuGouDeActivity::class.java)
                            .finish()
                    }
                    ContextUtils.getContext().startActivity(intent)
                }
            }
        }
    }
}
