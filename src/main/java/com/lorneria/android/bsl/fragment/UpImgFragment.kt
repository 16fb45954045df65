/*
 * Lets a host screen pick images, show them in a three-column grid, then compress and upload each
 * one to Qiniu storage and report the resulting URLs over the event bus. Picks and deletions
 * arrive as SendBusManger events from the grid adapter, and the picker result arrives in
 * onActivityResult, which passes the list to zip. zip compresses each image with Luban and gives
 * each compressed file to uploadImage, which collects URLs until every image in the batch has
 * succeeded. mBatch, mCurrSize and mSendListImg are shared by these steps, and each new batch
 * resets them.
 */
package com.lorneria.android.bsl.fragment

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.anli.PushMineCaseActivity
import com.lorneria.android.bsl.activity.jxs.PushShopActivity
import com.lorneria.android.bsl.activity.qg.PushQiuGouActivity
import com.lorneria.android.bsl.activity.setting.FeekBackActivity
import com.lorneria.android.bsl.adapter.ShowImgAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.order.CommentShopActivity
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.Picture
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.getPath
import com.lorneria.android.bsl.tool.qiniu.QiNiuInitialize
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.util.UUID

@BindEventBus
class UpImgFragment : BaseFragment() {
    /**
     * Storage and camera permissions are requested when the view is set up and checked again
     * before the picker opens.
     */
    private val perms = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    private lateinit var mShowImgAdapter: ShowImgAdapter
    private lateinit var mRecyclerView: RecyclerView
    /**
     * The selection shown in the grid. Each picker result replaces it rather than adding to it.
     */
    private var mList: MutableList<LocalMedia> = ArrayList()
    private var mMaxNum = 9//本地选择的图片数量
    private var mId = ""
    /**
     * Public URLs of images uploaded in the current batch, in the order the uploads finish rather
     * than the order they were picked.
     */
    var mSendListImg: MutableList<String> = ArrayList()
    private var mActivity: Class<*>? = null//当前界面
    /**
     * Only successful uploads increment this. uploadImage compares it with the batch size.
     */
    var mCurrSize = 0//已上传成功的图片数量
    /**
     * zip increments this. Callbacks capture its value and return early when it no longer matches,
     * so results from a replaced batch never change the shared counters or the URL list.
     */
    private var mBatch = 0//当前批次

    override fun lazyLoad() {

    }

    override fun initView() {
        checkPermission()

        // Assumes BaseFragment has already inflated mRootView before initView runs.
        mRecyclerView = mRootView!!.findViewById(R.id.rvImgFragment)
        mRecyclerView.layoutManager = GridLayoutManager(context, 3)
        // The adapter was created in onAttach, which runs before the view is built, so this
        // lateinit is already set.
        mRecyclerView.adapter = mShowImgAdapter
    }

    private fun checkPermission() {
        XXPermissions.with(context)
            .permission(perms)
            .request(object : OnPermissionCallback {
                // A grant does nothing here. The user has to tap the grid again to open the
                // picker.
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {

                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_up_imgs
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host class sets the image limit and decides which tag is used when uploads finish.
        // If the context is not an AppCompatActivity, this cast throws. Any other host keeps a
        // limit of 9.
        mActivity = (context as AppCompatActivity).javaClass
        if (mActivity == PushQiuGouActivity::class.java) {
            mMaxNum = 9
            mId = "1452154839606243329"
        }
        if (mActivity == PushMineCaseActivity::class.java) {
            mMaxNum = 9
            mId = "1449217181112442882"
        }
        if (mActivity == PushShopActivity::class.java) {
            mMaxNum = 9
            mId = "1449219843983777793"
        }
        if (mActivity == FeekBackActivity::class.java) {
            mMaxNum = 3
            mId = "1449219524759494658"
        }
        if (mActivity == CommentShopActivity::class.java) {
            mMaxNum = 9
            mId = "1456875861618262018"
        }
        // The adapter is built only after the host check, so it receives the final limit, for
        // example 3 for FeekBackActivity.
        mShowImgAdapter = ShowImgAdapter(context, mMaxNum)
        mShowImgAdapter.setListData(mList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "ADAPTER_TO_IMG") {
            if (context != null) {
                // If permissions are missing, the picker stays closed and only the request is
                // repeated.
                if (XXPermissions.isGranted(activity, perms)) {
                    Picture.goImgToMultipleImgs(this, mMaxNum, mList)
                } else {
                    checkPermission()
                }
            }
        }
        if (mSendBusManger.type == "ADAPTER_DEL_IMG") {
            // After a deletion, every image still in the adapter is compressed and uploaded again
            // as a new batch, so the reported URLs match what remains.
            zip(mShowImgAdapter.getListData(), "图片删除中...")
        }
    }

    override fun initImmersionBar() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                101 -> {
                    val list = PictureSelector.obtainMultipleResult(data)

                    // mList is replaced here, so the adapter and zip both work on the new
                    // selection.
                    mList = list
                    mShowImgAdapter.setListData(mList)

                    zip(mList, "图片上传中...")
                }
            }
        }
    }
    private fun zip(mList: List<LocalMedia>, mString: String) {
        // The loop only starts the work. Results come back later through the Luban and Qiniu
        // listeners, and the wait dialog stays up until one of them dismisses it.
        runBlocking {

            mSendListImg.clear()
            mCurrSize = 0
            // Starting a new batch makes any compress or upload callbacks still pending from the
            // previous batch return without effect.
            mBatch++
            val batch = mBatch

            WaitDialog.show(context, mString)

            for (i in mList) {
                // Below API 29, the real file path is used. From API 29 on, the path from
                // androidQToPath is used instead.
                var compressPath: String = if (Build.VERSION.SDK_INT < 29) {
                    i.realPath
                } else {
                    i.androidQToPath
                }
                Luban.with(context)
                    .load(compressPath)
                    .ignoreBy(100)
                    .setTargetDir(getPath())
                    .filter(object : CompressionPredicate {
                        override fun apply(path: String?): Boolean {
                            // Empty paths and GIF files fail this predicate, so Luban does not
                            // compress them.
                            return !(TextUtils.isEmpty(path) || path!!.lowercase().endsWith(".gif"))
                        }

                    })
                    .setCompressListener(object : OnCompressListener {
                        override fun onStart() {}

                        override fun onSuccess(index: Int, file: File) {
                            // A compression from an older batch is dropped before it can start an
                            // upload.
                            if (batch != mBatch) return
                            compressPath = file.path
                            // The selection size is the expected total. For example, with 3 picked
                            // images, each upload is told to expect 3.
                            uploadImage(compressPath, mList.size)
                        }

                        override fun onError(index: Int, e: Throwable) {
                            // Any compression error closes the dialog. The batch then never
                            // reaches its total, so no URL list is sent.
                            WaitDialog.dismiss()
                            showWarnTipDialog(e.message)
                        }
                    }).launch()
            }
        }
    }

    /**
     * Uploads one file under a fresh key. Its handler counts successes and, when the count reaches
     * mSize, sends mSendListImg tagged for the host screen.
     */
    fun uploadImage(mFilePath: String, mSize: Int) {
        val batch = mBatch
        val handler = object : UpCompletionHandler {
            override fun complete(key: String, info: ResponseInfo, res: JSONObject?) {
                if (batch != mBatch) return
                if (info.statusCode == 200) {
                    mCurrSize++
                    mSendListImg.add(QiNiuInitialize.DOMAIN + key)
                    // With mSize 3, the first two successes only add URLs. The third makes
                    // mCurrSize 3 and triggers the send.
                    if (mSize == mCurrSize) {

                        // Each host compares against its own class, so exactly one of these
                        // branches matches for a known host.
                        if (mActivity === PushMineCaseActivity::class.java) {//自建案例-推案例
                            WaitDialog.dismiss()
                            SendBus.sendBus("UP_IMG_PUSH_MINE_CASE", mSendListImg)
                        }
                        if (mActivity === PushShopActivity::class.java) {
                            WaitDialog.dismiss()
                            SendBus.sendBus("UP_IMG_PUSH_MINE_CASE", mSendListImg)
                        }
                        if (mActivity === FeekBackActivity::class.java) {//意见反馈
                            WaitDialog.dismiss()
                            SendBus.sendBus("UP_IMG_FEED_BACK", mSendListImg)
                        }
                        if (mActivity === PushQiuGouActivity::class.java) { //发布供求
                            WaitDialog.dismiss()
                            SendBus.sendBus("UP_IMG_PUSH_QIU_GOU", mSendListImg)
                        }
                        if (mActivity === CommentShopActivity::class.java) { //我的订单-发布评价
                            WaitDialog.dismiss()
                            SendBus.sendBus("UP_IMG_FEED_BACK1", mSendListImg)
                        }
                    }
                } else {
                    // A failed upload stops counting toward mSize, so this batch never sends its
                    // list. Picking or deleting again starts a new batch.
                    WaitDialog.dismiss()
                    ToastUtils.show("图片上传失败,请重新上传~")
                }
            }
        }

        try {
            QiNiuInitialize.getSingleton().put(
                mFilePath,
                System.currentTimeMillis().toString() + "_" + UUID.randomUUID().toString() + ".png",
                QiNiuInitialize.getUpToken(),
                handler,
                null
            )
        } catch (e: Exception) {
            // Exceptions thrown by put itself are handled here. Upload failures reported through
            // the handler go to its else branch instead.
            e.printStackTrace()
            WaitDialog.dismiss()
            ToastUtils.show("图片上传失败,请重新上传~")
        }
    }
}
