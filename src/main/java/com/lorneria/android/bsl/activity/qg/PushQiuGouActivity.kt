/*
 * Builds a purchase-request post from typed text, uploaded images, one progress label picked from
 * a four-column grid and a list of product rows, then sends it with Net.get.pushQg. Product rows
 * come from the "key" intent extra or from an "ADD_SHOP" bus event; both parse a JSON array of
 * OkOrderModel and replace the adapter's list. Image paths arrive through an "UP_IMG_PUSH_QIU_GOU"
 * bus event and are kept as one comma-joined string. mAd is created in initView, so initData needs
 * initView to have run first.
 */
package com.lorneria.android.bsl.activity.qg

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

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
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.file.getLabesData
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.OkOrderModel
import com.lorneria.android.bsl.model.SubmmitQgModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.asColor
import com.lorneria.android.bsl.view.GridDividerItemDecoration
import com.lorneria.android.bsl.view.dialog.AddPushDialog
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class PushQiuGouActivity : BaseActivity() {
  /**
   * Comma-joined image paths from the latest upload event; while null or empty, the title-bar
   * submit stops before any request is sent.
   */
  var mStrings: String? = null
  private lateinit var mTitle: TitleBar
  private lateinit var mRcy: RecyclerView
  lateinit var mAd: PushQiuGouDeAdapter
  /**
   * Text of the grid label last tapped; it is set only by the grid's click listener.
   */
  var mSbCheck: String? = null
  private lateinit var mFlowLayoutView: RecyclerView
  private val mFlowLayoutAdapter by lazy {
    FlowLayoutAdapter()
  }

  private val mAddPushDialog by lazy {
    AddPushDialog(this)
  }

  override fun layoutId(): Int = R.layout.activity_push_qiugou

  override fun initData() {
    val key = intent.getStringExtra("key")
    if (!key.isNullOrEmpty()) {
      val list =
        JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(key), OkOrderModel::class.java)
      mAd.setList(list)
    }
  }

  override fun initView() {
    mTitle = getViewId(R.id.title) as TitleBar
    mFlowLayoutView = getViewId(R.id.rvFlow) as RecyclerView
    mFlowLayoutView.layoutManager = GridLayoutManager(this, 4)
    mFlowLayoutView.adapter = mFlowLayoutAdapter
    mFlowLayoutView.addItemDecoration(
      GridDividerItemDecoration(
        20, 20,
        asColor(R.color.white)
      )
    )
    mTitle.setOnTitleBarListener(object : OnTitleBarListener {
      override fun onLeftClick(titleBar: View) {
        finish()
      }

      override fun onTitleClick(titleBar: View) {

      }

      override fun onRightClick(titleBar: View) {

        // The checks run in order (content, then images, then progress label), and the first one
        // that fails shows a toast and returns.
        if ((getViewId(R.id.mContent) as EditText).text.toString().length == 0) {
          ToastUtils.show("请输入您的内容")
          return
        }
        if (TextUtils.isEmpty(mStrings)) {
          ToastUtils.show("请上传您的图片")
          return
        }
        if (TextUtils.isEmpty(mSbCheck)) {
          ToastUtils.show("请选择您的装修进度")
          return
        }
        val model = SubmmitQgModel()
        model.content = (getViewId(R.id.mContent) as EditText).text.toString()
        model.userId = AppHelper.getUserId
        model.status = "2"
        model.image = mStrings
        model.typeName = mSbCheck.toString()
        // Each adapter row becomes one ProductsBean, so the request carries exactly the products
        // shown in the list.
        val products = mutableListOf<SubmmitQgModel.ProductsBean>()
        products.clear()
        mAd.data.forEach {
          val bean = SubmmitQgModel.ProductsBean()
          bean.image = it.image
          bean.productName = it.goodsName
          bean.stock = "" + it.goodsNum
          // Stock and price are turned into strings by concatenation, so a goodsNum of 3 is sent
          // as "3".
          bean.price = "" + it.price

          // A row with a null or empty goodsId is sent with goodId "0".
          if (!TextUtils.isEmpty(it.goodsId)) {
            bean.goodId = it.goodsId
          } else {
            bean.goodId = "0"
          }
          products.add(bean)
        }

        model.products = products
        // Both callbacks dismiss this dialog. On success the activity closes; on error the
        // throwable's message is shown and the form stays open.
        WaitDialog.show(this@PushQiuGouActivity, "发布中...")
        Net.get
          .pushQg(
            model
          ).compose(RxSchedulers.ioToMain())
          .subscribe({ _ ->
            WaitDialog.dismiss()
            ToastUtils.show("求购发布完成~")
            finish()
          }, { t: Throwable ->
            WaitDialog.dismiss()
            ToastUtils.show(t.message)
          })
      }

    })
    mRcy = getViewId(R.id.rv2) as RecyclerView
    mRcy.layoutManager = LinearLayoutManager(this)
    mAd = PushQiuGouDeAdapter()
    mRcy.adapter = mAd
    mFlowLayoutAdapter.setList(getLabesData())

    mAd.setOnItemClickListener { adapter, view, position ->
      val intent = Intent(this, DetailsActivity::class.java)
      // The tapped row's goodsId is passed to DetailsActivity under the "_ID" key.
      intent.putExtra("_ID", mAd.data[position].goodsId)
      startActivity(intent)
    }
    (getViewId(R.id.login) as TextView).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {

        mAddPushDialog.show()
      }
    })

    mFlowLayoutAdapter.setOnItemClickListener { adapter, view, position ->
      mFlowLayoutAdapter.setIndex(position)
      mSbCheck = mFlowLayoutAdapter.data[position].txt
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onGetUpImg(mSendBusManger: SendBusManger) {
    // Each upload event replaces the stored image string rather than adding to it.
    if (mSendBusManger.type == "UP_IMG_PUSH_QIU_GOU") {
      mStrings = null
      val t = mSendBusManger.t
      mStrings = getString(t as MutableList<String>)
    }

    if (mSendBusManger.type == "ADD_SHOP") {
      // The current rows are cleared and replaced by the parsed list, so an "ADD_SHOP" event never
      // merges with earlier rows.
      mAd.data.clear()
      val mDataString = mSendBusManger.t as String
      val list =
        JsonParseUtils.parseJsonArray2List(
          JsonParseUtils.getJSONArray(mDataString),
          OkOrderModel::class.java
        )
      mAd.setList(list)
    }


  }

  // Joins the uploaded image paths with commas
  private fun getString(mDataString: List<String>): String {
    val sb = StringBuilder()
    val size = mDataString.size
    for (i in 0 until size) {
      // A comma goes before every path except the first, so ["a", "b"] becomes "a,b".
      if (sb.length > 0) {
        sb.append(",")
      }
      sb.append(mDataString[i])
    }
    return sb.toString()
  }
}
