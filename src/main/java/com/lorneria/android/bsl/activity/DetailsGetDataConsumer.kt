/*
 * Handles the product-detail response: code 200 shows the page content, passes the model to the
 * activity and attaches three click handlers that capture that model, while any other code puts
 * the page into its error state. The publish button first checks login, then refreshes the user
 * info, and only then chooses between the publish screen and a dealer-certification dialog. The
 * like button toggles the favourite on the server and mirrors the returned status in two icons, a
 * label and the activity's mCikckLikeStatus flag. Each call to accept sets the listeners again,
 * replacing earlier ones.
 */
package com.lorneria.android.bsl.activity

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.kongzue.dialog.v2.SelectDialog
import com.kongzue.dialog.v2.TipDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.account.LoginActivity
import com.lorneria.android.bsl.activity.certification.AddQiYeActivity
import com.lorneria.android.bsl.activity.jxs.DealersShopActivity
import com.lorneria.android.bsl.activity.jxs.PushShopActivity2
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.ProductInfoModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.SendBus
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.RequestBody

internal class DetailsGetDataConsumer(private val activity: DetailsActivity) :
    Consumer<ProductInfoModel> {
    override fun accept(model: ProductInfoModel) {
        if (model.code == 200) {
            activity.showPagerStatus(activity.mPageView).showContent()
            activity.setData(model)
            activity.findViewById<TextView>(R.id.pushgf).setOnClickListener {
                // Publishing needs a non-empty token; without one the user goes straight to
                // LoginActivity instead.
                if (!TextUtils.isEmpty(AppHelper.token)) {
                    // Fresh user info is fetched and stored with setUserModel before
                    // isDealersToken is asked, so the dealer check reads this response; a reply
                    // whose code is not 200 makes the click do nothing.
                    Net.get.getUserInfo()
                        .compose(RxSchedulers.ioToMain())
                        .subscribe { t ->
                            if (t.code == 200) {
                                AppHelper.setUserModel(t)
                                if (AppHelper.isDealersToken()) {
                                    //成功
                                    val intent = Intent(activity, PushShopActivity2::class.java)
                                    // The "name" extra packs name and id as "name*id", e.g. a
                                    // product "Pump" with id 42 gives "Pump*42".
                                    intent.putExtra(
                                        "name",
                                        model.data.product.productName + "*" + model.data.product.productId
                                    )
                                    intent.putExtra("img", model.data.product.attachmentQiniu)
                                    activity.startActivity(intent)
                                } else {
                                    // Non-dealers get a two-button dialog: confirming dismisses it
                                    // and opens AddQiYeActivity, cancelling only dismisses it.
                                    SelectDialog.show(activity, "认证提示",
                                        "您的账号还未认证经销商.发布经销产品前请认证经销商", "认证", { v: DialogInterface, _: Int ->
                                            v.dismiss()
                                            activity.startActivity(
                                                Intent(
                                                    activity,
                                                    AddQiYeActivity::class.java
                                                )
                                            )
                                        }, "取消", { v: DialogInterface, _: Int ->
                                            v.dismiss()
                                        })
                                }
                            }
                        }
                } else {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
            // Uses the same "name*id" format as the publish button, but without any login check.
            activity.findViewById<TextView>(R.id.pushgf1).setOnClickListener {
                val intent = Intent(activity, DealersShopActivity::class.java)
                intent.putExtra("name", model.data.product.productName + "*" + model.data.product.productId)
                activity.startActivity(intent)
            }
            activity.mDeLikeView.setOnClickListener {
                if (!TextUtils.isEmpty(AppHelper.token)) {
                    // The icon and label inside view1 are updated together with mDeLikeView so
                    // both like indicators show the same state.
                    val mView = activity.getViewId<View>(R.id.view1)
                    // The body is JSON such as {"targetId":42,"type":"1"}; the same call serves
                    // both adding and removing, and the reply's status says which one happened.
                    val map = mapOf(
                        "targetId" to model.data.product.productId,
                        "type" to "1"
                    )
                    val requestBody = RequestBody.create(
                        MediaType.parse("application/json"),
                        Gson().toJson(map)
                    )
                    Net.get.addLike(requestBody)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe {
                            // A reply with null data leaves the UI untouched; status 1 means the
                            // item is now liked, and any other value means it was removed.
                            if (it.data != null) {
                                if (it.data.status != 1) {
                                    //取消成功
                                    TipDialog.show(activity, "取消收藏", 0, 2)
                                    mView.findViewById<ImageView>(R.id.likeIv)
                                        .setImageResource(R.drawable.ic_icon_collection_no)
                                    activity.mDeLikeView.setImageResource(R.drawable.ic_icon_collection_no)
                                    mView.findViewById<TextView>(R.id.likeTv).text = "添加收藏"
                                    // Only removal posts CHEBOX_SP_CHANGE, with a null payload; a
                                    // successful like posts no event.
                                    SendBus.sendBus("CHEBOX_SP_CHANGE", null)
                                    activity.mCikckLikeStatus = false
                                } else {
                                    //收藏成功
                                    TipDialog.show(activity, "收藏成功", 0, 2)
                                    mView.findViewById<ImageView>(R.id.likeIv)
                                        .setImageResource(R.drawable.ic_icon_collection_yes)
                                    activity.mDeLikeView.setImageResource(R.drawable.ic_icon_collection_yes)
                                    mView.findViewById<TextView>(R.id.likeTv).text = "取消收藏"
                                    activity.mCikckLikeStatus = true
                                }
                            }
                        }
                } else {
                    // Unlike the publish button, a missing token here shows the activity's login
                    // dialog instead of opening LoginActivity.
                    activity.showLoginDialog()
                }
            }
        } else {
            activity.showPagerStatus(activity.mPageView).showError()
        }
    }
}
