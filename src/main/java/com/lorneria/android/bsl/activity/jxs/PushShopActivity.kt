/*
 * Collects a product listing (name, content, price, count, shipping city and images) and posts it
 * to the server as JSON. The text fields are bound in initView. The city comes from a picker
 * dialog. The image list arrives separately as an event bus message, and onGetUpImg stores it as a
 * comma-joined string in mStringImages. The submit handler checks every field, sends the request
 * through Net, and on a 200 code posts a bus message and closes the screen, so a submit can only
 * succeed after an image message has arrived.
 */
package com.lorneria.android.bsl.activity.jxs

import android.annotation.SuppressLint
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.view.dialog.CityViewDialog
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class PushShopActivity : BaseActivity() {
    /**
     * Bound in initView; the click listeners below read these fields, so they must be assigned
     * before any click is handled.
     */
    lateinit var mCityTv: TextView
    lateinit var mNumTv: EditText
    lateinit var mPriceTv: EditText
    lateinit var mProductNameTv: EditText
    lateinit var mContentTv: EditText
    /**
     * Comma-joined image paths from the latest image message; null until one arrives, and
     * submission is refused while it is null or empty.
     */
    var mStringImages: String? = null


    @SuppressLint("CheckResult")
    override fun initView() {
        getViewId<TitleBar>(R.id.titel).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {

            }

            override fun onRightClick(view: View?) {

            }
        })
        mCityTv = getViewId(R.id.city)
        mNumTv = getViewId(R.id.num)
        mPriceTv = getViewId(R.id.price)
        mProductNameTv = getViewId(R.id.mProductNameTv)
        mContentTv = getViewId(R.id.mContentTv)
        mCityTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var dialog = CityViewDialog(this@PushShopActivity)
                dialog.setOnClickInterface(object : CityViewDialog.IOnClickInterface {
                    // Only the chosen name is kept, as the city text that is later sent; the id
                    // argument is not stored.
                    override fun onChooseCity(name: String, id: String) {
                        mCityTv.text = name

                    }

                })
                dialog.show()
            }
        });
        getViewId<TextView>(R.id.login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The whole submit path runs only when isFastClick() returns false.
                if (!isFastClick()) {
                    // Fields are checked in a fixed order: name, content, price, count, city, then
                    // images. Only the first empty one is reported by toast, and a value made only
                    // of spaces counts as filled because just the length is tested.
                    if (mProductNameTv.text.toString().length > 0) {
                        if (mContentTv.text.toString().length > 0) {
                            if (mPriceTv.text.toString().length > 0) {
                                if (mNumTv.text.toString().length > 0) {
                                    if (mCityTv.text.toString().length > 0) {
                                        if (mStringImages != null && mStringImages!!.length > 0) {
                                            WaitDialog.show(this@PushShopActivity, "产品发布中...");
                                            // The JSON object carries the seven keys city, num,
                                            // pic, price, productName, content and userId; price
                                            // and num are sent as strings, taken straight from the
                                            // EditText text.
                                            val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(
                                                mapOf("city" to mCityTv.text.toString(), "num" to mNumTv.text.toString(), "pic" to mStringImages, "price" to mPriceTv.text.toString(), "productName" to mProductNameTv.text.toString(), "content" to mContentTv.text.toString(), "userId" to AppHelper.getUserId)
                                            ))
                                            // Both consumers dismiss the wait dialog first, so it
                                            // closes on success, on a non-200 code and on error
                                            // alike.
                                            Net.get.addJxsShop(body).compose(RxSchedulers.ioToMain()).subscribe(
                                                object : Consumer<CodeModel> {
                                                    override fun accept(model: CodeModel?) {
                                                        WaitDialog.dismiss()
                                                        // A null model or any code other than 200 counts as
                                                        // failure and leaves the screen open so the user can
                                                        // submit again.
                                                        if (model?.code == 200) {
                                                            SendBus.sendBus("UP_UP_PUSH_MINE_JXS", null)
                                                            finish();
                                                            ToastUtils.show("您的经销产品发布成功");
                                                            AppHelper.setUmOnclick(72);
                                                        } else {
                                                            ToastUtils.show("您的经销产品发布失败,请重试!");
                                                        }
                                                    }
                                                }, object : Consumer<Throwable> {
                                                    override fun accept(e: Throwable?) {
                                                        WaitDialog.dismiss()
                                                        ToastUtils.show("您的经销产品发布失败,请重试!");
                                                    }
                                                }
                                            );
                                        } else {
                                            ToastUtils.show("请输入产品图片");
                                        }
                                    } else {
                                        ToastUtils.show("请输入产品发货地");
                                    }
                                } else {
                                    ToastUtils.show("请输入产品件数");
                                }
                            } else {
                                ToastUtils.show("请输入产品价格");
                            }
                        } else {
                            ToastUtils.show("请输入产品简介");
                        }
                    } else {
                        ToastUtils.show("请输入产品名称");
                    }

                }
            }

        });
    }

    override fun initData() {
    }

    /**
     * Layout resource for this screen, which must contain every view id looked up in initView.
     */
    override fun layoutId(): Int {
        return R.layout.activity_push_shop
    }

    /**
     * Delivered on the main thread per ThreadMode.MAIN; only messages with the matching type are
     * used, and each one replaces the stored images rather than adding to them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "UP_IMG_PUSH_MINE_CASE") {
            mStringImages = null;
            mStringImages = this.getString((mSendBusManger.t as MutableList<String>));

        }
    }

    /**
     * For example, [a.jpg, b.jpg] yields a.jpg,b.jpg, while an empty list yields an empty string,
     * which the submit check then rejects as missing images.
     */
    private fun getString(mDataString: MutableList<String>): String {
        var mDataExtraImg = StringBuilder()


        // Joins the image paths with commas
        val size = mDataString.size
        for (i in 0 until size) {
            val mediaFile = mDataString[i]
            // The separator is written only once the builder already holds text, so the result has
            // no leading or trailing comma.
            if (mDataExtraImg.isNotEmpty()) {
                mDataExtraImg.append(",")
            }
            mDataExtraImg.append(mediaFile)
        }
        return mDataExtraImg.toString()
    }
}
