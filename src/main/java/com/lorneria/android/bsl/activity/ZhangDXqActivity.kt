/*
 * Shows a static detail screen. initView fills four image views with remote pictures, which Coil
 * loads asynchronously and crops to rounded corners, and makes the title bar's left button close
 * the screen. layoutId supplies the layout, so every id looked up in initView must exist in that
 * layout.
 */
package com.lorneria.android.bsl.activity

import android.view.View
import coil.load
import coil.transform.RoundedCornersTransformation
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import android.widget.ImageView

class ZhangDXqActivity : BaseActivity(){
    override fun layoutId(): Int { return R.layout.activity_zqxq}

    override fun initView() {
        // The radius of 10f is in pixels, so the visible rounding is smaller on denser screens.
        getViewId<ImageView>(R.id.img1).load("https://cdn6-banquan.ituchong.com/weili/l/704568382584258567.webp") {
            transformations(RoundedCornersTransformation(10f))
        }
        getViewId<ImageView>(R.id.img2).load("https://cdn3-banquan.ituchong.com/weili/l/919943752470495259.webp") {
            transformations(RoundedCornersTransformation(10f))
        }
        // img3 and img4 reuse the same two sources as img1 and img2, in the same order.
        getViewId<ImageView>(R.id.img3).load("https://cdn6-banquan.ituchong.com/weili/l/704568382584258567.webp") {
            transformations(RoundedCornersTransformation(10f))
        }
        getViewId<ImageView>(R.id.img4).load("https://cdn3-banquan.ituchong.com/weili/l/919943752470495259.webp") {
            transformations(RoundedCornersTransformation(10f))
        }

        // Only the left button reacts; title and right clicks are empty handlers.
        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View){
                finish()
            }
            override fun onTitleClick(view: View){}
            override fun onRightClick(view: View){}
        })
    }

    /**
     * Left empty because all content is set in initView.
     */
    override fun initData() {

    }
}
