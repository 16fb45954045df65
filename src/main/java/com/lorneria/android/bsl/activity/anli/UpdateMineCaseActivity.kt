/*
 * Lets the user edit or delete one of their existing cases. initView binds the views and click
 * handlers. initData loads the case by the CASE_ID extra, and setDataView and setJsonDialog then
 * fill the text fields, spec fields and image grid. Spec changes come back through onChoose. New
 * images arrive through onActivityResult, are compressed in zip and uploaded in uploadImage, and
 * each resulting URL is appended to mImgsList, which the grid and the final submit share. upData
 * validates the form and sends it. Event-bus messages handled in onGetUpImg update the community
 * fields and open the image picker.
 */
package com.lorneria.android.bsl.activity.anli

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.SelectDialog
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.ShowImgAdapter2
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.CaseListDecModel
import com.lorneria.android.bsl.model.CaseListModelExt
import com.lorneria.android.bsl.model.UpCaseModel2
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.Picture
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.path
import com.lorneria.android.bsl.tool.qiniu.QiNiuInitialize
import com.lorneria.android.bsl.view.dialog.UpDatePushCaseDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import kotlinx.coroutines.runBlocking

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.File
import java.util.Locale
import java.util.UUID

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Implements the spec dialog's callback so that a choice made in UpDatePushCaseDialog lands in
 * onChoose.
 */
@BindEventBus
class UpdateMineCaseActivity : BaseActivity(), UpDatePushCaseDialog.IOnClickInterface {

  private lateinit var mEdTitle: EditText
  private lateinit var mEdContent: EditText
  private lateinit var mDoorTv: TextView
  private lateinit var mBudgetTv: TextView
  private lateinit var mAreaTv: TextView
  private lateinit var mStyleTv: TextView
  private lateinit var mZhuangXiuTv: TextView
  private lateinit var tvArea: TextView
  private var mPushCaseDialog: UpDatePushCaseDialog? = null

  /**
   * Counts successful uploads in the current batch; zip resets it to 0, and uploadImage compares
   * it with the batch size to decide when to close the wait dialog.
   */
  var mCurrSize = 0

  private lateinit var mRecyclerView: RecyclerView
  /**
   * Image URLs in grid order: loaded ones first, then uploads in the order they complete; joined
   * into mStringImages before each submit.
   */
  private var mImgsList: MutableList<String> = ArrayList()
  /**
   * Stays empty until the dialog reports a choice; while empty, upData re-parses the spec JSON the
   * case was loaded with.
   */
  private var mData: List<CaseListModelExt> = ArrayList()

  private lateinit var mShowImgAdapter: ShowImgAdapter2

  private var mStringImages: String? = null

  private lateinit var mLayoutView: NestedScrollView
  private lateinit var mXiaoQu: TextView
  private var mCaseId: String? = null
  /**
   * Assigned only when the detail request returns data; setDataView, setJsonDialog and upData's
   * spec fallback all read it, so they must not run before that.
   */
  private lateinit var mDataBean: CaseListDecModel.DataBean

  /**
   * Uses mLayoutView, so initView must have bound it first; a missing CASE_ID extra makes the !!
   * below throw.
   */
  override fun initData() {
    showPagerStatus(mLayoutView).showLoading()
    mCaseId = intent.getStringExtra("CASE_ID")
    Net.get2.getCaseIdDec(mCaseId!!)
      .compose(RxSchedulers.ioToMain())
      .subscribe({
        // A response with null data shows the empty state and leaves mDataBean unassigned.
        if (it.data != null) {
          showPagerStatus(mLayoutView).showContent()
          mDataBean = it.data
          setDataView()
        } else {
          showPagerStatus(mLayoutView).showEmpty()
        }
      }, {
        showPagerStatus(mLayoutView).showError()
      })
  }

  /**
   * Copies the loaded case into the form; mImgsList is appended to, not cleared, so each call adds
   * the images again.
   */
  private fun setDataView() {
    mEdContent.setText(mDataBean.content)
    mEdTitle.setText(mDataBean.title)
    // villageName must hold two parts joined by '@', e.g. "A@B" puts A in tvArea and B in mXiaoQu;
    // upData rebuilds the same format.
    tvArea.text = mDataBean.villageName.split("@")[0]
    mXiaoQu.text = mDataBean.villageName.split("@")[1]
    setJsonDialog()
    var mUpImgs = mDataBean.image
    // image is a comma-separated list; empty pieces are skipped, so "a,,b," yields [a, b].
    for (v in mUpImgs.split(",")) {
      if (v.isNotEmpty()){
        mImgsList.add(v)
      }
    }
    mShowImgAdapter.setListData(mImgsList)
  }

  /**
   * Parses the case's spec JSON, builds one shared dialog and shows the currently checked values;
   * if parsing yields null or an empty list it returns early and the five spec fields get no click
   * handlers.
   */
  private fun setJsonDialog() {
      try {
          var mData = JsonParseUtils.parseJsonArray2List(
              JsonParseUtils.getJSONArray(mDataBean.specDate),
              CaseListModelExt::class.java
          )
          if (mData == null || mData.isEmpty()) return
          mPushCaseDialog = UpDatePushCaseDialog(this, mData)
          mPushCaseDialog!!.setOnClickInterface(this)

          // Each spec field opens the same dialog with its own type 0 to 4, the same numbering
          // onChoose uses to pick the field to update.
          mDoorTv.setOnClickListener {
              mPushCaseDialog!!.setType(0)
              mPushCaseDialog!!.show()
          }

          mAreaTv.setOnClickListener {
              mPushCaseDialog!!.setType(1)
              mPushCaseDialog!!.show()
          }

          mBudgetTv.setOnClickListener {
              mPushCaseDialog!!.setType(2)
              mPushCaseDialog!!.show()
          }

          mStyleTv.setOnClickListener {
              mPushCaseDialog!!.setType(3)
              mPushCaseDialog!!.show()
          }

          mZhuangXiuTv.setOnClickListener {
              mPushCaseDialog!!.setType(4)
              mPushCaseDialog!!.show()
          }

          // Show the checked item of each spec on its matching field
          for (vCaseListModelExt in mData) {
              // Specs are matched by name against the fixed labels below; unmatched names are
              // ignored, and if several items are checked the last one wins.
              if (vCaseListModelExt.specName == null) continue
              when (vCaseListModelExt.specName) {
                  "户型" -> {
                      for (vDataBeanExt in vCaseListModelExt.items) {
                          if (vDataBeanExt.check) {
                              mDoorTv.text = vDataBeanExt.specItemName
                          }
                      }
                  }
                  "花费" -> {
                      for (vDataBeanExt in vCaseListModelExt.items) {
                          if (vDataBeanExt.check) {
                              mBudgetTv.text = vDataBeanExt.specItemName
                          }
                      }
                  }
                  "面积" -> {
                      for (vDataBeanExt in vCaseListModelExt.items) {
                          if (vDataBeanExt.check) {
                              mAreaTv.text = vDataBeanExt.specItemName
                          }
                      }
                  }
                  "风格" -> {
                      for (vDataBeanExt in vCaseListModelExt.items) {
                          if (vDataBeanExt.check) {
                              mStyleTv.text = vDataBeanExt.specItemName
                          }
                      }
                  }
                  "家装阶段" -> {
                      for (vDataBeanExt in vCaseListModelExt.items) {
                          if (vDataBeanExt.check) {
                              mZhuangXiuTv.text = vDataBeanExt.specItemName
                          }
                      }
                  }
              }
          }
      } catch (e: Exception) {
          // Any parse or lookup failure is only logged, leaving the fields set before the failure
          // as they are.
          Logger.d(e.message)
      }
  }


  override fun initView() {
    mEdTitle = getViewId(R.id.caseEd)
    mEdContent = getViewId(R.id.caseContent)
    mDoorTv = getViewId(R.id.mDoorTv)
    mBudgetTv = getViewId(R.id.mBugetTv)
    mAreaTv = getViewId(R.id.mAreaTv)
    tvArea = getViewId(R.id.tvArea)
    mStyleTv = getViewId(R.id.mStyleTv)

    mRecyclerView = getViewId(R.id.rvImgFragment)
    mLayoutView = getViewId(R.id.mNestedScrollView)
    mZhuangXiuTv = getViewId(R.id.zhuangxiujindu)
    mXiaoQu = getViewId(R.id.tvArea1)

    // Three-column image grid.
    mRecyclerView.layoutManager = GridLayoutManager(this, 3)
    mShowImgAdapter = ShowImgAdapter2(this)
    mRecyclerView.adapter = mShowImgAdapter

    initClick()
  }

  /**
   * Binds the community fields, the two submit buttons and the title bar.
   */
  private fun initClick() {
    // Both community fields open AddCaseAreaActivity and pass the current mXiaoQu text under
    // "key".
    tvArea.setOnClickListener {
        if (!isFastClick()){
            var mIntent = Intent(this,AddCaseAreaActivity::class.java)
            mIntent.putExtra("key",mXiaoQu.text.toString())
            startActivity(mIntent)
        }
    }
    mXiaoQu.setOnClickListener {
        if (!isFastClick()){
            var mIntent = Intent(this,AddCaseAreaActivity::class.java)
            mIntent.putExtra("key",mXiaoQu.text.toString())
            startActivity(mIntent)
        }
    }
    // Rebuilds the image string from mImgsList before upData validates it; this button submits
    // with status 1.
    getViewId<TextView>(R.id.backpager).setOnClickListener {
        if (!isFastClick()){
            mStringImages = getString(mImgsList)
            upData(1)
        }
    }

    // Same as above, but submits with status 2.
    getViewId<TextView>(R.id.lookorder).setOnClickListener {
        if (!isFastClick()){
            mStringImages = getString(mImgsList)
            upData(2)
        }
    }
    getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
      override fun onLeftClick(titleLayout: View) {
        finish()
      }

      override fun onTitleClick(titleLayout: View) {}
      // Asks for confirmation before deleting the case.
      override fun onRightClick(titleLayout: View) {
        SelectDialog.show(this@UpdateMineCaseActivity,
          "温馨提示",
          "是否删除案例?",
          "删除",
          DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            // On code 200 it broadcasts UP_UP_PUSH_MINE_CASE and closes; any other code shows the
            // server message.
            Net.get.delCase(mCaseId)
              .compose(RxSchedulers.ioToMain())
              .subscribe {
                if (it.code == 200) {
                  SendBus.sendBus("UP_UP_PUSH_MINE_CASE", null)
                  ToastUtils.show("案例已删除")
                  finish()
                } else {
                  ToastUtils.show(it.message)
                }
              }
          },
          "取消",
          DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }
        )
      }

    })
  }


  override fun layoutId(): Int = R.layout.activity_updateminecase

  /**
   * Keeps the dialog's whole spec list so upData sends it, and writes the chosen name into the
   * field that matches type.
   */
  override fun onChoose(name: String, type: Int, mData: List<CaseListModelExt>) {
      this.mData = mData
      when (type) {
          0 -> {
              mDoorTv.text = name
          }
          1 -> {
              mAreaTv.text = name
          }
          2 -> {
              mBudgetTv.text = name
          }
          3 -> {
              mStyleTv.text = name
          }
          4 -> {
              mZhuangXiuTv.text = name
          }
      }
  }

  /**
   * Handles two bus message types; any other type is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onGetUpImg(mSendBusManger: SendBusManger) {
      if (mSendBusManger.type == "UP_CITY_PUSH_MINE_CASE") {
          // The payload is "area,community" separated by a comma, e.g. "A,B"; a payload without a
          // second part throws, which is caught and prompts the user to pick again.
          val mList = (mSendBusManger.t as String).split(",")
          try {
              tvArea.text = mList[0]
              mXiaoQu.text = mList[1]
          } catch (e: Exception) {
              ToastUtils.show("请重新选择小区!")
          }
      }
      if (mSendBusManger.type == "ADAPTER_TO_IMG2") {
          // Asks the picker only for the remaining slots of nine, e.g. 4 images already present
          // leaves 5.
          Picture.goImgToMultipleImgs(this, 9 - mImgsList.size)
      }
  }

  /**
   * Only RESULT_OK with request code 101 is handled; picked media go straight to compression and
   * upload.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      super.onActivityResult(requestCode, resultCode, data)
      when (resultCode) {
          RESULT_OK -> when (requestCode) {
              101 ->{
                  val resultMulti = PictureSelector.obtainMultipleResult(data)
                  zip(resultMulti, "图片上传中...")
              }
          }
      }
  }

  /**
   * Starts a batch: resets the success counter, shows the wait dialog, then compresses each picked
   * item and uploads each compressed file with the batch size, e.g. 3 picks close the dialog after
   * the third success.
   */
  private fun zip(mList: List<LocalMedia>, mString: String) {
      runBlocking {
          mCurrSize = 0
          WaitDialog.show(this@UpdateMineCaseActivity, mString)
          for (media in mList) {
              // Below API 29 the real path is used; from API 29 on, the Android Q path is used.
              val mediaPath =
                  if (Build.VERSION.SDK_INT < 29) media.realPath else media.androidQToPath
              // Luban leaves files under 100 KB uncompressed, and the filter excludes empty paths
              // and GIF files from compression.
              Luban.with(this@UpdateMineCaseActivity)
                  .load(mediaPath)
                  .ignoreBy(100)
                  .setTargetDir(path)
                  .filter { path ->
                      !(TextUtils.isEmpty(path) || path.lowercase(Locale.ROOT)
                          .endsWith(".gif"))
                  }
                  .setCompressListener(object : OnCompressListener {
                      override fun onStart() {}
                      override fun onSuccess(index: Int, file: File) {
                          uploadImage(file.path, mList.size)
                      }

                      // A compression error ends the wait and shows the error message.
                      override fun onError(index: Int, e: Throwable) {
                          WaitDialog.dismiss()
                          showWarnTipDialog(e.message)
                      }
                  }).launch()
          }
      }
  }

  /**
   * Uploads one file to Qiniu under a key made from the current time in milliseconds, an
   * underscore and a random UUID with .png, e.g. "1700000000000_<uuid>.png"; the stored URL is
   * QiNiuInitialize.DOMAIN plus that key.
   */
  private fun uploadImage(mFilePath: String, mSize: Int) {
      val handler = UpCompletionHandler { key, info: ResponseInfo, response ->
          if (info.statusCode == 200) {
              // The adapter is refreshed on every success; the dialog is dismissed only when
              // successes equal the batch size.
              mCurrSize++
              mImgsList.add(QiNiuInitialize.DOMAIN + key)
              mShowImgAdapter.setListData(mImgsList)
              if (mSize == mCurrSize) {
                  WaitDialog.dismiss()
              }
          } else {
              // Any non-200 status closes the wait dialog at once, even if other files in the
              // batch are still uploading.
              WaitDialog.dismiss()
              ToastUtils.show("图片上传失败,请重新上传~")
          }
      }
      try {
          // An exception from the setup or from put is handled like a failed upload.
          var uploadManager: UploadManager = QiNiuInitialize.getSingleton()
          uploadManager.put(
              mFilePath,
              (System.currentTimeMillis()).toString() + "_" + UUID.randomUUID().toString() + ".png",
              QiNiuInitialize.getUpToken(),
              handler,
              null
          )
      } catch (e: Exception) {
          e.printStackTrace()
          WaitDialog.dismiss()
          ToastUtils.show("图片上传失败,请重新上传~")
      }
  }

  /**
   * Checks the form in a fixed order (title, layout, area, budget, style, content, images,
   * community) and shows the message for the first empty one; only a complete form is sent.
   */
  private fun upData(mType: Int) {
      if (mEdTitle.text.isNotEmpty()) {
          if (mDoorTv.text.toString().isNotEmpty()) {
              if (mAreaTv.text.toString().isNotEmpty()) {
                  if (mBudgetTv.text.toString().isNotEmpty()) {
                      if (mStyleTv.text.toString().isNotEmpty()) {
                          if (mEdContent.text.isNotEmpty()) {
                              if (mStringImages.isNullOrEmpty()) {
                                  showWarnTipDialog("请上传图片")
                                  return
                              }
                              if (tvArea.text.isEmpty()) {
                                  showWarnTipDialog("请选择小区")
                                  return
                              }
                              WaitDialog.show(this@UpdateMineCaseActivity, "修改中...")

                              var mUpModel = UpCaseModel2()
                              mUpModel.articleId = mCaseId

                              // Rebuilds the "area@community" format that setDataView splits.
                              mUpModel.villageId = tvArea.text.toString() + "@" + mXiaoQu.text.toString()

                              mUpModel.content = mEdContent.text.toString()

                              // 1 or 2, depending on which button was pressed.
                              mUpModel.status = mType

                              mUpModel.title = mEdTitle.text.toString()

                              mUpModel.image = mStringImages

                              // Without a new choice, send back the spec data the case was loaded with
                              mUpModel.specDate =
                                  if (mData.isEmpty()) {
                                      JsonParseUtils.parseJsonArray2List(
                                          JsonParseUtils.getJSONArray(mDataBean.specDate),
                                          CaseListModelExt::class.java
                                      )
                                  } else mData

                              // Success broadcasts UP_UP_PUSH_MINE_CASE and closes the screen; a
                              // server error or request failure keeps the form open and shows the
                              // message.
                              Net.get.upDataCase(mUpModel)
                                  .compose(RxSchedulers.ioToMain())
                                  .subscribe(
                                      {
                                          WaitDialog.dismiss()
                                          if (it.code == 200) {
                                              SendBus.sendBus("UP_UP_PUSH_MINE_CASE", null)
                                              ToastUtils.show("案例修改成功~")
                                              finish()
                                          } else {
                                              ToastUtils.show(it.message)
                                          }
                                      },
                                      {
                                          WaitDialog.dismiss()
                                          ToastUtils.show(it.message)
                                      }
                                  )
                          } else {
                              showWarnTipDialog("请输入装修总结")
                          }
                      } else {
                          showWarnTipDialog("请选择装修风格")
                      }
                  } else {
                      showWarnTipDialog("请选择预算")
                  }
              } else {
                  showWarnTipDialog("请选择面积")
              }
          } else {
              showWarnTipDialog("请选择户型")
          }
      } else {
          showWarnTipDialog("请输入标题")
      }
  }

  /**
   * Joins the list with commas and no trailing separator, e.g. [a, b, c] gives "a,b,c"; an empty
   * list gives an empty string, which upData rejects as no image.
   */
  private fun getString(mDataString: List<String>): String {
      var mStringBuilder = StringBuilder()
      for (i in mDataString.indices) {
          if (mStringBuilder.isNotEmpty()) {
              mStringBuilder.append(",")
          }
          mStringBuilder.append(mDataString[i])
      }
      return mStringBuilder.toString()
  }
}
