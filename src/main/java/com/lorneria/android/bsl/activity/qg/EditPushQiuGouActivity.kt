/*
 * Lets the user edit an existing purchase request that arrives as JSON in the "key" intent extra,
 * and resubmit it. initData fills the product list, text box, image grid and selected tag from the
 * parsed EditQgModel, and it uses views set up in initView, so those must exist first. The title
 * bar's right button checks the input, builds a SubmmitQgModel from the current screen state and
 * sends it with Net.get.upDateMyQg. New images go from an event-bus request to the picker, then to
 * Luban compression, then to a Qiniu upload per file. mImgList is shared by the image grid, the
 * picker limit and the submit step, and mCurrSize counts the uploads of the current batch.
 */
package com.lorneria.android.bsl.activity.qg

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.DetailsActivity
import com.lorneria.android.bsl.adapter.FlowLayoutAdapter
import com.lorneria.android.bsl.adapter.PushQiuGouDeAdapter
import com.lorneria.android.bsl.adapter.ShowImgAdapter3
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.file.getLabesData
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.EditQgModel
import com.lorneria.android.bsl.model.OkOrderModel
import com.lorneria.android.bsl.model.SubmmitQgModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.Picture
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.asColor
import com.lorneria.android.bsl.tool.getPath
import com.lorneria.android.bsl.tool.qiniu.QiNiuInitialize
import com.lorneria.android.bsl.view.GridDividerItemDecoration
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.qiniu.android.storage.UpCompletionHandler
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger
import java.io.File
import java.math.BigDecimal
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

@BindEventBus
class EditPushQiuGouActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_push_qiugou2
    }

    /**
     * Text of the selected tag. It starts as the model's typeName, changes when a tag is tapped,
     * and is sent as typeName on submit.
     */
    var mSbCheck: String? = null
    private lateinit var mTitle: TitleBar
    lateinit var mAd: PushQiuGouDeAdapter
    private lateinit var mRcy: RecyclerView
    lateinit var mContent: EditText//内容编辑框
    private lateinit var mImgRecyclerView: RecyclerView//图片显示列表
    private lateinit var mFlowLayoutView: RecyclerView
    /**
     * Product rows converted from the model's products and handed to mAd.
     */
    private var mListData: MutableList<OkOrderModel> = ArrayList()
    private lateinit var mShowImgAdapter: ShowImgAdapter3//显示图片列表adapter
    /**
     * Image URLs, both those loaded from the model and those uploaded here. They are joined with
     * commas on submit, and their count sets how many more the picker may choose.
     */
    var mImgList: MutableList<String> = ArrayList()//图片文件地址
    private val mFlowLayoutAdapter: FlowLayoutAdapter by lazy { FlowLayoutAdapter() }
    lateinit var mModel: EditQgModel

    override fun initData() {
        val intent = intent.getStringExtra("key")
        // If the extra is missing or empty, nothing is loaded and the screen stays blank.
        if (!intent.isNullOrEmpty()) {
            mModel = JsonParseUtils.json2Obj(intent, EditQgModel::class.java) as EditQgModel
            mListData.clear()
            mModel.products.forEach {
                val okOrderModel = OkOrderModel()
                okOrderModel.image = it.image
                okOrderModel.goodsName = it.productName
                // The price string is parsed through BigDecimal, so "12.50" becomes 12.5. A
                // non-numeric stock makes toInt throw NumberFormatException.
                okOrderModel.price = BigDecimal(it.price).toDouble()
                okOrderModel.goodsNum = it.stock.toInt()
                okOrderModel.goodsId = it.productId
                mListData.add(okOrderModel)
            }
            mAd.setList(mListData)
            mContent.setText(mModel.content)
            // Empty pieces are skipped, so "a,,b," gives [a, b] and an empty image string adds
            // nothing.
            mModel.image.split(",").forEach {
                if (it.isNotEmpty()) {
                    mImgList.add(it)
                }
            }
            mShowImgAdapter.setListData(mImgList)
            mSbCheck = mModel.typeName
            mFlowLayoutAdapter.setList(getLabesData())
            // Selects the tag whose text equals typeName. If several match, the last one wins, and
            // if none match, no index is set.
            for (i in 0 until mFlowLayoutAdapter.data.size) {
                if (mFlowLayoutAdapter.data[i].txt == mSbCheck) {
                    mFlowLayoutAdapter.setIndex(i)
                }
            }
        }
    }


    override fun initView() {
        mTitle = getViewId(R.id.title) as TitleBar
        mImgRecyclerView = getViewId(R.id.imgView) as RecyclerView
        mFlowLayoutView = getViewId(R.id.rvFlow) as RecyclerView
        mFlowLayoutView.layoutManager = GridLayoutManager(this, 4)
        mFlowLayoutView.adapter = mFlowLayoutAdapter
        mFlowLayoutView.addItemDecoration(GridDividerItemDecoration(20, 20, asColor(R.color.white)))
        //显示图片列表
        mImgRecyclerView.layoutManager = GridLayoutManager(this, 3)
        mShowImgAdapter = ShowImgAdapter3(this)
        mImgRecyclerView.adapter = mShowImgAdapter
        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {}
            override fun onRightClick(v: View?) {
                // The joined image string is built before the checks, so it is refreshed on every
                // tap.
                mStrings = getString(mImgList)
                if (mContent.text.toString().isEmpty()) {
                    ToastUtils.show("请输入您的内容")
                    return
                }
                if (TextUtils.isEmpty(mStrings)) {
                    ToastUtils.show("请上传您的图片")
                    return
                }
                val data = SubmmitQgModel()
                data.content = mContent.text.toString()
                data.userId = AppHelper.getUserId
                data.status = "2"
                data.image = mStrings
                data.demandId = mModel.demandId
                data.typeName = mSbCheck
                val mListPbean: MutableList<SubmmitQgModel.ProductsBean> = ArrayList()
                mListPbean.clear()
                // Rows are read from the adapter's current data, with numbers turned into strings,
                // so price 12.5 is sent as "12.5".
                mAd.data.forEach {
                    val mBean = SubmmitQgModel.ProductsBean()
                    mBean.image = it.image
                    mBean.productName = it.goodsName
                    mBean.stock = "" + it.goodsNum
                    mBean.price = "" + it.price
                    mBean.goodId = "" + it.goodsId
                    mListPbean.add(mBean)
                }
                data.products = mListPbean
                WaitDialog.show(this@EditPushQiuGouActivity, "修改中...")
                // On success the dialog closes, "QG_REFRESH" is posted on the bus and the screen
                // finishes. On error only the error message is shown.
                Net.get.upDateMyQg(data).compose(RxSchedulers.ioToMain()).subscribe({
                    WaitDialog.dismiss()
                    SendBus.sendBus("QG_REFRESH", null)
                    ToastUtils.show("求购修改完成~")
                    finish()
                    AppHelper.setUmOnclick(71)
                }, {
                    WaitDialog.dismiss()
                    ToastUtils.show(it.message)
                })
            }
        })
        mTitle.title = "编辑求购"
        mTitle.rightTitle = "重新发布"
        mRcy = getViewId(R.id.rv2) as RecyclerView
        mContent = getViewId(R.id.mContent) as EditText
        mRcy.layoutManager = LinearLayoutManager(this)
        mAd = PushQiuGouDeAdapter()
        mRcy.adapter = mAd
        // Tapping a product opens DetailsActivity with its goodsId under "_ID".
        mAd.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, DetailsActivity::class.java).putExtra("_ID", mAd.data[position].goodsId))
        }
        // Single selection: the highlighted index and mSbCheck are updated together.
        mFlowLayoutAdapter.setOnItemClickListener { _, _, position ->
            mFlowLayoutAdapter.setIndex(position)
            mSbCheck = mFlowLayoutAdapter.data[position].txt
        }

    }

    /**
     * Runs on the main thread. "ADAPTER_TO_IMG3" opens the picker with the remaining room out of
     * 9, so with 4 images the user may pick 5 more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger: SendBusManger) {
        when (mSendBusManger.type) {
            "ADAPTER_TO_IMG3" -> Picture.goImgToMultipleImgs(this, 9 - mImgList.size)
        }
    }

    /**
     * 获取用户选择的图片
     */
    override protected fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 101 with RESULT_OK is handled. Cancelled results and other codes are
        // ignored.
        when (requestCode) {
            101 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val mProvinceList = PictureSelector.obtainMultipleResult(data)
                    //开始处理
                    zip(mProvinceList, "图片上传中...")
                }
            }
        }
    }

    /**
     * 图片压缩
     */
    private fun zip(mList: List<LocalMedia>, mString: String) {
        // Resets the batch counter so that the dismiss check in upImg2QiNiu compares only against
        // this batch. The wait dialog covers the whole batch.
        runBlocking {
            mCurrSize = 0
            WaitDialog.show(this@EditPushQiuGouActivity, mString)
            mList.forEach {
                // Below Android Q the real path is used, otherwise androidQToPath.
                val s: String = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    it.realPath
                } else {
                    it.androidQToPath
                }
                // Each selected file is compressed on its own into getPath(), and files under 100
                // KB are not compressed.
                Luban.with(this@EditPushQiuGouActivity)
                    .load(s)
                    .ignoreBy(100)
                    .setTargetDir(getPath())
                    .filter(object : CompressionPredicate {
                        override fun apply(path: String?): Boolean {
                            // Returns false for empty paths and for any path ending in ".gif",
                            // whatever the case.
                            return if (TextUtils.isEmpty(path)) false else !path!!.lowercase().endsWith(".gif")
                        }
                    })
                    .setCompressListener(object : OnCompressListener {
                        override fun onSuccess(index: Int, file: File) {
                            val path = file.path
                            // Each result is uploaded at once, and the batch size is passed so
                            // that the last success can close the dialog.
                            upImg2QiNiu(path, mList.size)
                        }

                        // A failure closes the shared dialog and shows a warning, while the other
                        // files in the batch carry on.
                        override fun onError(index: Int, e: Throwable) {
                            WaitDialog.dismiss()
                            showWarnTipDialog(e.message)
                        }

                        override fun onStart() {
                        }
                    }).launch()
            }
        }
    }

    /**
     * Number of successful uploads in the current batch, reset by zip.
     */
    var mCurrSize: Int = 0

    //mFilePath-图片地址 mSize-图片总数
    fun upImg2QiNiu(mFilePath: String, mSize: Int) {
        // On status 200 the URL is DOMAIN plus key, and the grid is refreshed. In a batch of 3,
        // the third success makes mCurrSize 3, which matches mSize and closes the dialog. Any
        // other status closes the dialog at once and leaves the counter unchanged.
        val mUpCompletionHandler = UpCompletionHandler { key, info, response ->
            if (info!!.statusCode == 200) {
                mCurrSize++
                mImgList.add(QiNiuInitialize.DOMAIN + key)
                mShowImgAdapter.setListData(mImgList)
                // The grid is refreshed on every success; the dialog is closed only once every
                // file in the batch has succeeded.
                if (mSize == mCurrSize) {
                    WaitDialog.dismiss()
                }
            } else {
                WaitDialog.dismiss()
                ToastUtils.show("图片上传失败,请重新上传~")
            }
        }
        // If put itself throws, the dialog is closed and the same failure toast is shown as for a
        // non-200 reply.
        try {
            // The key is the current time in milliseconds, a random UUID and ".png". The stored URL
            // is DOMAIN plus this key.
            QiNiuInitialize.getSingleton().put(mFilePath, System.currentTimeMillis().toString() + "_" + UUID.randomUUID().toString() + ".png", QiNiuInitialize.getUpToken(), mUpCompletionHandler, null)
        } catch (e: Exception) {
            e.printStackTrace()
            WaitDialog.dismiss()
            ToastUtils.show("图片上传失败,请重新上传~")
        }
    }

    /**
     * Joins with commas, adding one only when the builder already holds text, so leading empty
     * entries give no leading comma. ["a","b"] gives "a,b", and an empty list gives "", which
     * triggers the upload prompt.
     */
    private fun getString(mDataString: List<String>): String {
        val data = StringBuilder()
        for (i in mDataString.indices) {
            if (i > 0 && data.isNotEmpty()) {
                data.append(",")
            }
            data.append(mDataString[i])
        }
        return data.toString()
    }

    /**
     * Last joined image string, rebuilt on each submit tap and sent as image.
     */
    var mStrings: String? = null
}
