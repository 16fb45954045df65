/*
 * Shows the order confirmation screen for cart rows passed as a JSON array in the intent extra
 * "key", lets the user pick a delivery address and a coupon, and submits the order. initView binds
 * views and installs the submit handler. initData then fills the list, sums the goods subtotal,
 * loads the address (setCityView), computes the payable total (setPrice) and queries coupons with
 * that total. Callbacks write the address fields, mYhjPrice, mTotalCheckPrice and
 * mSubOrderUpModel, and the submit handler reads them. After a successful submit, the deposit is a
 * percentage of the total read from MkvHelper key "dingjinbili", and the user is sent to the
 * contract flow (checkHt) or to PayActivity.
 */
package com.lorneria.android.bsl.activity.orderandpay

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.SelectDialog
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.SubmitPersonalActivity
import com.lorneria.android.bsl.activity.TheContractActivity
import com.lorneria.android.bsl.activity.address.AddressListActivity
import com.lorneria.android.bsl.activity.pay.PayActivity
import com.lorneria.android.bsl.adapter.OkOrderAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.file.initConfig
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.OkOrderModel
import com.lorneria.android.bsl.model.SubOrderUpModel
import com.lorneria.android.bsl.model.UserAddressModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.view.dialog.GetYhjDialog
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger

import io.reactivex.functions.Consumer

import java.math.BigDecimal

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 确认订单界面
 */
@SuppressLint("SetTextI18n")
@BindEventBus
public class OkOrderActivity : BaseActivity() {
    /**
     * View fields are lateinit and only usable after initView has run.
     */
    private lateinit var mRcv: RecyclerView
    private lateinit var title: TitleBar
    lateinit var mShowCityView: RelativeLayout
    lateinit var mShowAdCityView: RelativeLayout
    lateinit var mYhj: RelativeLayout
    lateinit var mNamePhone: TextView
    lateinit var mAddress: TextView
    private lateinit var mBgView: RelativeLayout
    private lateinit var mBuyOrder: TextView
    private lateinit var mShopTotalE: TextView
    private lateinit var mShopTime: TextView
    private lateinit var mShopFromType: TextView
    private lateinit var mShopBuyType: TextView
    private lateinit var mShopBottomTotal: TextView
    var mYhjPrice = BigDecimal(0)//优惠券价格
    /**
     * The four address fields are filled by setCityView or onRefreshCheckBox and copied into
     * mSubOrderUpModel on submit; an empty mAddressString blocks submission.
     */
    var mZipCode: String? = null
    var mName: String? = null
    var mPhone: String? = null
    var mAddressString: String? = null

    lateinit var mGetYhjDialog: GetYhjDialog
    lateinit var mAdapter: OkOrderAdapter
    /**
     * Collects the coupon id chosen in the coupon dialog before submit; the submit handler fills
     * the rest of it.
     */
    var mSubOrderUpModel = SubOrderUpModel()
    override fun layoutId(): Int {
        return R.layout.activity_ok_order
    }

    /**
     * Must run before initData, which uses mAdapter, mYhj and the text views assigned here.
     */
    override fun initView() {
        mRcv = getViewId(R.id.rv) as RecyclerView
        title = getViewId(R.id.title) as TitleBar
        mNamePhone = getViewId(R.id.namePhone) as TextView
        mAddress = getViewId(R.id.address) as TextView
        mBgView = getViewId(R.id.mBgView) as RelativeLayout
        mShopTotalE = getViewId(R.id.title2) as TextView
        mShopTime = getViewId(R.id.title3) as TextView
        mShopFromType = getViewId(R.id.title4) as TextView
        mShopBuyType = getViewId(R.id.title5) as TextView
        mShopBottomTotal = getViewId(R.id.total) as TextView
        mShowCityView = getViewId(R.id.mShowCityView) as RelativeLayout
        mShowAdCityView = getViewId(R.id.mShowAdCitydView) as RelativeLayout
        mYhj = getViewId(R.id.mYhj) as RelativeLayout
        mBuyOrder = getViewId(R.id.ok) as TextView
        // Only the left (back) button does anything; it closes the screen without submitting.
        title.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: View) {
                finish()
            }

            override fun onTitleClick(titleBar: View) {
            }

            override fun onRightClick(titleBar: View) {
            }
        })
        mRcv.layoutManager = LinearLayoutManager(this)
        mAdapter = OkOrderAdapter()
        mRcv.adapter = mAdapter
        mGetYhjDialog = GetYhjDialog(this)
        initClick()
    }

    private fun initClick() {
        val mPatTv = getViewId(R.id.ok) as TextView
        mPatTv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (mPatTv.text.toString() == "下单成功") {
                    startActivity(Intent(this@OkOrderActivity, OrderActivity2::class.java))
                    finish()
                    return
                }
                if (isFastClick()) return
                // Only the address string is required here; name, phone and zip code go into the
                // request as they are, possibly null.
                if (TextUtils.isEmpty(mAddressString)) {
                    ToastUtils.show("请填写收货地址~")
                    return
                }
                // The wait dialog is dismissed in both the success and the error consumer of the
                // request below.
                WaitDialog.show(this@OkOrderActivity, "订单提交中...")
                val buyMaker = getViewId(R.id.buymaker) as EditText
                mSubOrderUpModel.buyerRemark = buyMaker.text.toString()
                mSubOrderUpModel.consignee = mName
                mSubOrderUpModel.tel = mPhone
                mSubOrderUpModel.completeAddress = mAddressString
                mSubOrderUpModel.zipcode = mZipCode
                // Builds one cart id and one GoodsBean per adapter row, in row order; quantity and
                // price are turned into strings by concatenation with "".
                val list = ArrayList<String>()
                val list1 = ArrayList<SubOrderUpModel.GoodsBean>()
                list.clear()
                list1.clear()
                for (mOkOrderModel in mAdapter.data) {
                    list.add(mOkOrderModel.cartId)
                    val goodsBean = SubOrderUpModel.GoodsBean()
                    goodsBean.categoryId = mOkOrderModel.categoryId
                    goodsBean.goodsId = mOkOrderModel.goodsId
                    goodsBean.goodsImage = mOkOrderModel.image
                    goodsBean.goodsName = mOkOrderModel.goodsName
                    goodsBean.keyValue = mOkOrderModel.keyValue
                    goodsBean.qty = "" + mOkOrderModel.goodsNum
                    goodsBean.shopPrice = "" + mOkOrderModel.price
                    list1.add(goodsBean)
                }
                mSubOrderUpModel.cartId = list
                mSubOrderUpModel.goodsBeans = list1
                Net.get
                    .subOrder(mSubOrderUpModel)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(Consumer { submitOrderModel ->
                        WaitDialog.dismiss()
                        // The "car" bus event is sent for every response, both accepted and
                        // rejected, but not when the request itself fails.
                        SendBus.sendBus("car", null)
                        // Only a code of exactly 200 counts as success; a null code is treated as
                        // a rejection and shows the server message or the fallback text.
                        if (submitOrderModel.getCode() == null || submitOrderModel.getCode() != 200) {
                            ToastUtils.show(if (TextUtils.isEmpty(submitOrderModel.message)) "订单提交错误,请重试!" else submitOrderModel.message)
                        } else {
                            // From then on, the check at the top of the click handler opens the
                            // order list instead of resubmitting.
                            mPatTv.text = "下单成功"
                            // When isZero reports a free item, the user is offered a chat instead
                            // of the contract and payment flow.
                            if (isZero()) {
                                SelectDialog.show(
                                    this@OkOrderActivity, "提示", getString(R.string.payzeror), "立即联系",
                                    DialogInterface.OnClickListener { dialog, which ->
                                        dialog.dismiss()
                                        ImHelper.im1v1Chat(this@OkOrderActivity)
                                    }, "稍后再说",
                                    DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                            } else {
                                //签订合同
                                SelectDialog.show(this@OkOrderActivity,
                                    "提示", "订单提交成功,是否立即签订合同?", "立即签订",
                                    DialogInterface.OnClickListener { dialog, which ->
                                        dialog.dismiss()
                                        // Contract path: checkHt decides between the contract
                                        // screen and the identity form and closes this screen.
                                        checkHt(submitOrderModel.data.getOrderSn())
                                    },
                                    "稍后再说",
                                    DialogInterface.OnClickListener { dialog, which ->
                                        dialog.dismiss()
                                        // Pay-later path goes straight to PayActivity with the
                                        // deposit amount.
                                        val intent1 = Intent()
                                        intent1.setClass(this@OkOrderActivity, PayActivity::class.java)
                                        intent1.putExtra("orderSn", submitOrderModel.data.getOrderSn())
                                        // Deposit = total × percentage / 100, formatted to two
                                        // decimals; e.g. total 1000.00 and "dingjinbili" = "30"
                                        // gives 30000.00 / 100 = "300.00". BigDecimal(String)
                                        // throws NumberFormatException if the stored value is not
                                        // a number.
                                        intent1.putExtra(
                                            "money",
                                            String.format(
                                                "%.2f",
                                                mTotalCheckPrice.multiply(BigDecimal(MkvHelper.getString("dingjinbili")))
                                                    .divide(BigDecimal(100))
                                            )
                                        )
                                        startActivity(intent1)
                                        finish()
                                    })
                            }
                        }
                    }, Consumer<Throwable> { throwable ->
                        WaitDialog.dismiss()
                        // Network or parse failures land here; the button text stays unchanged, so
                        // the user can submit again.
                        ToastUtils.show(if (TextUtils.isEmpty(throwable.message)) "订单提交错误,请重试!" else throwable.message)
                    })
            }

        })
    }

    override fun initData() {
        initConfig()
        // The "key" extra must hold a JSON array of OkOrderModel objects; it is the only source of
        // the rows shown and submitted.
        val array =
            JsonParseUtils.getJSONArray(intent.getStringExtra("key"))
        val okOrderModels: List<OkOrderModel> =
            JsonParseUtils.parseJsonArray2List<OkOrderModel>(array, OkOrderModel::class.java)
        mAdapter.setList(okOrderModels)
        // The deposit percentage comes from MkvHelper, while the 20% balance in the red text is
        // fixed.
        mShopBuyType.setText(
            Html.fromHtml(
                "定金(商品总价" + MkvHelper.getString("dingjinbili") + "%)," +
                        "<font color= \"#b94d4c\">尾款20%需在运输前支付</font>"
            )
        )
        // mShopPrice starts at 0 and is only added to here, so it holds the goods subtotal before
        // coupon and postage, e.g. rows 2 × 50.00 and 1 × 30.00 give 130.00.
        for (mOkOrderModel in mAdapter.data) {
            val d = BigDecimal(mOkOrderModel.price).multiply(BigDecimal(mOkOrderModel.goodsNum))
            mShopPrice =
                mShopPrice.add(d)
        }
        val format: String = String.format("%.2f", mShopPrice)
        mShopTotalE.setText("¥: $format")
        (getViewId(R.id.title55) as TextView).setText("预计邮费:¥ " + mPostagePrice)
        // setCityView returns at once and fills the address later, when its request completes.
        setCityView()
        // setPrice must run before the coupon query below, because that query sends
        // mTotalCheckPrice as "price"; before setPrice it is still 0.
        setPrice()
        val ids = ArrayList<String?>()
        val goodsIds = ArrayList<String?>()
        ids.clear()
        goodsIds.clear()
        for (mOkOrderModel in mAdapter.data) {
            ids.add(mOkOrderModel.categoryId)
            goodsIds.add(mOkOrderModel.goodsId)
        }
        // Category and goods ids are sent as two parallel lists, one entry per row, duplicates
        // included.
        val maps = mapOf(
            "categoryIds" to ids,
            "goodIds" to goodsIds,
            "price" to mTotalCheckPrice
        )
        val requestBody: RequestBody = RequestBody.create(
            MediaType.parse("application/json"),
            Gson().toJson(maps)
        )
        // This subscription has only a success consumer.
        Net.get.lookYhj(requestBody)
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer { getYhjModel ->
                if (getYhjModel.getData() == null || getYhjModel.getData()
                        .size == 0
                ) {
                    // No usable coupons hides the coupon row, so mYhjPrice stays 0 and no
                    // couponGiveId is set.
                    gone(mYhj)
                } else {
                    visibility(mYhj)
                    val mPatTv = getViewId(R.id.yhjTv) as TextView
                    mPatTv.setText("可使用优惠券共计" + getYhjModel.getData().size + "张")
                    // Each tap reloads the dialog with the same coupon list and installs a new
                    // choice callback.
                    mYhj.setOnClickListener(View.OnClickListener {
                        mGetYhjDialog.setData(getYhjModel.getData())
                        mGetYhjDialog.show()
                        mGetYhjDialog.setOnClickInterface(object : GetYhjDialog.IOnClickInterface {
                            // The callback receives the chosen coupon's amount and id; the label
                            // shows "-¥: amount" or, for a zero amount, the coupon count again.
                            override fun onChoose(money: BigDecimal, mId: String?) {
                                if (money == BigDecimal(0)) {
                                    mPatTv.setText("可使用优惠券共计" + getYhjModel.getData().size + "张")
                                } else {
                                    mPatTv.setText("-¥: ${money}")
                                }
                                // Stores the coupon id for submission and the amount for setPrice,
                                // which recomputes the payable total shown at the bottom.
                                mSubOrderUpModel.couponGiveId = mId
                                mYhjPrice = money
                                setPrice()
                            }
                        })
                    })
                }
            })
    }

    /**
     * Picks the next screen from getIsRz: the string "true" opens TheContractActivity, anything
     * else opens SubmitPersonalActivity. Both get the order number and the deposit, which here is
     * passed as BigDecimal.toString without two-decimal formatting, so its scale follows the
     * inputs. The screen finishes only after the response arrives.
     */
    @SuppressLint("CheckResult")
    fun checkHt(mOrderSn: String?) {
        val intent = Intent()
        Net.get.getIsRz()
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer { listBaseResult1 ->
                if (listBaseResult1.getData() == "true") {
                    intent.setClass(this, TheContractActivity::class.java)
                } else {
                    intent.setClass(this, SubmitPersonalActivity::class.java)
                }
                intent.putExtra("orderSn", mOrderSn)
                intent.putExtra(
                    "money",
                    "" + mTotalCheckPrice.multiply(BigDecimal(MkvHelper.getString("dingjinbili")))
                        .divide(BigDecimal(100))
                )
                startActivity(intent)
                finish()
            })
    }

    /**
     * Runs on the main thread for every SendBusManger event; only events of type "OK_ORDER_CITY"
     * change the address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCheckBox(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "OK_ORDER_CITY")
            try {
                visibility(mShowCityView)
                gone(mShowAdCityView)
                // The payload is read as "name,phone,zipcode,address"; any further commas cut the
                // address, since only split[3] is kept.
                val split: List<String> = mSendBusManger.t.toString().split(",")
                mPhone = split[1]
                mName = split[0]
                mZipCode = split[2]
                mAddressString = split[3]
                // Masks the phone as its first 3 characters, "****" and everything from index 7,
                // e.g. "12345678901" becomes "123****8901".
                mNamePhone.setText(mName + "   " + (split[1].substring(0, 3) + "****" + split[1].substring(7, split[1].length)))
                mAddress.setText(mAddressString)
                if (mNamePhone.getText().toString().length == 0) {
                    gone(mShowCityView)
                    visibility(mShowAdCityView)
                    mShowAdCityView.setOnClickListener(View.OnClickListener { startAddressActivity() })
                }
                mShowCityView.setOnClickListener(View.OnClickListener { startAddressActivity() })
            } catch (e: Exception) {
                ToastUtils.show("地址选择失败,请重新选择!")
            }
    }

    /**
     * Loads the saved addresses and chooses the one to show. An empty list or a failed request
     * shows the "add address" view, and tapping it opens the address list.
     */
    @SuppressLint("CheckResult")
    private fun setCityView() {
        Net.get
            .getUserListAddress()
            .compose(RxSchedulers.ioToMain())
            .subscribe(Consumer { userAddressModel ->
                val list: List<UserAddressModel.Data.Record?>? = userAddressModel.data.records
                if (list == null || list.isEmpty()) {
                    gone(mShowCityView)
                    visibility(mShowAdCityView)
                    mShowAdCityView.setOnClickListener(View.OnClickListener { startAddressActivity() })
                } else {
                    visibility(mShowCityView)
                    gone(mShowAdCityView)
                    // Each non-default record before the default fills from records[0], and the
                    // default record overwrites it and stops the loop. With no default, records[0]
                    // is used; e.g. [A, B(default)] shows B.
                    for (i in userAddressModel.data.records.indices) {
                        if (userAddressModel.data.records[i].isDefault.equals("1")) {
                            mPhone = userAddressModel.data.records[i].mobile
                            mName = userAddressModel.data.records[i].consignee
                            mZipCode = userAddressModel.data.records[i].zipcode
                            mAddressString =
                                userAddressModel.data.records[i].region + " " + userAddressModel.data.records[i].address
                            mNamePhone.setText(
                                mName + "   " + (userAddressModel.data.records[i].mobile.substring(
                                    0,
                                    3
                                ) + "****" + userAddressModel.data.records[i].mobile.substring(
                                    7,
                                    userAddressModel.data.records[i].mobile.length
                                ))
                            )
                            mAddress.setText(mAddressString)
                            // the default address wins over any later record
                            break
                        } else {
                            mPhone = userAddressModel.data.records[0].mobile
                            mName = userAddressModel.data.records[0].consignee
                            mZipCode = userAddressModel.data.records[0].zipcode
                            mAddressString =
                                userAddressModel.data.records[0].region + " " + userAddressModel.data.records[0].address
                            mNamePhone.setText(
                                mName + "   " + (userAddressModel.data.records[0].mobile.substring(
                                    0,
                                    3
                                ) + "****" + userAddressModel.data.records[0].mobile.substring(
                                    7,
                                    userAddressModel.data.records[0].mobile.length
                                ))
                            )
                            mAddress.setText(mAddressString)
                        }
                    }
                    if (mNamePhone.getText().toString().length == 0) {
                        gone(mShowCityView)
                        visibility(mShowAdCityView)
                        mShowAdCityView.setOnClickListener(View.OnClickListener { startAddressActivity() })
                    }
                    // Tapping the filled address view opens the address list to choose another
                    // one.
                    mShowCityView.setOnClickListener(View.OnClickListener { startAddressActivity() })
                }
            }, Consumer<Throwable> {
                gone(mShowCityView)
                visibility(mShowAdCityView)
                mShowAdCityView.setOnClickListener(View.OnClickListener { startAddressActivity() })
            })
    }

    /**
     * The payable total after setPrice: goods minus the chosen coupon plus postage. It feeds the
     * coupon query and the deposit amount.
     */
    var mTotalCheckPrice = BigDecimal(0)
    private var mShopPrice = BigDecimal(0)

    /**
     * Recomputes the payable total from the adapter rows, mYhjPrice and mPostagePrice. E.g. 130.00
     * − 10 coupon + 8 postage = 128.00, shown as "共2件, ¥:128.00". Because it starts from 0 each
     * time, calling it again after a coupon change does not double count.
     */
    @SuppressLint("SetTextI18n")
    fun setPrice() {
        var price = BigDecimal(0)
        mTotalCheckPrice = price
        for (datum in mAdapter.data) {
            price = price.add(BigDecimal(datum.price).multiply(BigDecimal(datum.goodsNum)))
            mTotalCheckPrice = price
        }
        //减去已选金额
        price = price.subtract(mYhjPrice)
        mTotalCheckPrice = price
        //加上邮费
        price = price.add(BigDecimal(mPostagePrice));
        mTotalCheckPrice = price
        // The count is the number of rows, not the sum of quantities.
        val aa = "共" + mAdapter.data.size + "件," + "<font color= \"#b94d4c\"><big> ¥:${
            String.format(
                "%.2f",
                mTotalCheckPrice
            )
        }</big></font>"
        mShopBottomTotal.setText(Html.fromHtml(aa))
    }

    /**
     * The choice made in that list only reaches this screen through onRefreshCheckBox.
     */
    fun startAddressActivity() {
        val intent = Intent(this, AddressListActivity::class.java)
        intent.putExtra("isChooseCity", true)
        startActivity(intent)
    }

    /**
     * Returns true as soon as any orderGoods entry has shopPrice ≤ 0. compareTo ignores scale, so
     * "0.00" counts as zero, and an empty list returns false.
     */
    fun isZero(): Boolean {
        val goodsBeans: List<SubOrderUpModel.GoodsBean> = mSubOrderUpModel.orderGoods
        for (goodsBean in goodsBeans) {
            if (BigDecimal(goodsBean.shopPrice)
                    .compareTo(BigDecimal(0)) <= 0
            ) {
                return true
            }
        }
        return false
    }
}
