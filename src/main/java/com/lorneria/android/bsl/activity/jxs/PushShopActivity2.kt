/*
 * Lets the user edit a distributed product and submit it as JSON to the server. initData prefills
 * the name and up to two images from intent extras, and it relies on views and the adapter that
 * initView assigns, so it must run after initView. Pressing the adapter's add button posts an
 * EventBus event that opens a multi-image picker. The picked files come back in onActivityResult,
 * and zip compresses each one with Luban before upImg2QiNiu uploads it to Qiniu. Each finished,
 * failed or errored file calls finishOne, which counts completions in mCurrSize and refreshes the
 * grid once the whole batch is done.
 */
package com.lorneria.android.bsl.activity.jxs

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.ShowImgAdapter2
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.detamodel.DeBannerModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.Picture
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.getPath
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.qiniu.QiNiuInitialize
import com.lorneria.android.bsl.view.dialog.CityViewDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import kotlinx.coroutines.runBlocking

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

import java.io.File
import java.util.Locale
import java.util.UUID

/**
 * @description: 发布产品
 */
@BindEventBus
class PushShopActivity2 : BaseActivity() {

    private lateinit var mNestedScrollView: NestedScrollView
    lateinit var mProductNameTv: EditText
    lateinit var mCityTv: TextView
    lateinit var mNumTv: EditText
    lateinit var mPriceTv: EditText
    lateinit var mContentTv: EditText
    private lateinit var mShowImgAdapter: ShowImgAdapter2
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Image URLs in display order, from prefilled extras and successful uploads; the grid shows
     * this list and submit sends it joined as the "pic" field.
     */
    private var mImgList: MutableList<String> = mutableListOf()
    /**
     * Comma-joined snapshot of mImgList, rebuilt on every submit click.
     */
    var mStringImages: String? = null
    /**
     * Number of files finished in the current upload batch; zip resets it and finishOne increments
     * it.
     */
    var mCurrSize: Int = 0
    /**
     * Text after the first "*" in the "name" extra; submit appends it again so the server receives
     * "name*id".
     */
    var mSearchId: String = ""

    override fun layoutId(): Int {
        return R.layout.activity_push_shop2
    }

    override fun initData() {
        // The "name" extra is split on "*", so "Tea*42" puts "Tea" in the name field and "42" in
        // mSearchId.
        if (!TextUtils.isEmpty(intent.getStringExtra("name"))) {
            val mStringList =
                intent.getStringExtra("name").toString().split("*")
            mProductNameTv.setText(mStringList[0])
            mSearchId = mStringList[1]
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("img"))) {
            val mDataList = JsonParseUtils.parseJsonArray2List(
                JsonParseUtils.getJSONArray(intent.getStringExtra("img")),
                DeBannerModel::class.java
            )
            // Only the first two entries are kept: with three banners, the sources at indexes 0
            // and 1 are added and the third is dropped.
            if (mDataList.size >= 2) {
                mImgList.add(mDataList[0].source)
                mImgList.add(mDataList[1].source)
            } else {
                for (data in mDataList) {
                    mImgList.add(data.source!!)
                }
            }

            mShowImgAdapter.setListData(mImgList)
        }

    }

    override fun initView() {
        //标题栏
        getViewId<TitleBar>(R.id.titel).apply {
            setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(v: View) {
                    finish()
                }

                override fun onTitleClick(v: View) {
                }

                override fun onRightClick(v: View) {

                }
            })
            setTitle("修改产品")
        }
        mCityTv = getViewId(R.id.city)
        mNumTv = getViewId(R.id.num)
        mPriceTv = getViewId(R.id.price)
        mProductNameTv = getViewId(R.id.mProductNameTv)
        mContentTv = getViewId(R.id.mContentTv)
        mNestedScrollView = getViewId(R.id.NestedScrollView)
        mRecyclerView = getViewId(R.id.mRecyclerView)
        // Shows the images in a three-column grid.
        mRecyclerView.layoutManager = GridLayoutManager(this@PushShopActivity2, 3)
        mShowImgAdapter = ShowImgAdapter2(this@PushShopActivity2)
        mRecyclerView.adapter = mShowImgAdapter

        mCityTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CityViewDialog(this@PushShopActivity2).apply {
                    setOnClickInterface(object : CityViewDialog.IOnClickInterface {
                        // Only the city text is stored; mCode is ignored, and submit sends the
                        // text shown in mCityTv.
                        override fun onChooseCity(mCityStr: String, mCode: String) {
                            mCityTv.text = mCityStr
                        }
                    })
                    show()
                }
            }
        })


        getViewId<TextView>(R.id.login).run {
            text = "发布"
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A tap is ignored when isFastClick reports true.
                    if (isFastClick()) {
                        return
                    }
                    // Snapshot taken before validation; an empty mImgList gives "", which fails
                    // the image check below.
                    mStringImages = getString(mImgList)
                    val mProductNameStr = mProductNameTv.text.toString()
                    // Fields are checked in a fixed order: name, content, price, count, city,
                    // images. The first empty one shows its toast and stops the submit. Only
                    // emptiness is checked, so whitespace-only input passes.
                    if (mProductNameStr.isNotEmpty()) {
                        val mContentStr = mContentTv.text.toString()
                        if (mContentStr.isNotEmpty()) {
                            val mPriceStr = mPriceTv.text.toString()
                            if (mPriceStr.isNotEmpty()) {
                                val mNumStr = mNumTv.text.toString()
                                if (mNumStr.isNotEmpty()) {
                                    val mCityStr = mCityTv.text.toString()
                                    if (mCityStr.isNotEmpty()) {
                                        if (mStringImages != null && mStringImages!!.isNotEmpty()) {
                                            WaitDialog.show(this@PushShopActivity2, "产品发布中...")
                                            //顾客自己的userId
                                            val map = mapOf(
                                                "city" to mCityTv.text.toString(),
                                                "num" to mNumTv.text.toString(),
                                                "pic" to mStringImages,
                                                "price" to mPriceTv.text.toString(),
                                                "productName" to mProductNameTv.text.toString() + "*" + mSearchId,
                                                "content" to mContentTv.text.toString(),
                                                "userId" to AppHelper.getUserId
                                            )
                                            // Gson serialises the map into the JSON body. With an
                                            // empty mSearchId, productName still ends in "*", for
                                            // example "Tea*".
                                            val body: RequestBody = RequestBody.create(
                                                MediaType.parse("application/json"),
                                                Gson().toJson(map)
                                            )
                                            Net.get.addJxsShop(body)
                                                .compose(RxSchedulers.ioToMain())
                                                .subscribe({ data ->
                                                    WaitDialog.dismiss()
                                                    // The wait dialog is dismissed before this check in
                                                    // both branches. Only code 200 counts as success.
                                                    if (data.code == 200) {
                                                        // Notifies other bus subscribers that the product
                                                        // list changed, then closes this screen.
                                                        SendBus.sendBus(
                                                            "UP_UP_PUSH_MINE_JXS", null
                                                        )
                                                        this@PushShopActivity2.finish()
                                                        ToastUtils.show("您的经销产品发布成功")
                                                        AppHelper.setUmOnclick(73)
                                                    } else {
                                                        ToastUtils.show("您的经销产品发布失败,请重试!")
                                                    }
                                                }, {
                                                    // Network or parsing errors show the same failure
                                                    // toast as a non-200 code.
                                                    WaitDialog.dismiss()
                                                    ToastUtils.show("您的经销产品发布失败,请重试!")
                                                })
                                        } else {
                                            ToastUtils.show("请输入产品图片")
                                        }
                                    } else {
                                        ToastUtils.show("请输入产品发货地")
                                    }
                                } else {
                                    ToastUtils.show("请输入产品件数")
                                }
                            } else {
                                ToastUtils.show("请输入产品价格")
                            }
                        } else {
                            ToastUtils.show("请输入产品简介")
                        }
                    } else {
                        ToastUtils.show("请输入产品名称")
                    }
                }
            })
        }
    }

    /**
     * Runs on the main thread so it can safely start the picker activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger: SendBusManger) {
        // Ignores every other SendBusManger type.
        if (mSendBusManger.type == "ADAPTER_TO_IMG2") {
            // The picker limit is 9 minus the images already held, so with 4 images the user can
            // pick 5 more.
            Picture.goImgToMultipleImgs(
                this@PushShopActivity2,
                (9 - mImgList.size)
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are processed only when resultCode is RESULT_OK and requestCode is 101; every
        // other result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                101 -> {
                    val mSelectList = PictureSelector.obtainMultipleResult(data)
                    zip(mSelectList, "图片上传中...")
                }
            }
        }
    }

    /**
     * Starts one compress-and-upload pass per picked file, showing mString in the wait dialog.
     * Each file ends in finishOne with the batch size mList.size, so the grid refreshes only after
     * every file has reported back.
     */
    private fun zip(mList: MutableList<LocalMedia>, mString: String) {
        runBlocking {
            // The counter is reset before any file is processed, so finishOne compares against
            // this batch only.
            mCurrSize = 0
            WaitDialog.show(this@PushShopActivity2, mString)
            for (data in mList) {
                // Below Android Q the real path is used; from Q onward the library's
                // androidQToPath copy is used.
                val mPath: String = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    data.realPath
                } else {
                    data.androidQToPath
                }
                // Files under 100 KB are not compressed (Luban's ignoreBy threshold), and
                // compressed output goes to getPath(). The filter excludes empty paths and ".gif"
                // files from compression.
                Luban.with(this@PushShopActivity2)
                    .load(mPath)
                    .ignoreBy(100)
                    .setTargetDir(getPath())
                    .filter { path ->
                        // GIFs are not compressed
                        return@filter !TextUtils.isEmpty(path) &&
                                !path.toLowerCase(Locale.ROOT).endsWith(".gif")
                    }.setCompressListener(object : OnCompressListener {
                        override fun onStart() {

                        }

                        // Each compressed file is uploaded on its own, carrying the batch size for
                        // completion counting.
                        override fun onSuccess(index: Int, file: File) {
                            upImg2QiNiu(file.path,mList.size)
                        }

                        // A compression error dismisses the dialog and shows a warning, but still
                        // counts the file as finished.
                        override fun onError(index: Int, e: Throwable) {
                            WaitDialog.dismiss()
                            showWarnTipDialog(e.message)
                            finishOne(mList.size)
                        }
                    })
                    .launch()
            }
        }
    }

    /**
     * Uploads one file to Qiniu under a freshly generated key and reports completion through
     * finishOne with the batch size mSize.
     */
    fun upImg2QiNiu(mFilePath: String, mSize: Int) {
        val mUploadHandler: UpCompletionHandler =
            UpCompletionHandler { key: String, info: ResponseInfo, res: JSONObject? -> //res包含hash、key等信息，具体字段取决于上传策略的设置。
                if (info.statusCode == 200) {
                    mImgList.add(QiNiuInitialize.DOMAIN + key)
                    // The adapter refreshes once every file in the batch has finished, whether or
                    // not it uploaded; a failed upload dismisses the dialog without adding a URL.
                    finishOne(mSize)
                } else {
                    // A failed upload dismisses the dialog and toasts, and adds no URL.
                    WaitDialog.dismiss()
                    ToastUtils.show("图片上传失败,请重新上传~")
                    finishOne(mSize)
                }
            }
        // The storage key is the current millisecond time, a random UUID and ".png", and the stored
        // image URL is QiNiuInitialize.DOMAIN followed by this key.
        val key: String = System.currentTimeMillis().toString() + "_" + UUID.randomUUID().toString() + ".png"
        // put is given a fresh upload token for each file, and the final null argument passes no
        // upload options.
        try {
            QiNiuInitialize.getSingleton().put(
                mFilePath,
                key,
                QiNiuInitialize.getUpToken(),
                mUploadHandler,
                null
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // If put throws, the file is still counted so the batch can complete.
            finishOne(mSize)
        }
    }

    /**
     * Increments the batch counter and refreshes the grid only when it equals mSize. For a batch
     * of 3, the third call dismisses the dialog and shows the new list.
     */
    private fun finishOne(mSize: Int) {
        mCurrSize++
        if (mSize == mCurrSize) {
            WaitDialog.dismiss()
            mShowImgAdapter.setListData(mImgList)
        }
    }


    /**
     * Joins the URLs with commas and no trailing comma, so ["a","b"] gives "a,b" and an empty list
     * gives "".
     */
    private fun getString(mDataString: MutableList<String>): String {
        val mStringBuilder = StringBuilder()
        for (i in mDataString.indices) {
            if (mStringBuilder.isNotEmpty()) {
                mStringBuilder.append(",")
            }
            mStringBuilder.append(mDataString[i])
        }
        return mStringBuilder.toString()
    }
}
