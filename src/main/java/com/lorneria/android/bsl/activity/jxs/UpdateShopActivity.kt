/*
 * Edits an existing dealer product: initData fetches it by the "id" extra and fills the form and
 * image grid, and the submit button validates the fields and posts them as JSON. To add images, an
 * event-bus message opens a picker. onActivityResult passes the picked files to zip, which
 * compresses each one with Luban, and upImg2QiNiu uploads each compressed file to Qiniu, appending
 * the resulting URL to mImgList. mImgList is the state they all share: it is seeded from the
 * server, grown by uploads and joined into mStringImages on submit. mCurrSize counts successful
 * uploads in the current batch so the wait dialog closes when the batch is done.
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
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.Picture
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.qiniu.QiNiuInitialize
import com.lorneria.android.bsl.view.dialog.CityViewDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.qiniu.android.storage.UpCompletionHandler
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import java.io.File
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.runBlocking

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

@BindEventBus
class UpdateShopActivity : BaseActivity() {
    lateinit var mProductNameTv: EditText
    /**
     * Taken from the intent; used both to fetch the product and as dealerProductId when saving.
     */
    var mJxsId: String? = null
    /**
     * Suffix after "*" in the stored product name, re-appended on save; when it stays empty the
     * saved name ends in a bare "*".
     */
    var mSearchId: String = ""
    lateinit var mPriceTv: EditText
    /**
     * Image URLs in display order; the picker is opened for 9 minus this size, so it holds the
     * slots already used.
     */
    var mImgList: MutableList<String> = ArrayList()
    lateinit var mContentTv: EditText
    var mStringImages: String? = null
    /**
     * Successful uploads in the current batch, reset to 0 by zip and compared with the batch size
     * in upImg2QiNiu.
     */
    var mCurrSize = 0
    lateinit var mNumTv: EditText
    lateinit var mCityTv: TextView

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mShowImgAdapter: ShowImgAdapter2
    private lateinit var mNestedScrollView: NestedScrollView

    override fun layoutId() : Int{
        return R.layout.activity_push_shop2
    }

    override fun initData() {
        mJxsId = intent.getStringExtra("id")
        // The loading state covers the form until the request ends with content, empty or error.
        showPagerStatus(mNestedScrollView).showLoading()
        Net.get2.getJxsShop(mJxsId ?: "")
            .compose(RxSchedulers.ioToMain())
            .subscribe({
                if (it.data != null) {
                    showPagerStatus(mNestedScrollView).showContent()
                    // pic is comma-separated and empty pieces are dropped, e.g. "a,,b," gives [a,
                    // b] and an empty pic gives no images.
                    val splitPic = it.data.pic.split(",")
                    for (item in splitPic) {
                        if (item.isNotEmpty()) {
                            mImgList.add(item)
                        }
                    }
                    mShowImgAdapter.setListData(mImgList)
                    mCityTv.text = it.data.city
                    // product name is stored as "name*searchId"
                    val met = it.data.productName.split("*")
                    mProductNameTv.setText(met[0])
                    // Only exactly two parts set mSearchId: "shoe*12" shows "shoe" with id "12",
                    // while "a*b*c" shows "a" and leaves mSearchId empty.
                    if (met.size == 2) {
                        mSearchId = met[1]
                    }
                    mContentTv.setText(it.data.content)
                    mNumTv.setText(it.data.num.toString())
                    mPriceTv.setText(it.data.price.toString())
                } else {
                    showPagerStatus(mNestedScrollView).showEmpty()
                }

            }, {
                Logger.d(it.message)
                showPagerStatus(mNestedScrollView).showError()
            })
    }


    override fun initView() {
        val titel = getViewId<TitleBar>(R.id.titel)
        titel.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onTitleClick(view: View) {
            }

            override fun onRightClick(view: View) {
            }
        })
        titel.setTitle("修改产品")
        mCityTv = getViewId(R.id.city)
        mNumTv = getViewId(R.id.num)
        mPriceTv = getViewId(R.id.price)
        mProductNameTv = getViewId(R.id.mProductNameTv)
        mContentTv = getViewId(R.id.mContentTv)
        mNestedScrollView = getViewId(R.id.NestedScrollView)
        mRecyclerView = getViewId(R.id.mRecyclerView)
        // Three-column image grid fed by mShowImgAdapter.
        mRecyclerView.layoutManager = GridLayoutManager(this, 3)
        mShowImgAdapter = ShowImgAdapter2(this)
        mRecyclerView.adapter = mShowImgAdapter
        mCityTv.setOnClickListener {
            val cityViewDialog = CityViewDialog(this)
            cityViewDialog.setOnClickInterface(object : CityViewDialog.IOnClickInterface {
                // Only the city name is kept; the id passed back is not used.
                override fun onChooseCity(name: String, id: String) {
                    mCityTv.text = name
                }
            })
            cityViewDialog.show()
        }
        val login = getViewId<TextView>(R.id.login)
        login.text = "更新"
        login.setOnClickListener {
            // isFastClick guards against a double tap sending the update twice.
            if (!isFastClick()) {
                // Joined before the checks so the image check below sees the current list.
                mStringImages = getString(mImgList)
                // Checks run in order and the first empty field shows its toast and stops; isEmpty
                // lets whitespace-only input through.
                when {
                    mProductNameTv.text.toString()
                        .isEmpty() -> ToastUtils.show("请输入产品名称")
                    mContentTv.text.toString()
                        .isEmpty() -> ToastUtils.show("请输入产品简介")
                    mPriceTv.text.toString()
                        .isEmpty() -> ToastUtils.show("请输入产品价格")
                    mNumTv.text.toString()
                        .isEmpty() -> ToastUtils.show("请输入产品件数")
                    mCityTv.text.toString()
                        .isEmpty() -> ToastUtils.show("请输入产品发货地")
                    mStringImages
                        .isNullOrEmpty() -> ToastUtils.show("请输入产品图片")
                    else -> {
                        WaitDialog.show(this, "产品更新中...")
                        // num and price are sent as the raw typed strings, and productName is
                        // rebuilt as name + "*" + mSearchId to keep the stored format.
                        val map = mapOf(
                            "city" to mCityTv.text.toString(),
                            "num" to mNumTv.text.toString(),
                            "pic" to mStringImages,
                            "price" to mPriceTv.text.toString(),
                            "productName" to (mProductNameTv.text.toString() + "*" + mSearchId),
                            "content" to mContentTv.text.toString(),
                            "dealerProductId" to (mJxsId),
                            "userId" to AppHelper.getUserId
                        )
                        val body = RequestBody.create(
                            MediaType.parse("application/json"),
                            Gson().toJson(
                                map
                            )
                        )
                        Net.get.upDateJxsShop(body)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe({
                                WaitDialog.dismiss()
                                // Only code 200 counts as success; the bus event is sent before
                                // finish so listening screens can refresh.
                                if (it.code == 200) {
                                    SendBus.sendBus("UP_UP_PUSH_MINE_JXS", null)
                                    finish()
                                    ToastUtils.show("您的经销产品更新成功")
                                    AppHelper.setUmOnclick(73)
                                } else {
                                    ToastUtils.show("您的经销产品更新失败,请重试!")
                                }
                            }, {
                                // A network or parse error takes the same failure path as a
                                // non-200 code, leaving the form open for a retry.
                                WaitDialog.dismiss()
                                ToastUtils.show("您的经销产品更新失败,请重试!")
                            })
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger: SendBusManger) {
        // Only this message type opens the picker, e.g. with 4 images already listed the picker
        // allows 5 more.
        if (mSendBusManger.type == "ADAPTER_TO_IMG2") {
            Picture.goImgToMultipleImgs(this@UpdateShopActivity, 9 - mImgList.size)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 101 with RESULT_OK is handled, so a cancelled pick does nothing.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            val result = PictureSelector.obtainMultipleResult(data)
            zip(result, "图片上传中...")
        }
    }

    private fun zip(mList: List<LocalMedia>, mString: String) = runBlocking {
        // Reset before the batch so the count matches only this batch's uploads.
        mCurrSize = 0
        WaitDialog.show(this@UpdateShopActivity, mString)
        for (item in mList) {
            var path: String
            // Below Android Q the real path is read directly; from Q on the androidQToPath copy is
            // used.
            path = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                item.realPath
            } else {
                item.androidQToPath
            }
            Luban.with(this@UpdateShopActivity)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(com.lorneria.android.bsl.tool.path)
                .filter(CompressionPredicate { p ->
                    !TextUtils.isEmpty(p) && !p.lowercase(Locale.ROOT).endsWith(".gif")
                })

                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(index: Int, file: File) {
                        // Each success starts one upload and passes the whole batch size so the
                        // uploader knows when the batch is finished.
                        upImg2QiNiu(file.path, mList.size)
                    }

                    override fun onError(index: Int, e: Throwable) {
                        // A single compression failure closes the wait dialog for the whole batch
                        // and shows the error message.
                        WaitDialog.dismiss()
                        showWarnTipDialog(e.message)
                    }
                }).launch()
        }
    }

    fun upImg2QiNiu(mFilePath: String, mSize: Int) {
        // Runs once per uploaded file; each call adds one URL to mImgList and redraws the grid.
        val mQNCompletionHandler = UpCompletionHandler { key, info, _ ->
            if (info.statusCode == 200) {
                // Counted only on success, e.g. with 3 picked files the dialog closes on the third
                // success.
                mCurrSize++
                mImgList.add(QiNiuInitialize.DOMAIN + key)
                mShowImgAdapter.setListData(mImgList)
                // The dialog is dismissed only once every image in the batch has uploaded. A
                // failed upload is not counted, so that batch never reaches mSize.
                if (mSize == mCurrSize) {
                    WaitDialog.dismiss()
                }
            } else {
                WaitDialog.dismiss()
                ToastUtils.show("图片上传失败,请重新上传~")
            }
        }
        try {
            // The key is a timestamp plus a random UUID with a .png ending whatever the source
            // format; the stored URL is DOMAIN + key.
            QiNiuInitialize.getSingleton().put(
                mFilePath,
                "${System.currentTimeMillis()}_${UUID.randomUUID()}.png",
                QiNiuInitialize.getUpToken(),
                mQNCompletionHandler,
                null
            )
        } catch (e: Exception) {
            // A synchronous failure of put ends the wait and shows the same failure toast as a
            // non-200 upload.
            e.printStackTrace()
            WaitDialog.dismiss()
            ToastUtils.show("图片上传失败,请重新上传~")
        }
    }

    /**
     * Joins with commas, e.g. [a, b, c] becomes "a,b,c" and an empty list gives "", which fails
     * the image check on submit.
     */
    private fun getString(mDataString: List<String>): String {
        val result = StringBuilder()
        val len = mDataString.size
        for (i in 0 until len) {
            //每个元素间添加分隔符
            if (result.isNotEmpty()) {
                result.append(",")
            }
            result.append(mDataString[i])
        }
        return result.toString()
    }
}
