/*
 * Shows one ordered goods item, received as JSON in the "good" intent extra, and lets the user
 * submit a review for it. initView parses the extra, fills in the image, name and SKU text, and
 * wires the submit button. onGetUpImg takes uploaded image URLs from EventBus events and stores
 * them comma-joined in mStrings, which submit requires before it sends anything. Submission posts
 * the content, orderGoodsId, images and star score as JSON to addOrderComment and closes the
 * activity on code 200.
 */
package com.lorneria.android.bsl.order

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.model.OrderInfoModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.view.StarBarView
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class CommentShopActivity :BaseActivity(){
    /**
     * Comma-joined image URLs from the last matching upload event; while it is null or empty,
     * submission is refused.
     */
    private var mStrings: String? = null
    override fun layoutId(): Int {
        return R.layout.activity_comment_shop
    }

    override fun initView() {
        try {
            val sss = intent.getStringExtra("good")
            val mDataBean =
                JsonParseUtils.json2Obj(sss, OrderInfoModel.DataBean.OrderGoodsBean::class.java)
            // When parsing yields null, only the title bar gets wired, so the submit button has no
            // listener.
            if (mDataBean != null) {
                getViewId<ImageView>(R.id.img).load(mDataBean.goodsImage) {
                    transformations(RoundedCornersTransformation(10f))
                }
                getViewId<TextView>(R.id.tvNam).setText(mDataBean.goodsName)
                // keyValue is a JSON array of objects, and every value of every object is appended
                // followed by a comma, so [{"a":"Red"},{"b":"L"}] shows "Red,L,"; any parse
                // failure leaves the SKU view untouched.
                try {
                    val key = StringBuffer()
                    val mListsData =
                        JSONObject.parseArray(mDataBean.keyValue, Map::class.java) as List<Map<String,String>>
                    for (i in 0 until mListsData.size) {
                        for (s in mListsData[i].entries) {
                            key.append("" + s.value + ",")
                        }
                    }
                   getViewId<TextView>(R.id.tvSku).setText(key)
                } catch (e: Exception) {
                }
                val mStarBarView=getViewId<StarBarView>(R.id.sm)
                getViewId<TextView>(R.id.sub).setOnClickListener { view ->
                    if (TextUtils.isEmpty(mStrings)) {
                        ToastUtils.show("请填写几张图片~")
                        return@setOnClickListener
                    } else {
                        if(getViewId<EditText>(R.id.content).text.toString().length==0){
                            ToastUtils.show("请填写内容~")
                            return@setOnClickListener
                        }
                        // The score is read from the star bar at click time, not when the screen
                        // opens.
                        val igm=mapOf(
                            "content" to getViewId<EditText>(R.id.content).text.toString(),
                            "orderGoodsId" to mDataBean.orderGoodsId,
                            "image" to mStrings,
                            "score" to mStarBarView.starRating
                        )
                        WaitDialog.show(this, "评价中...")
                        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(igm))
                        // The wait dialog is dismissed when a response arrives or the request fails.
                        Net.get.addOrderComment(body).compose(RxSchedulers.ioToMain()).subscribe(object : Consumer<CodeModel> {
                            override fun accept(t: CodeModel) {
                                // Dismissed before the code check so the dialog closes on both
                                // branches; only code 200 finishes the activity, while other codes
                                // keep the form filled for a retry.
                                WaitDialog.dismiss()
                                if (t.code == 200) {
                                    ToastUtils.show("评价成功~")
                                    finish()
                                } else {
                                    ToastUtils.show("评价失败,请重新尝试")
                                }
                            }
                        }, Consumer<Throwable> { e ->
                            WaitDialog.dismiss()
                            Logger.d(e.message)
                            ToastUtils.show("评价失败,请重新尝试")
                        })
                    }
                }
            }
            getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(view: View?) {
                    finish()
                }

                override fun onTitleClick(view: View?) {
                }

                override fun onRightClick(view: View?) {
                }
            })
        }catch (e:Exception){
             Logger.d(e.message)
        }
    }

    override fun initData() {
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger:SendBusManger){
            // Only events of this type are taken, and each one replaces the stored images rather
            // than adding to them.
            if(mSendBusManger.type=="UP_IMG_FEED_BACK1"){
                mStrings = null
                mStrings =getString(mSendBusManger.t as MutableList<String>)
            }

    }
    /**
     * Puts commas only between items, so ["a","b"] gives "a,b"; an empty list gives "", which the
     * submit check treats as no images.
     */
    private fun getString(mDataString: MutableList<String>): String {
        val sb=StringBuilder()
        for(i in 0 until mDataString.size){
            if(sb.length>0){
                sb.append(",")
            }
            sb.append(mDataString[i])
        }
        return sb.toString()
    }
}
