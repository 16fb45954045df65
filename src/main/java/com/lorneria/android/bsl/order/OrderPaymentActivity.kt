/*
 * Shows one order's payment details and routes the user to paying the deposit, signing or viewing
 * the contract, changing the address, chatting, or after-sale screens. Each onResume fetches the
 * order by the "order" intent extra, fills the price and address views, and rebinds every click
 * listener to the freshly loaded data. onPause disposes that request through mOrderRequest, so
 * each return to the screen reloads the order. When any item's price is zero or less, the pay and
 * sign actions open a contact dialog from gotoChange instead of continuing.
 */
package com.lorneria.android.bsl.order

import android.content.DialogInterface
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.kongzue.dialog.v2.SelectDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.LookContractActivity
import com.lorneria.android.bsl.activity.SubmitPersonalActivity
import com.lorneria.android.bsl.activity.TheContractActivity
import com.lorneria.android.bsl.activity.ToRefundActivity
import com.lorneria.android.bsl.activity.TuiKanXqActivity
import com.lorneria.android.bsl.activity.address.AddressListActivity2
import com.lorneria.android.bsl.activity.orderandpay.getStyleString
import com.lorneria.android.bsl.activity.pay.PayActivity
import com.lorneria.android.bsl.adapter.PayOrderAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.OrderInfoModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility

import java.math.BigDecimal

class OrderPaymentActivity:BaseActivity() {
    private lateinit var mRcv: RecyclerView
    lateinit var mAdapter:PayOrderAdapter
    lateinit var mTItleBar: TitleBar
    lateinit var mBgView:NestedScrollView
    lateinit var mNameAndPhoneTv:TextView
    lateinit var mAddressTv:TextView
    lateinit var mWeiKuanPriceTV:TitleBar
    lateinit var mDingJinPrice:TitleBar
    lateinit var gotoHt:TextView
    lateinit var mShiJiPayMoney:TextView
    lateinit var gotoPay:TextView
    lateinit var mOrderNumTv:TextView
    lateinit var mYhjPriceTv:TitleBar
    lateinit var mOrderTimeTv:TextView
    lateinit var mOrderPrice:TitleBar
    lateinit var mShopPriceTv:TitleBar
    lateinit var gotoCity:TextView

    lateinit var mYunfeiPrice:TitleBar
    lateinit var mTiaoZhengPrice:TitleBar

    /**
     * Holds a callback that disposes the running order request; it is null when no request is
     * active, so onPause can call it without a check.
     */
    private var mOrderRequest: (() -> Unit)? = null

    override fun onResume() {
        super.onResume()
        // The loading state covers mBgView until the response arrives, then switches to content,
        // empty or error.
        showPagerStatus(mBgView).showLoading()
        val orderRequest = Net.get.getOrderInfo(intent.getStringExtra("order")).compose(RxSchedulers.ioToMain()).subscribe({ mBean ->
                if (mBean.data!= null){
                    showPagerStatus(mBgView).showContent()
                    mNameAndPhoneTv.text = "${mBean.data!!.consignee} ${mBean.data!!.tel}"
                    mAddressTv.text = mBean.data!!.completeAddress
                    mOrderNumTv.text = mBean.data!!.orderNo
                    (getViewId(R.id.dingjin2) as TextView).text = Html.fromHtml("定金(商品总价80%),<font color= \"#b94d4c\">尾款20%需在运输前支付</font>")
                    mShiJiPayMoney.text = Html.fromHtml("总价"+"<font color= \"#b94d4c\">¥ ${mBean.data!!.payAmount.getStyleString()}</font>")
                    mOrderTimeTv.text = mBean.data!!.createTime
                    mShopPriceTv.rightTitle = "¥ ${mBean.data!!.goodsAmount.getStyleString()}"
                    mYunfeiPrice.rightTitle = "¥ ${mBean.data!!.deliveryFee.getStyleString()}"
                    mYhjPriceTv.rightTitle = "¥ ${mBean.data!!.useCoupon.getStyleString()}"
                    mWeiKuanPriceTV.rightTitle = "¥ ${mBean.data!!.surplusAmount.getStyleString()}"
                    mDingJinPrice.rightTitle = "¥ ${mBean.data!!.depositAmount.getStyleString()}"
                    // The order total is computed locally as goods plus delivery in BigDecimal
                    // rather than read from the response, e.g. goods 120.50 and delivery 10 show ¥
                    // 130.50. Coupon and adjustment are not included.
                    mOrderPrice.rightTitle = "¥ ${(BigDecimal(mBean.data!!.goodsAmount)+BigDecimal(mBean.data!!.deliveryFee)).getStyleString()}"
                    // The adjustment row is shown only for a positive amount, so zero or negative
                    // adjustments hide it.
                    if (mBean.data!!.adjustment > 0) {
                        visibility(mTiaoZhengPrice)
                        mTiaoZhengPrice.rightTitle = "¥ ${mBean.data!!.adjustment.getStyleString()}"
                    }else{
                        gone(mTiaoZhengPrice)
                    }
                    (getViewId(R.id.ordertime1) as TextView).text = if (TextUtils.isEmpty(mBean.data!!.paymentTime)) mBean.data!!.orderEntity.paymentTime else mBean.data!!.paymentTime
                    if ((getViewId(R.id.ordertime1) as TextView).text.toString().isEmpty()){
                        gone(getViewId(R.id.ordertime22222))
                    }else{
                        visibility(getViewId(R.id.ordertime22222))
                    }

                    // The adapter receives both statuses before the list, so the rows it builds
                    // can reflect the order's payment and make state.
                    mAdapter.setStatus(mBean.data!!.paymentStatus,mBean.data!!.makeStatus)
                    mAdapter.setList(mBean.data!!.orderGoods)
                    // The status blocks below run in sequence and later ones overwrite earlier
                    // title, text, visibility and listener settings. Final results: pay 0 and sign
                    // 0 shows the pay button, sign action and "待付定金". Pay 1 and sign 0 hides pay
                    // and shows the sign action with "待签合同". Sign 1 shows the contract viewer, and
                    // with pay 0 the pay button reappears with "待付定金".
                    if (mBean.data!!.paymentStatus == 1){
                        if (mBean.data!!.signContractStatus == 1){
                            gone(gotoPay)
                            mTItleBar.setTitle("查看合同")
                            gotoHt.text = "查看合同"
                            gotoHt.setOnClickListener {
                                val intent = Intent(this@OrderPaymentActivity, LookContractActivity::class.java)
                                intent.putExtra("order",mBean.data!!.orderNo)
                                startActivity(intent)
                            }
                        }
                    }

                    if (mBean.data!!.paymentStatus==0){
                        if (mBean.data!!.signContractStatus == 0){
                            mTItleBar.setTitle("待付定金")
                            visibility(gotoPay)
                            gotoHt.text = "签订合同"
                            // Signing is blocked with the contract dialog (type 2) when any item
                            // is priced zero or less. Otherwise checkHt decides which contract
                            // screen to open.
                            gotoHt.setOnClickListener {
                                if (isZero(mBean.data!!.orderGoods)){
                                    gotoChange(2)
                                }else{
                                    checkHt(mBean.data!!.orderNo!!)
                                }
                            }
                        }
                    }

                    if (mBean.data!!.paymentStatus == 1){
                        gone(gotoPay)
                        mTItleBar.setTitle("查看合同")
                        gotoHt.text = "查看合同"
                        gotoHt.setOnClickListener {
                            val intent = Intent(this@OrderPaymentActivity, LookContractActivity::class.java)
                            intent.putExtra("order",mBean.data!!.orderNo)
                            startActivity(intent)
                        }
                    }


                    if (mBean.data!!.signContractStatus == 1) {
                        gone(gotoPay)
                        mTItleBar.setTitle("查看合同")
                        gotoHt.text = "查看合同"
                        gotoHt.setOnClickListener {
                            val intent = Intent(this@OrderPaymentActivity, LookContractActivity::class.java)
                            intent.putExtra("order",mBean.data!!.orderNo)
                            startActivity(intent)
                        }
                    }

                    if (mBean.data!!.signContractStatus == 0){
                        gotoHt.text = "签订合同"
                        mTItleBar.setTitle("待签合同")
                        gotoHt.setOnClickListener {
                            if (isZero(mBean.data!!.orderGoods)){
                                gotoChange(2)
                            }else{
                                checkHt(mBean.data!!.orderNo!!)
                            }
                        }
                    }

                    if (mBean.data!!.paymentStatus == 0){
                        visibility(gotoPay)
                        mTItleBar.setTitle("待付定金")
                    }


                    // Paying is blocked with the pay dialog (type 1) for zero-priced items.
                    // Otherwise PayActivity receives the order number and the deposit amount as a
                    // string, not the total.
                    gotoPay.setOnClickListener {
                        if (isZero(mBean.data!!.orderGoods)){
                            gotoChange(1)
                        }else{
                            val intent = Intent(this@OrderPaymentActivity, PayActivity::class.java)
                            intent.putExtra("orderSn",mBean.data!!.orderNo)
                            intent.putExtra("money","${mBean.data!!.depositAmount}")
                            startActivity(intent)
                        }
                    }
                    // The address screen is keyed by orderId, while the other screens here receive
                    // orderNo.
                    gotoCity.setOnClickListener {
                        val intent = Intent(this@OrderPaymentActivity, AddressListActivity2::class.java)
                        intent.putExtra("order",mBean.data!!.orderId)
                        startActivity(intent)
                    }

                    (getViewId(R.id.chat) as TextView).setOnClickListener {
                        // Skips the chat when isFastClick() reports true, so rapid taps do not
                        // open it more than once.
                        if(isFastClick()){
                            return@setOnClickListener
                        }
                        // Inside this listener lambda, this is still the activity, which ImHelper
                        // receives.
                        ImHelper.im1v1Chat(this)
                    }

                    mAdapter.addChildClickViewIds(R.id.shopStatusTv)
                    // Item actions apply only when the order is paid (paymentStatus 1) and not yet
                    // in making (makeStatus 0). The item's isService value then picks the screen:
                    // 0 opens the refund request with the item as JSON, 2 opens the refund detail
                    // with isFail false, and 3 opens it with isFail true. Any other value does
                    // nothing.
                    mAdapter.setOnItemChildClickListener { adapter, view, position ->
                        when(view.id){
                            R.id.shopStatusTv ->{
                                if (mBean.data!!.paymentStatus == 1){
                                    if (mBean.data!!.makeStatus == 0){
                                        if (mAdapter.data[position].isService == 0){
                                            var intent = Intent(
                                                this@OrderPaymentActivity,
                                                ToRefundActivity::class.java
                                            )
                                            intent.putExtra("order",mBean.data!!.orderNo)
                                            // The whole item is serialized with Gson so the refund
                                            // screen can rebuild it without another request.
                                            intent.putExtra("good",Gson().toJson(mAdapter.data[position]))
                                            startActivity(intent)
                                            return@setOnItemChildClickListener
                                        }
                                    }
                                }
                                if (mBean.data!!.paymentStatus == 1){
                                    if (mBean.data!!.makeStatus == 0){
                                        if (mAdapter.data[position].isService == 2){
                                            var intent = Intent(this@OrderPaymentActivity,TuiKanXqActivity::class.java)
                                            intent.putExtra("order",mBean.data!!.orderNo)
                                            intent.putExtra("ORDERID",mAdapter.data[position].orderGoodsId)
                                            intent.putExtra("isFail",false)
                                            startActivity(intent)
                                            return@setOnItemChildClickListener
                                        }
                                    }
                                }
                                if (mBean.data!!.paymentStatus == 1){
                                    if (mBean.data!!.makeStatus == 0){
                                        if (mAdapter.data[position].isService == 3){
                                            var intent = Intent(this@OrderPaymentActivity,TuiKanXqActivity::class.java)
                                            intent.putExtra("order",mBean.data!!.orderNo)
                                            intent.putExtra("ORDERID",mAdapter.data[position].orderGoodsId)
                                            intent.putExtra("isFail",true)
                                            startActivity(intent)
                                            return@setOnItemChildClickListener
                                        }
                                    }
                                }
                            }
                        }
                    }

                }else{
                    // Shown when the request succeeds but carries no data.
                    showPagerStatus(mBgView).showEmpty()
                }

            },{
                // A failed request shows the error state and logs only the message.
                showPagerStatus(mBgView).showError()
                Logger.d(it.message)
            })
        // Stored after subscribe, so onPause can cancel a response still in flight and no views
        // are updated after the screen has left the foreground.
        mOrderRequest = { orderRequest.dispose() }
    }

    /**
     * Clearing the field after disposing keeps a second onPause from disposing the same request
     * again.
     */
    override fun onPause() {
        super.onPause()
        mOrderRequest?.invoke()
        mOrderRequest = null
    }

    /**
     * Asks the server whether the user passes the getIsRz check. The string "true" opens
     * TheContractActivity, and any other value opens SubmitPersonalActivity. Both receive the
     * order number as "orderSn". Only a success handler is supplied.
     */
    fun checkHt(mOrderSn:String){
        val intent = Intent()
        Net.get.getIsRz().compose(RxSchedulers.ioToMain()).subscribe({
            if (it.data == "true") {
                // The Intent is created before the request and completed in the callback, where
                // only the target class depends on the answer.
                intent.setClass(this@OrderPaymentActivity,TheContractActivity::class.java)
            }else{
                intent.setClass(this@OrderPaymentActivity,
                    SubmitPersonalActivity::class.java)
            }
            intent.putExtra("orderSn",mOrderSn)
            startActivity(intent)
        })
    }

    /**
     * Binds every view field once. The lateinit fields must be set here before onResume reads them
     * in the response handler.
     */
    override fun initView() {
        mRcv =getViewId(R.id.rv) as RecyclerView
        mTItleBar =getViewId(R.id.title) as TitleBar
        mBgView =getViewId(R.id.bgView) as NestedScrollView
        mNameAndPhoneTv =getViewId(R.id.namePhone) as TextView
        mAddressTv = getViewId(R.id.address) as TextView
        mWeiKuanPriceTV = getViewId(R.id.weikuan) as TitleBar
        mDingJinPrice = getViewId(R.id.shifu) as TitleBar
        mShiJiPayMoney = getViewId(R.id.dingjin) as TextView
        mOrderNumTv =getViewId(R.id.ordernum) as TextView
        mYhjPriceTv =getViewId(R.id.youhui) as TitleBar
        mOrderTimeTv =getViewId(R.id.ordertime) as TextView
        mOrderPrice =getViewId(R.id.dingdanjine) as TitleBar
        mShopPriceTv = getViewId(R.id.shopPrice) as TitleBar
        gotoPay =getViewId(R.id.backpager) as TextView
        gotoHt =getViewId(R.id.lookorder) as TextView
        gotoCity =getViewId(R.id.change) as TextView

        mYunfeiPrice =getViewId(R.id.yunfei) as TitleBar
        mTiaoZhengPrice =getViewId(R.id.tiaozheng) as TitleBar
        // The adapter starts empty and is filled by setList on each successful load.
        mRcv.layoutManager = LinearLayoutManager(this)
        mAdapter = PayOrderAdapter()
        mRcv.adapter = mAdapter

        mTItleBar.setOnTitleBarListener(object:OnTitleBarListener{
            // The title bar's left button closes the screen. Its title and right buttons do
            // nothing.
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onTitleClick(view: View) {

            }

            override fun onRightClick(view: View) {
            }

        })

        mAdapter.addChildClickViewIds(R.id.shopStatusTv)

    }

    // True if any item in the order has a price of zero or less
    fun isZero(orderGoods: List<OrderInfoModel.DataBean.OrderGoodsBean>):Boolean{
        orderGoods.forEach {
            // compareTo compares numeric value only, so 0 and 0.00 both count as zero, where
            // BigDecimal.equals would treat them as different.
            if (BigDecimal(it.shopPrice).compareTo(BigDecimal(0))<=0){
                return true
            }
        }
        return false;
    }

    /**
     * Type 1 comes from the pay button and shows R.string.payzeror. Any other value, passed as 2
     * by the contract buttons, shows R.string.pay_hetong. Both dialogs offer to open the chat or
     * simply dismiss.
     */
    fun gotoChange(mType:Int){
        if (mType==1){
            SelectDialog.show(this,"提示",getString(R.string.payzeror),"立即联系",DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                ImHelper.im1v1Chat(this)
            },"稍后再说", DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
        }else{
            SelectDialog.show(this,"提示"
                ,getString(R.string.pay_hetong),"立即联系",DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    ImHelper.im1v1Chat(this)
                }, "稍后再说", DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
        }

    }

    /**
     * Supplies the layout that initView reads its view ids from.
     */
    override fun layoutId(): Int = R.layout.activity_order_payment

    /**
     * All loading happens in onResume, so the screen refreshes each time it returns to the
     * foreground.
     */
    override fun initData() {

    }
}
