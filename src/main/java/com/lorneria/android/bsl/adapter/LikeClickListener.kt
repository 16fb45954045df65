/*
 * Toggles a product's collection when tapped. With a token stored in AppHelper, it posts the
 * request body to addLike and redraws the row's icon and label from the reply; without one, it
 * offers a login dialog instead. The same body is sent on every click, so only the reply's status
 * decides whether the row shows collected or not. Its labels match the ones
 * CollectionStateConsumer sets.
 */
package com.lorneria.android.bsl.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kongzue.dialog.v2.SelectDialog
import com.kongzue.dialog.v2.TipDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.account.LoginActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.SendBus
import okhttp3.RequestBody

/*
 * 收藏点击
 */
internal class LikeClickListener(
    private val adapter: DetailsAdapter,
    private val body: RequestBody,
    private val holder: BaseViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!TextUtils.isEmpty(AppHelper.token)) {
            Net.get.addLike(body)
                .compose(RxSchedulers.ioToMain())
                .subscribe {
                    // A reply without data changes nothing on screen.
                    if (it.data != null) {
                        // Status 1 means the product is now collected; a null or any other status
                        // is treated as removed.
                        if (it.data.status != null && it.data.status == 1) {
                            TipDialog.show(
                                adapter.context,
                                "收藏成功",
                                0,
                                2
                            )
                            holder.getView<ImageView>(R.id.likeIv)
                                .setImageResource(R.drawable.ic_icon_collection_yes)
                            holder.getView<TextView>(R.id.likeTv).text = "取消收藏"
                        } else {
                            TipDialog.show(
                                adapter.context,
                                "取消收藏",
                                0,
                                2
                            )
                            holder.getView<ImageView>(R.id.likeIv)
                                .setImageResource(R.drawable.ic_icon_collection_no)
                            holder.getView<TextView>(R.id.likeTv).text = "添加收藏"
                            // Only the removal path posts this bus event, and it carries no
                            // payload.
                            SendBus.sendBus("CHEBOX_SP_CHANGE", null)
                        }
                    }
                }
        } else {
            // Without a token nothing is sent; confirming dismisses the dialog and opens
            // LoginActivity, while cancelling only dismisses it.
            SelectDialog.show(
                adapter.context,
                "登录提示",
                "您还未进行账号登录,是否登录?",
                "登录",
                { dialog, _ ->
                    dialog.dismiss()
                    adapter.context.startActivity(
                        Intent(
                            adapter.context,
                            LoginActivity::class.java
                        )
                    )
                },
                "取消"
            ) { dialog, _ -> dialog.dismiss() }
        }
    }
}
