/*
 * Shows a screen with a fixed title and a left button that finishes it. It then fetches a JSON
 * list through OkUtil and parses it into GelsModel. Its entries fill imgsLayout as a vertical
 * column of ImageViews, and each one loads its image URL asynchronously with Coil.
 */
package com.lorneria.android.bsl.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import coil.Coil
import coil.request.ImageRequest
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.GelsModel
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.OkUtil

open class GeLaSiActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_gelasi
    }

    override fun initData() {

    }

    override fun initView() {
        val titleBar = getViewId(R.id.title) as TitleBar
        titleBar.setTitle("格拉斯合院项目")
        titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onTitleClick(view: View?) {}
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onRightClick(view: View) {

            }
        })
        initImgsLayout();
    }


    fun initImgsLayout() {
        var mainLayout = findViewById<LinearLayout>(R.id.imgsLayout)
        mainLayout.setOrientation(LinearLayout.VERTICAL)
        // Existing children are cleared first, so calling this again rebuilds the column instead
        // of adding to it.
        mainLayout.removeAllViews()
        val ll = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The margin values are pixels: 10 above and below each image, none at the sides.
        ll.setMargins(0, 10, 0, 10); //4个参数按顺序分别是左上右下
        // The `!!` throws if getInstance() returns null.
        var okHelper = OkUtil.getInstance()!!;
        okHelper.getOk("https://assets.example/818banner.json", object : OkUtil.OnNetListener {
            override fun onSuccess(result: String?) {
                var model: GelsModel = JsonParseUtils.json2Object(result, GelsModel::class.java)
                if (model.data != null && model.data.isNotEmpty()) {
                    //第一个ImageView留空，第i个显示第i-1张图
                    for (i in 0..model.data.size) {
                        var image = ImageView(this@GeLaSiActivity)
                        if (i != 0) {
                            // Only these three URLs get CENTER_CROP; every other image keeps
                            // ImageView's default scale type.
                            if (model.data[i - 1].image == "https://assets.example/818ba1.png"
                                ||
                                model.data[i - 1].image == "https://assets.example/818ba2.png"
                                || model.data[i - 1].image == "https://assets.example/818ba3.png"
                            ) {
                                image.scaleType = ImageView.ScaleType.CENTER_CROP
                            }
                            var imgUrl = (model.data.get(i - 1)).image
                            var imageLoader = Coil.imageLoader(image.context);
                            var request = ImageRequest.Builder(image.context).data(imgUrl).target(image).build()
                            imageLoader.enqueue(request);
                        }
                        // All children share this one LayoutParams instance and therefore the same
                        // width, height and margins.
                        image.setLayoutParams(ll);
                        mainLayout.addView(image)
                    }
                }
            }

            // Errors are ignored, so after a failure the layout stays empty, because its views
            // were already removed.
            override fun onError() {
            }
        })
    }
}
