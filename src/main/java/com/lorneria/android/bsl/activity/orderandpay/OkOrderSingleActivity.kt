/*
 * Confirm-order screen for a single product passed as JSON in the "key" extra. initView binds
 * views and the submit click. initData then turns the product into one OkOrderModel, computes the
 * subtotal, loads an address (setCityView), computes the payable total (setPrice) and asks the
 * server for coupons. An address picked elsewhere arrives on the event bus as a SendBusManger of
 * type "OK_ORDER_CITY". Submitting fills mSubOrderUpModel from the address fields and adapter rows
 * and posts it. On success the user can sign a contract through checkHt or go to payment.
 * mTotalCheckPrice is shared by setPrice, the coupon request and the deposit amount, so setPrice
 * must run before the latter two read it.
 */
package com.lorneria.android.bsl.activity.orderandpay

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
import com.alibaba.fastjson.JSONObject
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
import com.lorneria.android.bsl.model.CodeModel1
import com.lorneria.android.bsl.model.OkOrderModel
import com.lorneria.android.bsl.model.SubMitOrderModel
import com.lorneria.android.bsl.model.SubOrderUpModel
import com.lorneria.android.bsl.model.UserAddressModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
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
 * This top-level val is read from MkvHelper once, when the file's facade class is first touched,
 * and is not re-read afterwards. setPrice passes it to BigDecimal, so it must hold numeric text.
 */
val mPostagePrice = MkvHelper.getString("youfeipeizhi")

/**
 * Address choices reach onRefreshCheckBox only while this activity is registered with EventBus.
 */
@BindEventBus
class OkOrderSingleActivity : BaseActivity() {
    private lateinit var mAdapter: OkOrderAdapter
    private lateinit var mRcv: RecyclerView
    private lateinit var title: TitleBar
    private lateinit var mNamePhone: TextView
    private lateinit var mAddress: TextView
    private lateinit var mBgView: RelativeLayout
    private lateinit var mShopTotalE: TextView
    private lateinit var mShopTime: TextView
    private lateinit var mShopFromType: TextView
    private lateinit var mShopBuyType: TextView
    private lateinit var mShopBottomTotal: TextView
    // mShowCityView shows the current address and mShowAdCityView is the add-address prompt. Each
    // branch below makes one of them visible and hides the other.
    lateinit var mShowCityView: RelativeLayout
    lateinit var mShowAdCityView: RelativeLayout
    // These fields are filled by setCityView or by the bus event and copied into the order on
    // submit. An empty mAddressString blocks submission.
    private var mName: String? = null
    private var mPhone: String? = null
    private var mAddressString: String? = null
    private var mZipCode: String? = null
    lateinit var mYhj: RelativeLayout
    // The chosen coupon amount; zero means no coupon. setPrice subtracts it from the total.
    private var mYhjPrice: BigDecimal = BigDecimal(0)
    lateinit var mGetYhjDialog: GetYhjDialog
    private lateinit var mBuyOrder: TextView
    // The request body is built over time: a coupon choice sets couponGiveId, and the submit click
    // fills in everything else.
    private var mSubOrderUpModel = SubOrderUpModel()
    // Payable total = subtotal − mYhjPrice + postage. setPrice rebuilds it from zero on every
    // call.
    var mTotalCheckPrice = BigDecimal(0)
    // Starts at zero; initData adds each row's price × goodsNum to it without resetting it first.
    private var mShopPrice = BigDecimal(0)
    override fun layoutId(): Int {
        return R.layout.activity_ok_order
    }

    override fun initView() {
        initConfig()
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

        title.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onRightClick(view: View) {
            }

            override fun onTitleClick(view: View) {
            }
        })


        mRcv.layoutManager = LinearLayoutManager(this)
        mAdapter = OkOrderAdapter()
        mRcv.adapter = mAdapter

        // One dialog instance is reused. Its data and click callback are set again on each tap of
        // the coupon row.
        mGetYhjDialog = GetYhjDialog(this)

        // Must run after the views are bound, because it looks up the submit button.
        initClick()

    }

    override fun initData() {
        //解析数据
        val map = JSONObject.parseObject(
            intent.getStringExtra("key"),
            Map::class.java
        ) as Map<String, Any>
        val list = ArrayList<OkOrderModel>()
        list.clear()
        var model = OkOrderModel()
        // Every field read with !! must be in the "key" extra. A missing one throws
        // NullPointerException, and a value of another type throws ClassCastException. goodsNum
        // must arrive as a JSON integer and price as a string. A product may have no image.
        model.categoryId = (map["categoryId"] as String?)!!
        model.goodsId = (map["goodsId"] as String?)!!
        model.goodsNum = (map["goodsNum"] as Int?)!!
        model.image = map["image"] as String?
        model.goodsName = (map["goodsName"] as String?)!!
        // keyValue is optional; when it is absent, the model keeps its default value.
        if (map["keyValue"] != null) {
            model.keyValue = (map["keyValue"] as String?)!!
        }
        // Price arrives as text and is turned into a Double, so "19.90" is stored as 19.9. All
        // later sums start from that double.
        model.price = BigDecimal((map["price"] as String?)!!).toDouble()
        list.add(model)
        mAdapter.setList(list)

        // The deposit percentage comes from the "dingjinbili" setting. The same key is used later
        // when the deposit amount is computed.
        var price = "定金(商品总价" + MkvHelper.getString("dingjinbili") + "%)," +
                "<font color= \"#b94d4c\">尾款20%需在运输前支付</font>"
        mShopBuyType.text = Html.fromHtml(price)
        for (model: OkOrderModel in mAdapter.data) {
            //计算总金额
            val aa = BigDecimal(model.price).multiply(BigDecimal(model.goodsNum))
            this.mShopPrice = this.mShopPrice.add(aa)
        }
        val ff: String = String.format("%.2f", mShopPrice)
        mShopTotalE.text = "¥: $ff"
        (getViewId(R.id.title55) as TextView).text = "预计邮费:¥ $mPostagePrice"
        // setCityView works asynchronously and updates the address later, while setPrice runs at
        // once.
        setCityView()
        setPrice()
        //拿出每个商品的id和分类id,去查优惠卷
        val categoryIds: MutableList<String> = ArrayList()
        categoryIds.clear()
        val goodIds: MutableList<String> = ArrayList()
        goodIds.clear()
        for (shopModel: OkOrderModel in mAdapter.data) {
            var categoryId = shopModel.categoryId
            categoryIds.add(categoryId)
            var goodsId = shopModel.goodsId
            goodIds.add(goodsId)
        }
        // setPrice has just run with mYhjPrice still zero, so the price sent is the subtotal plus
        // postage.
        val map1 = mapOf(
            "categoryIds" to categoryIds,
            "goodIds" to goodIds,
            "price" to mTotalCheckPrice
        )

        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json"),
            Gson().toJson(map1)
        )
        // The result is handled on the main thread. A non-empty coupon list shows the coupon row
        // with a count; a null or empty list hides it.
        Net.get.lookYhj(body).compose(RxSchedulers.ioToMain())
            .subscribe { model ->
                if (model.data != null && model.data.size != 0) {
                    visibility(mYhj)
                    val yhjTv = getViewId(R.id.yhjTv) as TextView
                    yhjTv.text = "可使用优惠券共计" + model.data.size + "张"
                    // Each tap reloads the dialog with the same list and replaces the earlier
                    // callback.
                    mYhj.setOnClickListener {
                        mGetYhjDialog.setData(model.data)
                        mGetYhjDialog.show()
                        mGetYhjDialog.setOnClickInterface(object :
                            GetYhjDialog.IOnClickInterface {
                            // A zero amount means the user cleared the coupon, so the count text
                            // comes back; any other amount is shown as a discount.
                            override fun onChoose(money: BigDecimal, mId: String?) {
                                if (money == BigDecimal(0)) {
                                    yhjTv.text = "可使用优惠券共计" + model.data.size + "张"
                                } else {
                                    yhjTv.text = "-¥: $money"
                                }
                                // Stores the coupon id for submission and recomputes the total
                                // with the new discount.
                                mSubOrderUpModel.couponGiveId = mId
                                mYhjPrice = money
                                setPrice()
                            }
                        })

                    }
                } else {
                    gone(mYhj)
                }
            }
    }


    // The submit button has two roles. After a successful order its label changes, and a later tap
    // opens the order list instead of submitting again.
    private fun initClick() {
        val yz = getViewId(R.id.ok) as TextView
        yz.setOnClickListener {
            // This label is set when the order succeeds. It is checked before the fast-click
            // guard, so navigation is never debounced.
            if (yz.text.toString() == "下单成功") {
                startActivity(
                    Intent(
                        this@OkOrderSingleActivity,
                        OrderActivity2::class.java
                    )
                )
                finish()
                return@setOnClickListener
            }
            if (isFastClick()) {
                return@setOnClickListener
            }
            // No address means no request and no wait dialog.
            if (TextUtils.isEmpty(mAddressString)) {
                ToastUtils.show("请填写收货地址~")
                return@setOnClickListener
            }
            // Both the success and the error consumer dismiss this dialog.
            WaitDialog.show(this@OkOrderSingleActivity, "订单提交中...");
            mSubOrderUpModel.buyerRemark = (getViewId(R.id.buymaker) as EditText).text.toString()
            mSubOrderUpModel.consignee = mName
            mSubOrderUpModel.tel = mPhone
            mSubOrderUpModel.completeAddress = mAddressString
            mSubOrderUpModel.zipcode = mZipCode
            // The goods list is rebuilt from the adapter on each submit, so a retry sends current
            // data.
            val g = java.util.ArrayList<SubOrderUpModel.GoodsBean>()
            g.clear()
            for (shopModel: OkOrderModel in mAdapter.data) {
                val bean = SubOrderUpModel.GoodsBean()
                bean.setCategoryId(shopModel.categoryId)
                bean.setGoodsId(shopModel.goodsId)
                bean.setGoodsImage(shopModel.image)
                bean.setGoodsName(shopModel.goodsName)
                bean.setKeyValue(shopModel.keyValue)
                // Quantity and price are sent as strings; the price is the Double's text, so 19.9
                // becomes "19.9".
                bean.setQty(shopModel.goodsNum.toString() + "")
                bean.setShopPrice(shopModel.price.toString() + "")
                g.add(bean)
            }
            mSubOrderUpModel.setGoodsBeans(g)

            Net.get.subOrder(mSubOrderUpModel)
                .compose(RxSchedulers.ioToMain())
                .subscribe(object : Consumer<SubMitOrderModel> {
                    override fun accept(model: SubMitOrderModel) {
                        WaitDialog.dismiss();
                        // Any code other than 200 shows the server's message, or a generic one.
                        // The button keeps its submit label, so the user can try again.
                        if (model.code != 200) {
                            ToastUtils.show(
                                if (TextUtils.isEmpty(model.message))
                                    "订单提交错误,请重试!"
                                else
                                    model.message
                            )
                        } else {
                            // Sends a "car" bus event with a null payload to other subscribers,
                            // then switches the button to its post-order role.
                            SendBus.sendBus("car", null);
                            yz.setText("下单成功");
                            // If any item price is zero or below, the user is offered a chat
                            // through ImHelper instead of the contract and payment steps.
                            if (isZero()) {
                                SelectDialog.show(
                                    this@OkOrderSingleActivity,
                                    "提示",
                                    "${getString(R.string.payzeror)}",
                                    "立即联系",
                                    { dialog, whichButton ->
                                        dialog.dismiss()
                                        ImHelper.im1v1Chat(this@OkOrderSingleActivity)
                                    },
                                    "稍后再说",
                                    { dialog, whichButton -> dialog.dismiss() }
                                );
                            } else {
                                //判断有无合同,有的话直接进入合同界面,没有的话去实名认证
                                SelectDialog.show(
                                    this@OkOrderSingleActivity,
                                    "提示",
                                    "订单提交成功,是否立即签订合同?",
                                    "立即签订",
                                    { dialog: DialogInterface, whichButton: Int ->
                                        dialog.dismiss();
                                        checkHt(model.data.orderSn);
                                    },
                                    "稍后再说",
                                    { dialog: DialogInterface, whichButton: Int ->
                                        dialog.dismiss();
                                        var mIntent = Intent();
                                        mIntent.setClass(
                                            this@OkOrderSingleActivity,
                                            PayActivity::class.java
                                        );
                                        mIntent.putExtra("orderSn", model.data.orderSn);
                                        // The deposit is total × ratio ÷ 100; for example, total
                                        // 1000 and ratio "30" give "300.00". Dividing by 100
                                        // always yields an exact decimal, so divide needs no
                                        // rounding mode.
                                        var price = mTotalCheckPrice.multiply(
                                            BigDecimal(
                                                MkvHelper.getString("dingjinbili")
                                            )
                                        ).divide(BigDecimal(100))
                                        mIntent.putExtra("money", "${String.format("%.2f", price)}");
                                        startActivity(mIntent);
                                        // Closes the confirm screen so the user can't go back and
                                        // submit it again from here.
                                        finish();
                                    }
                                );

                            }
                        }
                    }
                }, Consumer {
                    // Runs on request failure: it closes the wait dialog and shows the throwable's
                    // message, or a generic one.
                    run {
                        WaitDialog.dismiss();
                        ToastUtils.show(
                            if (TextUtils.isEmpty(it.message))
                                "订单提交错误,请重试!"
                            else
                                it.message
                        )
                    }

                })
        }

    }

    // Handles an address picked on the address list.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCheckBox(mSendBusManger: SendBusManger) {
        if (mSendBusManger.type == "OK_ORDER_CITY") {
            try {
                visibility(mShowCityView)
                gone(mShowAdCityView)
                // The payload must be "name,phone,zip,address". Fewer than four parts throws,
                // which is caught and reported with a toast.
                val split: List<String> = mSendBusManger.t.toString().split(",")
                // The fields are set before the phone is masked. If masking throws, they keep the
                // new values while the views keep the old ones.
                mPhone = split[1]
                mName = split[0]
                mZipCode = split[2]
                mAddressString = split[3]
                // The phone is masked as its first 3 characters, then ****, then everything from
                // index 7, so "13812345678" becomes "138****5678". A phone shorter than 7
                // characters throws here.
                mNamePhone.text = mName + "   " + split[1].substring(
                    0,
                    3
                ) + "****" + split[1].substring(7, split[1].length)
                mAddress.text = mAddressString

                if (mNamePhone.text.toString().isEmpty()) {
                    gone(mShowCityView)
                    visibility(mShowAdCityView)
                    mShowAdCityView.setOnClickListener {
                        startAddressActivity()
                    }
                }
                // Tapping the shown address reopens the picker to change it.
                mShowCityView.setOnClickListener {
                    startAddressActivity()
                }

            } catch (e: java.lang.Exception) {
                ToastUtils.show("地址选择失败,请重新选择!")
            }
        }
    }


    //    检查合同
    fun checkHt(mOrderSn: String?) {
        //        获取合同  先判断有没有身份证等个人信息
        val mIntent = Intent();
        // Asks whether the user has verified their identity. Only the string "true" leads to the
        // contract screen; any other value leads to the personal-details screen.
        Net.get.getIsRz().compose(RxSchedulers.ioToMain())
            .subscribe(object : Consumer<CodeModel1> {
                override fun accept(model: CodeModel1) {
                    //判断有无合同,有的话直接进入合同界面,没有的话去实名认证
                    if (model.data == "true") {
                        mIntent.setClass(this@OkOrderSingleActivity, TheContractActivity::class.java)
                    } else {
                        mIntent.setClass(
                            this@OkOrderSingleActivity,
                            SubmitPersonalActivity::class.java
                        )
                    }
                    mIntent.putExtra("orderSn", mOrderSn);
                    // Unlike the pay path, this amount is passed as BigDecimal text without
                    // two-decimal formatting, so its number of decimal places follows the
                    // arithmetic.
                    mIntent.putExtra(
                        "money",
                        "${
                            mTotalCheckPrice.multiply(
                                BigDecimal(
                                    MkvHelper.getString("dingjinbili")
                                )
                            ).divide(BigDecimal(100))
                        }"
                    );
                    // This screen closes after the next screen starts, on either branch.
                    startActivity(mIntent)
                    finish()
                }
            })
    }

    // Loads the user's addresses. A null or empty list, or a failed request, shows the add-address
    // prompt instead.
    private fun setCityView() {
        Net.get.getUserListAddress()
            .compose(RxSchedulers.ioToMain())
            .subscribe({ model ->
                if (model.data.records == null || model.data.records.isEmpty()) {
                    gone(mShowCityView)
                    visibility(mShowAdCityView)
                    mShowAdCityView.setOnClickListener {
                        startAddressActivity()
                    }
                } else {
                    visibility(mShowCityView)
                    gone(mShowAdCityView)
                    // Non-default records keep writing records[0] into the fields until a default
                    // record is reached. For example, with [A, B(default)] the loop sets A, then
                    // sets B and stops; with no default, A stays.
                    for (mModel: UserAddressModel.Data.Record in model.data.records) {
                        if (mModel.isDefault == "1") {
                            mPhone = mModel.mobile
                            mName = mModel.consignee
                            mZipCode = mModel.zipcode
                            mAddressString = mModel.region + " " + mModel.address

                            // This uses the same 3 + **** + from-index-7 masking as the bus
                            // handler.
                            mNamePhone.text = mName + "   " + mModel.mobile.substring(
                                0,
                                3
                            ) + "****" + mModel.mobile.substring(
                                7,
                                mModel.mobile.length
                            )
                            mAddress.text = mAddressString
                            // 默认地址优先,找到后不再被后面的地址覆盖
                            break
                        } else {
                            mPhone = model.data.records[0].mobile
                            mName = model.data.records[0].consignee
                            mZipCode = model.data.records[0].zipcode
                            mAddressString =
                                model.data.records[0].region + " " + model.data.records[0].address

                            mNamePhone.text = mName + "   " + model.data.records[0].mobile.substring(
                                0,
                                3
                            ) + "****" + model.data.records[0].mobile.substring(
                                7,
                                model.data.records[0].mobile.length
                            )
                            mAddress.text = mAddressString
                        }
                    }
                    if (mNamePhone.text.toString().isEmpty()) {
                        gone(mShowCityView)
                        visibility(mShowAdCityView)
                        mShowAdCityView.setOnClickListener {
                            startAddressActivity()
                        }
                    }
                    mShowCityView.setOnClickListener {
                        startAddressActivity()
                    }
                }
            }, {
                // A request error is handled like an empty address list.
                gone(mShowCityView)
                visibility(mShowAdCityView)
                mShowAdCityView.setOnClickListener {
                    startAddressActivity()
                }
            })
    }


    // Rebuilds the total from the adapter rows each time, then subtracts the coupon and adds
    // postage. For example, one row of 100 × 2 with a 20 coupon and postage "15" gives 195, shown
    // as "共1件, ¥:195.00".
    fun setPrice() {
        mTotalCheckPrice = BigDecimal(0)
        for (adapterModel: OkOrderModel in mAdapter.data) {
            val price =
                BigDecimal(adapterModel.price).multiply(BigDecimal(adapterModel.goodsNum))
            mTotalCheckPrice = mTotalCheckPrice.add(price)
        }
        mTotalCheckPrice = mTotalCheckPrice.subtract(mYhjPrice)
        mTotalCheckPrice = mTotalCheckPrice.add(
            BigDecimal(
                mPostagePrice
            )
        )
        // The count is the number of rows, not the sum of quantities.
        val string =
            "共" + mAdapter.data.size + "件," + "<font color= \"#b94d4c\"><big> ¥:" +
                    "${String.format("%.2f", mTotalCheckPrice)}</big></font>"
        mShopBottomTotal.text = Html.fromHtml(string)
    }

    // Opens the address list with isChooseCity=true. Nothing here reads an activity result; a
    // chosen address is handled in onRefreshCheckBox.
    fun startAddressActivity() {
        val intent =
            Intent(this@OkOrderSingleActivity, AddressListActivity::class.java)
        intent?.putExtra("isChooseCity", true)
        startActivity(intent)
    }

    /**
     * <是否有价格不高于0的商品/>
     */
    fun isZero(): Boolean {
        // Reads the goods stored on the request model and parses each shopPrice text. For example,
        // "0.0" returns true, and an empty list returns false.
        for (gbean in mSubOrderUpModel.orderGoods) {
            if (BigDecimal(gbean.shopPrice).compareTo(BigDecimal(0)) <= 0) {
                return true
            }
        }
        return false
    }


}
