/*
 * Runs the payment screen for one order: it reads the order number and amount from the launching
 * intent, lets the user pick Alipay, WeChat or bank card, and starts the chosen payment. Tapping
 * pay posts the order number to the server and routes the reply to the matching SDK or to the
 * bank-card screen. Alipay results come back through a main-looper handler and WeChat results
 * through a bus event, and both end in the Boolean overload of startActivity. initView must run
 * before initData, since initData writes to the amount view.
 */
package com.lorneria.android.bsl.activity.pay

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.pay.alipay.PayResult
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.AiliPayModel
import com.lorneria.android.bsl.model.WxPayModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.RunUtils
import com.lorneria.android.bsl.tool.isFastClick
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 *  @Action : 支付
 *
 */
@BindEventBus
class PayActivity : BaseActivity() {

    private lateinit var mTitle: TitleBar
    private lateinit var mMoney:TextView
    private lateinit var mCheckWx:ImageView
    private lateinit var mCheckAl:ImageView
    private lateinit var mCheckBank:ImageView
    private lateinit var mPayTextView:TextView

    private lateinit var mWxApi: IWXAPI

    /**
     * mChoosePayType drives the selection UI and which method runs after the server replies (0
     * Alipay, 1 WeChat, 2 bank); mChoosePayType2 picks which server request is sent (3 Alipay, 4
     * WeChat) and is also sent as the "type" field.
     */
    internal var mChoosePayType = 0
    internal var mChoosePayType2 = 3
    internal var mOrderSn: String? = null
    private var mMoneyNum: String? = null

    override fun initData() {
        mOrderSn = intent.getStringExtra("orderSn")
        mMoneyNum = intent.getStringExtra("money")
        try {
            // Keeps at most two digits after the dot: for "12.3456" the dot is at index 2, so
            // substring(0, 5) gives "12.34". For "12.5" the end index 5 passes the length 4,
            // substring throws, and the catch shows "12.5" unchanged; a value with no dot is shown
            // as is.
            val index = mMoneyNum?.indexOf(".")
            if (index != null && index != -1) {
                mMoneyNum = mMoneyNum?.substring(0, index + 3)
            }
            mMoney.text = "¥: $mMoneyNum"
        }catch (e:Exception){
            mMoney.text = "¥: $mMoneyNum"
        }

        setView(mChoosePayType)
    }

    override fun initView() {

        val appid = "YOUR_WX_APP_ID"  //APP_ID
        mWxApi = WXAPIFactory.createWXAPI(this, appid)
        //应用注册ID  在微信支付之前 注册到微信平台
        mWxApi.registerApp(appid)

        mTitle = getViewId(R.id.title) as TitleBar
        mMoney = getViewId(R.id.money) as TextView
        mCheckWx = getViewId(R.id.ivWx) as ImageView
        mCheckAl = getViewId(R.id.ivAi) as ImageView
        mCheckBank = getViewId(R.id.ivBank) as ImageView
        mPayTextView = getViewId(R.id.pay) as TextView

        initClick()
    }

    private fun initClick(){
        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                    this@PayActivity.finish()
            }

            override fun onTitleClick(view: View?) {
            }

            override fun onRightClick(view: View?) {
            }

        })


        mCheckAl.setOnClickListener {
            mChoosePayType = 0
            mChoosePayType2 = 3
            setView(mChoosePayType)
        }
        mCheckWx.setOnClickListener {
            mChoosePayType = 1
            mChoosePayType2 = 4
            setView(mChoosePayType)
        }
        // Bank selection leaves mChoosePayType2 as it was, so the pay button still sends whichever
        // server request was last chosen (Alipay by default), and the reply then leads to payBank.
        mCheckBank.setOnClickListener {
            mChoosePayType = 2
            setView(mChoosePayType)
        }

        mPayTextView.setOnClickListener {
            if (!isFastClick()){

                WaitDialog.show(this, "支付中...")
                // Posts JSON with the order number, type 3 or 4 and isXcx false; reply code 200
                // means accepted, any other code shows the server message, and a network or
                // parsing error shows a retry tip, with the wait dialog dismissed on every path.
                if (mChoosePayType2 == 3){
                    val paraMap = mapOf(
                            "orderNo" to mOrderSn,
                            "type" to 3,
                            "isXcx" to false
                    )
                    val postBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(paraMap))
                    Net.get.getPayInfoAli(postBody)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe({ model: AiliPayModel ->
                                WaitDialog.dismiss()
                                val s = model.code
                                if (s != 200){
                                    showFailTipDialog(model.message)
                                }else{
                                    when(mChoosePayType){
                                        // model.data is the order string handed to the Alipay SDK;
                                        // with this request payWx(null) returns at once, and
                                        // branch 2 opens the bank screen.
                                        0 -> payAli(model.data)
                                        1 -> payWx(null)
                                        2 -> payBank()
                                    }
                                }
                            }, { _: Throwable ->
                                WaitDialog.dismiss()
                                showFailTipDialog("支付异常,请重新尝试~")
                            })
                }else{
                    val paraMap = mapOf(
                            "orderNo" to mOrderSn,
                            "type" to 4,
                            "isXcx" to false
                    )
                    val postBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(paraMap))
                    Net.get.getPayInfoWx(postBody)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe({ model: WxPayModel ->
                                WaitDialog.dismiss()
                                val s = model.code
                                if (s != 200){
                                    showFailTipDialog(model.message)
                                }else{
                                    when(mChoosePayType){
                                        0 -> payAli(null)
                                        1 -> payWx(model)
                                        2 -> payBank()
                                    }
                                }
                            }, { _: Throwable ->
                                WaitDialog.dismiss()
                                showFailTipDialog("支付异常,请重新尝试~")
                            })
                }

            }
        }

    }

    /**
     * Marks one check icon selected and the other two unselected, and labels the pay button with
     * the method name and the shortened amount; values other than 0, 1 and 2 change nothing.
     */
    private fun setView(chooseType:Int){
        when(chooseType){
            0 ->{
                mCheckAl.setImageResource(R.drawable.ic_check_selecter1)
                mCheckWx.setImageResource(R.drawable.ic_check_unselecter)
                mCheckBank.setImageResource(R.drawable.ic_check_unselecter)
                mPayTextView.text = "支付宝支付¥ $mMoneyNum"
            }
            1 ->{
                mCheckAl.setImageResource(R.drawable.ic_check_unselecter)
                mCheckWx.setImageResource(R.drawable.ic_check_selecter1)
                mCheckBank.setImageResource(R.drawable.ic_check_unselecter)
                mPayTextView.text = "微信支付¥ $mMoneyNum"
            }
            2 ->{
                mCheckAl.setImageResource(R.drawable.ic_check_unselecter)
                mCheckWx.setImageResource(R.drawable.ic_check_unselecter)
                mCheckBank.setImageResource(R.drawable.ic_check_selecter1)
                mPayTextView.text = "银行卡支付¥ $mMoneyNum"
            }
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on the networkIO executor, and
     * the result map goes to mHandler as message 200 so navigation happens on the main thread. If
     * getInstance() or networkIO() returns null the payment is not started.
     */
    internal fun payAli(mJson: String?){
        RunUtils.getInstance()?.networkIO()?.execute { //异步处理
            val alipay = PayTask(this@PayActivity)
            val result = alipay.payV2(mJson, false)
            val msg = Message()
            msg.what = 200
            msg.obj = result
            mHandler.sendMessage(msg)
        }
    }

    /**
     * Bound to the main looper so startActivity and finish run on the UI thread; only message 200
     * with a non-null result is handled, and any resultStatus other than "9000" counts as failure.
     */
    private val mHandler : Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 200 && msg.obj != null){
                val payResult = PayResult(msg.obj as MutableMap<String, String>)
                val resultStatus = payResult.resultStatus
                //判断resultStatus 为9000则代表支付成功
                when(resultStatus) {
                    "9000" -> { // 支付成功
                        startActivity(true)
                    }
                    else -> {
                        startActivity(false)
                    }
                }
            }
        }
    }

    /**
     * Does nothing without server data; otherwise fills a PayReq from the reply and sends it to
     * WeChat through mWxApi, whose outcome arrives later in onWxResult.
     */
    internal fun payWx(mBean : WxPayModel?){
        if (mBean == null) return
        val req = PayReq()
        req.appId = mBean.data.appid //应用ID
        req.partnerId = mBean.data.appid //商户号
        req.timeStamp = mBean.timestamp //时间戳
        req.nonceStr = mBean.data.nonce_str //随机字符串
        req.prepayId = mBean.data.prepay_id //预支付订单号
        req.sign = "MD5"//签名
        req.packageValue = "Sign=WXPay"//扩展字段
        mWxApi.sendReq(req)//发起请求调用微信
    }

    /**
     * Passes the shortened amount and order number on; this screen stays open underneath.
     */
    internal fun payBank(){
        val intent = Intent(this, PayBankActivity::class.java)
        intent.putExtra("money",mMoneyNum)
        intent.putExtra("orderSn",mOrderSn)
        startActivity(intent)
    }

    /**
     * Only "PAY_WX" events are handled, their payload is cast to String, and any value other than
     * "PAY_SUCCESS" is treated as failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxResult(mSendBusManger: SendBusManger){
        if (mSendBusManger.type == "PAY_WX"){
            when(mSendBusManger.t as String){
                "PAY_SUCCESS" -> {
                    startActivity(true)
                }
                else -> {
                    startActivity(false)
                }
            }
        }
    }

    /**
     * Opens PayDeActivity with the success flag and the shortened amount, then finishes this
     * screen so back navigation skips the payment page.
     */
    private fun startActivity(it: Boolean){
        val mIntent = Intent(this, PayDeActivity::class.java)
        mIntent.putExtra("status",it)
        mIntent.putExtra("money",mMoneyNum)
        startActivity(mIntent)
        finish()
    }

    override fun layoutId(): Int = R.layout.activity_pay

    /**
     * Detaches the WeChat API and drops any Alipay result message still queued when the activity
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mWxApi.detach()
        mHandler.removeMessages(200)
    }
}
