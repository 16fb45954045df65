/*
 * Triggers side effects when banner pages are selected: page 3 adds a like unless the activity is
 * already liked, and page 7 adds to the cart once. The once-only rule depends on the isFirst ref,
 * which is shared with whoever supplies it.
 */
package com.lorneria.android.bsl.activity

import android.view.View
import com.lorneria.android.bsl.model.ProductInfoModel
import com.youth.banner.listener.OnPageChangeListener
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody

class TitlePageChangeListener(
    private val isFirst: Ref.BooleanRef,
    private val activity: DetailsActivity,
    private val body: RequestBody,
    private val view: View,
    private val model: ProductInfoModel
) : OnPageChangeListener {
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // 自动收藏
        if (position == 3 && !activity.mCikckLikeStatus) {
            // mCikckLikeStatus stops a repeat like when the user has already liked the product,
            // manually or through an earlier visit to page 3.
            activity.addLike(body, view, false)
        }
        // 首次到达时自动添加购物车
        if (position == 7) {
            if (isFirst.element) {
                activity.addShopCar(model, false)
            }
            // isFirst is cleared on every visit to page 7, so only the first visit calls
            // addShopCar.
            isFirst.element = false
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
