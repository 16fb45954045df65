/*
 * Opens a share dialog on a debounced click and, once the user picks a target, shares the product
 * page on a background executor. The link carries the product id, and the title, text and first
 * banner image come from the model and the activity. The indexType chosen in the dialog is passed
 * to WxShareUtils unchanged.
 */
package com.lorneria.android.bsl.activity

import android.view.View
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.model.ProductInfoModel
import com.lorneria.android.bsl.tool.RunUtils
import com.lorneria.android.bsl.tool.WxShareUtils
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.view.dialog.ShareDialog

internal class DetailsShareClickListener(
    private val activity: DetailsActivity,
    private val model: ProductInfoModel
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Taps that isFastClick reports as too quick are ignored, so a double tap opens one
        // dialog.
        if (!isFastClick()) {
            val shareDialog = ShareDialog(activity)
            shareDialog.setOnClickInterface(object : ShareDialog.IOnClickInterface {

                override fun onComplete(indexType: Int) {
                    val shareUrl =
                        "http://share.example/#/productDetails?body=" + model.data.product.productId
                    // If getInstance or networkIO returns null, the safe calls skip the block and
                    // nothing is shared.
                    RunUtils.getInstance()?.networkIO()?.execute {
                        try {
                            WxShareUtils.shareWeb(
                                activity,
                                shareUrl,
                                model.data.product.productName,
                                model.data.product.content, activity.mBannerList[0],
                                indexType
                            )
                        } catch (e: Exception) {
                            // Any exception from shareWeb ends in a failure toast instead of
                            // propagating out of the executor task.
                            ToastUtils.show("分享失败")
                        }
                    }
                }
            })
            shareDialog.show()
        }
    }
}
