/*
 * Shows one product's page and lets the user like it, choose SKU options, add it to the cart or go
 * straight to order confirmation. initData reads the product id and getData requests the product.
 * Given the loaded ProductInfoModel, setData fills each section in turn and wires the bottom-bar
 * buttons. setTitleModel holds the price logic: the stored add rule and exchange rate convert the
 * market price, and the SKU dialog callback writes a recomputed total and the chosen options back
 * into the product's marketPrice2 and skubefore fields. addShopCar and the buy button read those
 * fields through addHaveCar, or use addNoSkuCar when there are no options, and then either post a
 * cart request or start the order screen with the same JSON map. The like state lives in
 * mCikckLikeStatus and two sets of icons, and the cart badge is refreshed in onResume (when logged
 * in) and after each successful cart add.
 */
package com.lorneria.android.bsl.activity

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation

import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.v2.TipDialog
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.orderandpay.OkOrderSingleActivity
import com.lorneria.android.bsl.activity.orderandpay.getStyleString1
import com.lorneria.android.bsl.activity.orderandpay.getStyleStringString
import com.lorneria.android.bsl.adapter.BannerImageAdapter
import com.lorneria.android.bsl.adapter.DeSizeAdapter
import com.lorneria.android.bsl.adapter.LookVerPhotoAdapter1
import com.lorneria.android.bsl.adapter.RecommendedShopAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.file.initConfig
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.helper.ImHelper
import com.lorneria.android.bsl.model.BrandImgModel
import com.lorneria.android.bsl.model.CustomShopMessageBean
import com.lorneria.android.bsl.model.JsJsonModel
import com.lorneria.android.bsl.model.ProductInfoModel
import com.lorneria.android.bsl.model.detamodel.DeBannerModel
import com.lorneria.android.bsl.model.detamodel.DeSizeModel
import com.lorneria.android.bsl.model.detamodel.DeSkuModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.Pager
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.asColor
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.view.FlowLayout
import com.lorneria.android.bsl.view.dialog.SkuWebDialog
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import java.math.BigDecimal
import java.util.Hashtable

import kotlin.jvm.internal.Ref

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import q.rorbin.badgeview.QBadgeView

/**
 * Holds all state for one product page. The price getters, the like flag, the banner list and the
 * double-tap history are instance fields read by several callbacks, so each product gets its own
 * activity instance; onGetUpImg keeps this true by finishing and starting a fresh one.
 */
@BindEventBus
class DetailsActivity : BaseActivity() {
    /**
     * Cart icon container, set in initView. It is the click target for the cart screen and the
     * anchor for the count badge, so it must be assigned before setData or setCarNum runs.
     */
    private lateinit var mShopCarNumLayout: LinearLayout
    /**
     * Root view that showPagerStatus switches between loading and error while the product is
     * fetched.
     */
    lateinit var mPageView: RelativeLayout


    override fun initData() {
        // When the "_ID" extra is missing, mID stays null and is passed to getShopInfo as it is.
        mID = intent.getStringExtra("_ID")
        initConfig()
        getData()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the cart badge each time the page comes back to the front, so counts changed
        // on the cart screen show up here.
        addCarNum()
    }

    private fun getData() {
        // Puts the page into its loading state before the request. The success path goes to
        // DetailsGetDataConsumer with this activity, and a failed request switches the page to its
        // error state.
        showPagerStatus(mPageView).showLoading()
        try {
            Net.get2.getShopInfo(mID)
                .compose(RxSchedulers.ioToMain())
                .subscribe(DetailsGetDataConsumer(this@DetailsActivity)
                ) { showPagerStatus(mPageView).showError() }
        } catch (e: Exception) {
            // Catches exceptions thrown synchronously while building or subscribing to the request
            // and shows the same error state as a failed response.
            showPagerStatus(mPageView).showError()
        }

    }

    fun setData(mModel: ProductInfoModel) {
        // Fills every section from one loaded product and attaches the bottom-bar listeners. The
        // product id is only used to record the visit; each section setter reads the whole model.
        // The listeners capture mModel, so SKU choices that the dialog callback later writes into
        // mModel.data.product are seen by the add-to-cart and buy buttons.
        mModel.data.product.let { mProductModel ->
            mProductModel.productId.let { mId ->
                addViewPager(mId)

                setTitleModel(mModel)  //商品标题

                setSpeakModel()  //买家留言

                setSizeModel(mModel)   //尺寸投放

                setXiLiModel(mModel)  //系列

                setBrandModel(mModel) //品牌

                setDesignerModel(mModel)  //设计师

                setDecModel(mModel)   //商品详情

                setLikeModel()  //为你推荐

                (getViewId(R.id.addCar) as TextView).setOnClickListener {
                    // isShow is true here, so the wait and result dialogs appear. The login and
                    // fast-click checks happen inside addShopCar.
                    addShopCar(mModel, true)
                }
                (getViewId(R.id.buy) as TextView).setOnClickListener {
                    //确认订单
                    AppHelper.setUmOnclick(19)
                    // Returns early when isFastClick reports a repeated tap, before the login
                    // check runs.
                    if (isFastClick()) return@setOnClickListener
                    if (AppHelper.isLogin()) {    //登录
                        // Makes the same branch choice as addShopCar, but with isBuy true. Only a
                        // skuData that parses to a model whose menu has at least one option goes
                        // through addHaveCar. Empty skuData, a failed parse, a null menu or empty
                        // opts all fall back to addNoSkuCar.
                        if (mModel.data.skuData.isNullOrEmpty()) {
                            addNoSkuCar(true, mModel, true)
                        } else {
                            val model = JsonParseUtils.json2Obj(
                                mModel.data.skuData,
                                DeSkuModel::class.java
                            )
                            if (model != null) {
                                if (model.menu != null) {
                                    if (model.menu.opts != null && model.menu.opts.isNotEmpty()) {
                                        // With options, addHaveCar either opens the SKU dialog
                                        // (when no choice is saved in skubefore yet) or starts the
                                        // order screen with the saved choice.
                                        addHaveCar(
                                            true,
                                            mModel,
                                            model,
                                            true
                                        )
                                    } else {
                                        addNoSkuCar(true, mModel, true)
                                    }
                                } else {
                                    addNoSkuCar(true, mModel, true)
                                }
                            } else {
                                addNoSkuCar(true, mModel, true)
                            }
                        }
                    } else {   //未登录
                        // Logged-out users get the login dialog, and no order data is built.
                        showLoginDialog()
                    }
                }

                (getViewId(R.id.gd) as LinearLayout).setOnClickListener {
                    AppHelper.setUmOnclick(15)
                    // Opens HighDzActivity with no extras; nothing from this product is passed
                    // along.
                    val mIntent = Intent(this@DetailsActivity, HighDzActivity::class.java)
                    startActivity(mIntent)
                }

                (getViewId(R.id.lianxi) as LinearLayout).setOnClickListener {
                    //联系我们
                    AppHelper.setUmOnclick(16)
                    try {
                        // Builds the chat card from the product id, the first banner image, the
                        // name and the content, turns it into JSON and opens a one-to-one chat. An
                        // empty mBannerList makes get(0) throw, which lands in the catch and shows
                        // a toast instead of opening the chat.
                        val map =
                            CustomShopMessageBean(
                                mModel.data.product.productId,
                                mBannerList.get(0),
                                mModel.data.product.productName,
                                mModel.data.product.content
                            )
                        val mNewMap = Gson().toJson(map)
                        ImHelper.im1v1Chat(this@DetailsActivity, mNewMap)

                    } catch (e: Exception) {
                        ToastUtils.show("分享失败")
                    }
                }
                (mShopCarNumLayout).setOnClickListener {
                    AppHelper.setUmOnclick(17)
                    // Opens the cart screen; the badge is refreshed in onResume when the user
                    // comes back.
                    val intent = Intent(this, ShopCarActivity::class.java)
                    startActivity(intent)
                }

                (getViewId(R.id.de_share) as ImageView).setOnClickListener(
                    DetailsShareClickListener(
                        this@DetailsActivity,
                        mModel
                    )
                )
            }

        }
    }

    /**
     * 添加购物车
     */
    fun addShopCar(mModel: ProductInfoModel, isShow: Boolean) {
        // isShow only controls the wait and result dialogs, not whether the request is sent. The
        // add-to-cart button passes true.
        AppHelper.setUmOnclick(18)
        if (isFastClick()) return
        if (AppHelper.isLogin()) {    //登录
            //判断有sku 无sku
            if (mModel.data.skuData.isNullOrEmpty()) {
                //无sku的加入购物车
                addNoSkuCar(false, mModel, isShow)
            } else {
                val model = JsonParseUtils.json2Obj(
                    mModel.data.skuData, DeSkuModel::class.java
                )
                if (model != null) {
                    if (model.menu != null) {
                        if (model.menu.opts != null && model.menu.opts.isNotEmpty()) {
                            addHaveCar(false, mModel, model, isShow)
                        } else {
                            addNoSkuCar(false, mModel, isShow)
                        }
                    } else {
                        addNoSkuCar(false, mModel, isShow)
                    }
                } else {
                    addNoSkuCar(false, mModel, isShow)
                }
            }
        } else {
            //未登录点击了添加购物车
            showLoginDialog()
        }
    }

    /**
     * 商品标题
     */
    private fun setTitleModel(mModel: ProductInfoModel) {
        // Body shared by the like check, the banner double tap and the like row: {"targetId":
        // productId, "type": "1"}. It is built once and reused for every like call from this
        // block.
        val map = mutableMapOf<String, String>()
        mModel.data.product.productId.let { map["targetId"] = it }
        map["type"] = "1"
        val mBody =
            RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(map)
            )
        // view1 is the title block. Every view looked up below comes from inside it, except the
        // scroll view, the shop name and the SKU summary text.
        getViewId<View>(R.id.view1).let { mView ->
            val mShopPriceView = mView.findViewById<TextView>(R.id.shopPrice)
            val layout = mView.findViewById<FlowLayout>(R.id.flowlayout)   //商品标签
            Logger.d(mModel.data.product)
            // attachmentQiniu and label are both JSON array strings parsed into DeBannerModel
            // lists. The attachment entries supply the banner image sources, and the label entries
            // supply the tag names.
            val list =
                JsonParseUtils.parseJsonArray2List(
                    JsonParseUtils.getJSONArray(mModel.data.product.attachmentQiniu),
                    DeBannerModel::class.java
                )
            val list1 =
                JsonParseUtils.parseJsonArray2List(
                    JsonParseUtils.getJSONArray(mModel.data.label),
                    DeBannerModel::class.java
                )
            // Cleared before it is refilled, so a second call does not duplicate images. The chat
            // card in setData reads the first entry of this list.
            mBannerList.clear()
            list.forEach {
                Logger.d(it.source)
                mBannerList.add(it.source)
            }
            val banner = mView.findViewById<Banner<Any, BannerImageAdapter>>(R.id.banner)
            banner.setIndicator(CircleIndicator(banner.context))
            // Auto-looping is off, and the circle indicator is created with the banner's own
            // context.
            banner.isAutoLoop(false)
            banner.setAdapter(
                BannerImageAdapter(mBannerList),
                false
            )
            // The tap-to-like listener and the page listener are attached only when a token
            // exists; logged-out users get a banner with neither.
            if (!AppHelper.getToken().isNullOrEmpty()) {
                banner.setOnBannerListener { data, position ->
                    if (!mCikckLikeStatus) {
                        // Detects a double tap, and only while the item is not yet liked, so a
                        // double tap can never unlike. mHits keeps the last COUNTS tap times,
                        // oldest first. Each tap shifts the array left and stores the current
                        // uptime at the end. If the newest and oldest are at most DURATION ms
                        // apart, addLike runs without a dialog. Example: taps at 5000 and 5600
                        // give [5000, 5600], a gap of 600, so the item is liked; a first tap at
                        // 5000 gives [0, 5000] and does nothing.
                        System.arraycopy(
                            mHits,
                            1,
                            mHits,
                            0,
                            mHits.size - 1
                        )
                        mHits[mHits.size - 1] = SystemClock.uptimeMillis()
                        if (mHits[mHits.size - 1] - mHits[0] <= DURATION) {
                            addLike(mBody, mView, false)
                        }
                    }
                }
                // A mutable holder starting at true, handed to the page listener so the flag can
                // be kept and changed across page-change callbacks.
                val isFirstEnter = Ref.BooleanRef()
                isFirstEnter.element = true
                banner.addOnPageChangeListener(
                    TitlePageChangeListener(isFirstEnter, this, mBody, mView, mModel)
                )
            }
            (getViewId(R.id.ne) as NestedScrollView).setOnScrollChangeListener(DetailsActivityTitleScrollListener(this,banner))

            // Labels are appended, not replaced. A null or empty label list leaves the flow layout
            // as inflated, and each label gets its own TextView inflated from
            // item_search_history4.
            if (!list1.isNullOrEmpty()) {
                list1.forEach {
                    val label =
                        LayoutInflater.from(this)
                            .inflate(R.layout.item_search_history4, layout, false) as TextView
                    label.text = it.name
                    //为流式布局添加每一个标签对应的view
                    layout.addView(label)
                }

            }

            // newPrice is "0.00" when the price is empty or zero. Otherwise it is replaced by the
            // converted price. The SKU callback below captures it as its starting price.
            var newPrice = mModel.data.product.marketPrice
            if (mModel.data.product.marketPrice.isNullOrEmpty() || mModel.data.product.marketPrice == "0" || mModel.data.product.marketPrice == "0.0") {
                newPrice = "0.00"
                mShopPriceView.text =
                    "进店咨询"
            } else {
                // Worked example with market price "100" and exchange rate "0.5". The rule "+3"
                // gives 100 × 0.5 + 3 = 53.0. The rule "*1.2" gives 100 × 0.5 × 1.2 = 60.00. A
                // rule with neither sign, such as "3", is added whole and also gives 53.0. Only
                // the text after the first sign is parsed, and every operand must be a valid
                // decimal string for BigDecimal.
                if (mGlAddPrice != null && mGlAddPrice.contains("+")) {
                    val position = mGlAddPrice.indexOf("+")
                    var num2 = mGlAddPrice.substring(

                        position + 1, mGlAddPrice.length
                    )
                    newPrice = "" + BigDecimal(mModel.data.product.marketPrice).multiply(
                        BigDecimal(mGlExchangePrice)
                    ).add(BigDecimal(num2))

                } else if (mGlAddPrice != null && mGlAddPrice.contains("*")) {

                    val position = mGlAddPrice.indexOf("*")
                    var num2 = mGlAddPrice.substring(
                        position + 1, mGlAddPrice.length
                    )
                    newPrice = "" + BigDecimal(mModel.data.product.marketPrice).multiply(
                        BigDecimal(mGlExchangePrice)
                    ).multiply(BigDecimal(num2))
                } else {
                    newPrice = "" + BigDecimal(mModel.data.product.marketPrice).multiply(
                        BigDecimal(mGlExchangePrice)

                    ).add(BigDecimal(mGlAddPrice))
                }


                // The displayed text passes newPrice through getStyleString1, while newPrice
                // itself stays unformatted for the arithmetic in the SKU callback.
                mShopPriceView.text = "¥ " + getStyleString1(newPrice)
            }

            (getViewId(R.id.shopName) as TextView).text = mModel.data.product.productName  //商品标题

            // The SKU row is shown only under the condition addShopCar tests: skuData must parse
            // to a model whose menu has a non-empty opts list.
            val layout1 = mView.findViewById<RelativeLayout>(R.id.sku)
            val mSkuModel =
                JsonParseUtils.json2Obj(
                    mModel.data.skuData,
                    DeSkuModel::class.java
                )

            if (mSkuModel == null || mSkuModel.menu == null || mSkuModel.menu.opts == null || mSkuModel.menu.opts.isEmpty()) {
                gone(layout1)
            } else {
                visibility(layout1)
                layout1.setOnClickListener {
                    // Opens the dialog at the option index saved on the product; the callback
                    // below updates that index after each choice.
                    mDialog.setData(mSkuModel, mModel.data.product.index)
                    mDialog.show()
                }
                // The listener is set on the single lazily created dialog, so when addHaveCar
                // opens the same dialog, the choice also comes back here.
                mDialog.setOnClickInterface(object :
                    SkuWebDialog.IOnClickInterface {
                    override fun onSkuData(
                        mJsonModel: MutableList<JsJsonModel>,
                        mInt: Int
                    ) {
                        // Stores the chosen quantity. marketPrice2 is multiplied by it at the end,
                        // and addHaveCar divides by it again to get a unit price.
                        mModel.data.product.num = mInt
                        var mAddList: MutableList<BigDecimal> = mutableListOf()
                        var mReduceList: MutableList<BigDecimal> = mutableListOf()
                        var mAddNum: BigDecimal = BigDecimal(0.0)
                        var mReduceNum: BigDecimal = BigDecimal(0.0)

                        // Collects one "title + sku + 。" line per chosen option for the SKU
                        // summary text.
                        val stringBuffer = StringBuffer()
                        stringBuffer.delete(0, stringBuffer.toString().length)
                        var mBeforeList: MutableList<Hashtable<String?, String?>> = mutableListOf()
                        // For an empty selection only num is updated; price, summary, index and
                        // skubefore keep their earlier values.
                        if (mJsonModel.isNotEmpty()) {

                            // Starts from the converted base price on every callback, so repeated
                            // choices do not pile up. The index of the last option is kept for
                            // reopening the dialog.
                            mModel.data.product.marketPrice2 = newPrice
                            mModel.data.product.index = mJsonModel[mJsonModel.size - 1].mIndex
                            mJsonModel.forEach {
                                stringBuffer.append("${it.mTitle}" + "${it.sku}" + "。\n")
                                // Each option becomes one table. Its "money" key holds the
                                // converted surcharge, or "0" when money is null or "0". A second
                                // key, equal to the option title, holds the chosen value. The list
                                // of tables is saved as JSON in skubefore and sent as keyValue by
                                // addHaveCar.
                                var mBefore: Hashtable<String?, String?> =
                                    Hashtable<String?, String?>()
                                if (it.money != null && it.money != "0") {
                                    if (mGlAddPrice != null && mGlAddPrice.contains("+")) {
                                        val position = mGlAddPrice.indexOf("+")
                                        var num2 = mGlAddPrice.substring(

                                            position + 1, mGlAddPrice.length
                                        )
                                        var addMny =
                                            "" + BigDecimal(it.money).multiply(
                                                BigDecimal(mGlExchangePrice)
                                            ).add(BigDecimal(num2))
                                        mBefore["money"] = addMny
                                    } else if (mGlAddPrice != null && mGlAddPrice.contains("*")) {

                                        val position = mGlAddPrice.indexOf("*")
                                        var num2 = mGlAddPrice.substring(
                                            position + 1, mGlAddPrice.length
                                        )
                                        var addMny =
                                            "" + BigDecimal(it.money).multiply(
                                                BigDecimal(mGlExchangePrice)
                                            ).multiply(BigDecimal(num2))
                                        mBefore["money"] = addMny
                                    } else {
                                        var addMny =
                                            "" + BigDecimal(it.money).multiply(
                                                BigDecimal(mGlExchangePrice)
                                            ).add(BigDecimal(mGlAddPrice))
                                        mBefore["money"] = addMny
                                    }
                                } else {
                                    mBefore["money"] = "0"
                                }
                                mBefore[it.mTitle] = (it.sku)

                                mBeforeList.add(mBefore)
                            }
                            mModel.data.product.skubefore = Gson().toJson(mBeforeList)
                            (getViewId(R.id.skuText) as AppCompatTextView).text =
                                stringBuffer.toString().trim()
                            // A second pass prices the options. Sku values containing "+" go to
                            // mAddList and all others go to mReduceList. Each priced option's
                            // money is converted again with the same rule and written back into
                            // the option, so after this pass it.money holds converted values.
                            mJsonModel.forEach {
                                it.sku?.let { sku ->
                                    if (!sku.isNullOrEmpty()) {
                                        if (sku.contains("+")) {
                                            // Options whose money is null or "0" add nothing to
                                            // either sum.
                                            if (it.money != null && it.money != "0") {
                                                if (mGlAddPrice != null && mGlAddPrice.contains("+")) {
                                                    val position = mGlAddPrice.indexOf("+")
                                                    var num2 = mGlAddPrice.substring(

                                                        position + 1, mGlAddPrice.length
                                                    )
                                                    var addMny =
                                                        "" + BigDecimal(it.money).multiply(
                                                            BigDecimal(mGlExchangePrice)
                                                        ).add(BigDecimal(num2))
                                                    it.money = addMny
                                                } else if (mGlAddPrice != null && mGlAddPrice.contains(
                                                        "*"
                                                    )
                                                ) {

                                                    val position = mGlAddPrice.indexOf("*")
                                                    var num2 = mGlAddPrice.substring(
                                                        position + 1, mGlAddPrice.length
                                                    )
                                                    var addMny =
                                                        "" + BigDecimal(it.money).multiply(
                                                            BigDecimal(mGlExchangePrice)
                                                        ).multiply(BigDecimal(num2))
                                                    it.money = addMny
                                                } else {
                                                    var addMny =
                                                        "" + BigDecimal(it.money).multiply(
                                                            BigDecimal(mGlExchangePrice)
                                                        ).add(BigDecimal(mGlAddPrice))
                                                    it.money = addMny
                                                }


                                                //加钱
                                                mAddList.add(BigDecimal(it.money))
                                            }
                                        } else {
                                            if (it.money != null && it.money != "0") {
                                                if (mGlAddPrice != null && mGlAddPrice.contains("+")) {
                                                    val position = mGlAddPrice.indexOf("+")
                                                    var num2 = mGlAddPrice.substring(

                                                        position + 1, mGlAddPrice.length
                                                    )
                                                    var addMny =
                                                        "" + BigDecimal(it.money).multiply(
                                                            BigDecimal(mGlExchangePrice)
                                                        ).add(BigDecimal(num2))
                                                    it.money = addMny
                                                } else if (mGlAddPrice != null && mGlAddPrice.contains(
                                                        "*"
                                                    )
                                                ) {

                                                    val position = mGlAddPrice.indexOf("*")
                                                    var num2 = mGlAddPrice.substring(
                                                        position + 1, mGlAddPrice.length
                                                    )
                                                    var addMny =
                                                        "" + BigDecimal(it.money).multiply(
                                                            BigDecimal(mGlExchangePrice)
                                                        ).multiply(BigDecimal(num2))
                                                    it.money = addMny
                                                } else {
                                                    var addMny =
                                                        "" + BigDecimal(it.money).multiply(
                                                            BigDecimal(mGlExchangePrice)
                                                        ).add(BigDecimal(mGlAddPrice))
                                                    it.money = addMny
                                                }
                                                //减钱
                                                mReduceList.add(BigDecimal(it.money))
                                            }
                                        }
                                    }
                                }
                            }
                            //计算要加的钱 money
                            mAddList.forEach {
                                mAddNum = mAddNum.add(it)
                            }
                            mReduceList.forEach {
                                mReduceNum = mReduceNum.add(it)
                            }
                            // A positive mReduceNum replaces the base price outright, and a
                            // positive mAddNum is then added on top. Example with rate "0.5" and
                            // rule "+3": an option without "+" and money "20" becomes 13.0, and a
                            // "+" option with money "4" becomes 5.0. marketPrice2 becomes 13.0,
                            // then 18.0.
                            if (mReduceNum.compareTo(BigDecimal(0)) > 0) {
                                mModel.data.product.marketPrice2 = mReduceNum.toString()
                            }
                            if (mAddNum.compareTo(BigDecimal(0)) > 0) {
                                mModel.data.product.marketPrice2 =
                                    "" + BigDecimal(mModel.data.product.marketPrice2).add(mAddNum)
                            }
                            // The quantity is applied last, so marketPrice2 is a line total. In
                            // the example above, a quantity of 2 gives 36.0. With no priced
                            // options the total is simply the base price times the quantity.
                            mModel.data.product.marketPrice2 = "" + BigDecimal(
                                mModel.data.product.num
                            ).multiply(
                                BigDecimal(mModel.data.product.marketPrice2)
                            )
                            mShopPriceView.text =
                                "¥ " + getStyleString1(mModel.data.product.marketPrice2)
                            // Empties the selection list passed in by the dialog once it has been
                            // applied.
                            mJsonModel.clear()
                        }


                    }
                })
            }

            //是否收藏
            if (!AppHelper.getToken().isNullOrEmpty()) {
                // Sets the starting like state from the server. data "true" means liked, and any
                // other non-empty value means not liked. A null or empty data leaves the icons and
                // the flag untouched. The state is mirrored on the icon and text in this block and
                // on the toolbar icon mDeLikeView.
                Net.get.checkLike(mBody)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe { model ->
                        if (!model.data.isNullOrEmpty()) {
                            if (model.data == "true") {
                                (mView.findViewById<ImageView>(R.id.likeIv) as ImageView).setImageResource(
                                    R.drawable.ic_icon_collection_yes
                                )
                                //已收藏
                                mDeLikeView.setImageResource(R.drawable.ic_icon_collection_yes)
                                (mView.findViewById<TextView>(R.id.likeTv) as TextView).text =
                                    "取消收藏"
                                mCikckLikeStatus = true
                            } else {
                                (mView.findViewById<ImageView>(R.id.likeIv) as ImageView).setImageResource(
                                    R.drawable.ic_icon_collection_no
                                )
                                //未收藏
                                mDeLikeView.setImageResource(R.drawable.ic_icon_collection_no)
                                (mView.findViewById<TextView>(R.id.likeTv) as TextView).text =
                                    "添加收藏"
                                mCikckLikeStatus = false
                            }
                        }
                    }
            } else {
                (mView.findViewById<ImageView>(R.id.likeIv) as ImageView).setImageResource(
                    R.drawable.ic_icon_collection_no
                )

                // Logged-out users always start in the not-liked state on both icons, with the
                // flag cleared.
                mDeLikeView.setImageResource(R.drawable.ic_icon_collection_no)
                (mView.findViewById<TextView>(R.id.likeTv) as TextView).text =
                    "添加收藏"
                mCikckLikeStatus = false
            }

            mView.findViewById<LinearLayout>(R.id.rl).setOnClickListener {

                // The like row shows result dialogs (isShow true), unlike the banner double tap.
                addLike(mBody, mView, true)
            }

        }
    }

    fun addLike(
        mBody: RequestBody,
        mView: View,
        isShow: Boolean
    ) {
        //添加收藏
        if (!AppHelper.getToken().isNullOrEmpty()) {
            // Sends the same body whether the item is liked or not and takes the new state from
            // the reply: status 1 means now liked, and any other status means now unliked. Only
            // the unliked branch posts the "CHEBOX_SP_CHANGE" bus event. A reply with null data
            // changes nothing. Without a token, the login dialog opens instead.
            Net.get.addLike(mBody)
                .compose(RxSchedulers.ioToMain())
                .subscribe { model1 ->
                    if (model1.data != null) {
                        if (model1.data.status == 1) {
                            //添加成功
                            if (isShow)
                                // The tip dialogs appear only when isShow is true; the icons, the
                                // text and the flag are updated either way.
                                TipDialog.show(this, "收藏成功", 0, 2)
                            (mView.findViewById<ImageView>(R.id.likeIv) as ImageView).setImageResource(
                                R.drawable.ic_icon_collection_yes
                            )
                            //已收藏
                            mDeLikeView.setImageResource(R.drawable.ic_icon_collection_yes)
                            (mView.findViewById<TextView>(R.id.likeTv) as TextView).text =
                                "取消收藏"
                            mCikckLikeStatus = true
                        } else {
                            if (isShow)
                                TipDialog.show(this, "取消收藏", 0, 2)
                            (mView.findViewById<ImageView>(R.id.likeIv) as ImageView).setImageResource(
                                R.drawable.ic_icon_collection_no
                            )
                            //未收藏
                            mDeLikeView.setImageResource(R.drawable.ic_icon_collection_no)
                            (mView.findViewById<TextView>(R.id.likeTv) as TextView).text =
                                "添加收藏"
                            SendBus.sendBus(
                                "CHEBOX_SP_CHANGE",
                                null
                            )
                            mCikckLikeStatus = false
                        }
                    }
                }
        } else {
            showLoginDialog()
        }
    }

    /**
     * 买家留言
     */
    private fun setSpeakModel() {
        // Loads the buyer comments with (mID, 2). On success, SpeakModelConsumer gets the
        // activity, the inner hasView container and the outer view2 block. On failure, the
        // container switches to an empty state with the given text.
        getViewId<View>(R.id.view2).let { mView ->
            mView.findViewById<LinearLayout>(R.id.hasView).let { view ->
                Net.get2.getShopSpeak(mID, 2)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(SpeakModelConsumer(this@DetailsActivity, view, mView)
                    ) { showPagerStatus(view, this@DetailsActivity, "评论跑丢了~").showEmpty() }
            }
        }
    }

    /**
     * 尺寸投放
     */
    private fun setSizeModel(mModel: ProductInfoModel) {
        // Adapter items use model.DeSizeModel, while the configData parse uses
        // detamodel.DeSizeModel. Each parsed group's children are scanned, and only entries whose
        // attributeName equals the size literal become adapter items, with text_value and
        // src_value read from attrValue.
        val list = mutableListOf<com.lorneria.android.bsl.model.DeSizeModel>()
        (getViewId(R.id.sizeRv) as RecyclerView).let {
            it.layoutManager = LinearLayoutManager(this@DetailsActivity)
            val adapter =
                DeSizeAdapter()
            it.adapter = adapter
            val list1 =
                JsonParseUtils.parseJsonArray2List(
                    JsonParseUtils.getJSONArray(mModel.data.configData),
                    DeSizeModel::class.java
                )
            list1.forEach { list2 ->
                list2.children.forEach {
                    if (it.attributeName == "尺寸") {
                        list.add(
                            com.lorneria.android.bsl.model
                                .DeSizeModel(
                                    JsonParseUtils.getString(it.attrValue, "text_value"),
                                    JsonParseUtils.getString(it.attrValue, "src_value")
                                )
                        )
                    }
                }
            }
            // When no child matched, the adapter gets an empty list and shows the empty_size
            // layout.
            adapter.setList(list)
            adapter.setEmptyView(R.layout.empty_size)

        }
    }

    /**
     * 系列
     */
    private fun setXiLiModel(mModel: ProductInfoModel) {
        getViewId<View>(R.id.view3).let { mView ->
            val layout = mView.findViewById<LinearLayout>(R.id.bgView)
            // A null or empty servicesName and any exception thrown while filling the block both
            // end in the same empty state.
            try {
                if (mModel.data.servicesProduct.servicesName.isNullOrEmpty()) {
                    showPagerStatus(layout, this,"系列正在来的路上~").showEmpty()

                } else {
                    (mView.findViewById<TextView>(R.id.brandname) as TextView).text =
                        mModel.data.servicesProduct.servicesName
                    val list =
                        mModel.data.servicesProduct.brandProductExtensionList
                    // setXiLieImg shows at most the first three extension entries.
                    setXiLieImg(list, mView)
                }
            } catch (e: Exception) {
                showPagerStatus(layout, this,"系列正在来的路上~").showEmpty()
            }
        }

    }

    /**
     * 品牌
     */
    private fun setBrandModel(mModel: ProductInfoModel) {
        getViewId<View>(R.id.view4).let {
            val layout = it.findViewById<LinearLayout>(R.id.bgView)
            try {
                // A brand name that is the text "null" counts as missing, just like null or empty.
                if (mModel.data.brand.brandName.isNullOrEmpty() || mModel.data.brand.brandName == "null") {
                    showPagerStatus(layout, this,"品牌正在来的路上~").showEmpty()
                } else {
                    (it.findViewById<TextView>(R.id.brandname) as TextView).text =
                        mModel.data.brand.brandName

                    (it.findViewById<TextView>(R.id.name) as TextView).let { name ->
                        if (mModel.data.brand.countryName.isNullOrEmpty() || mModel.data.brand.cityName.isNullOrEmpty()) {
                            // When either part is missing, the one present is shown alone with no
                            // separator; for example, city "A" and no country gives "A". The "city
                            // / country" form appears only when both are present.
                            name.text =
                                "${mModel.data.brand.cityName ?: ""}${mModel.data.brand.countryName ?: ""}"
                        } else {
                            name.text =
                                "${mModel.data.brand.cityName}" + " / " + mModel.data.brand.countryName
                        }
                    }

                    (it.findViewById<ImageView>(R.id.brandImg) as ImageView).let { brandImg ->
                        val url = mModel.data.brand.brandUrl
                        // The logo is circle-cropped; no error image is set here, unlike the
                        // designer avatar.
                        brandImg.load(url) {
                            transformations(CircleCropTransformation())
                        }
                    }


                    val list = mModel.data.brand.brandProductExtensionList
                    setBrandImg(list, it)
                }
            } catch (e: Exception) {
                showPagerStatus(layout, this,"品牌正在来的路上~").showEmpty()
            }
        }

    }

    /**
     * 设计师
     */
    private fun setDesignerModel(mModel: ProductInfoModel) {
        getViewId<View>(R.id.view5).let {
            //依然是全局数据判断  有些设计师没数据
            val layout = it.findViewById<LinearLayout>(R.id.bgView)
            // Same fallback pattern as the brand block: a designerName that is null, empty or the
            // text "null", or any exception while filling the block, shows the empty state.
            try {
                if (mModel.data.platformDesigner.designerName.isNullOrEmpty() || mModel.data.platformDesigner.designerName == "null") {

                    showPagerStatus(layout, this,"设计师正在来的路上~").showEmpty()
                } else {
                    (it.findViewById<TextView>(R.id.brandname) as TextView).text =
                        mModel.data.platformDesigner.designerName

                    (it.findViewById<TextView>(R.id.city) as TextView).text =
                        "${mModel.data.platformDesigner.cityName}" + " / " + "${mModel.data.platformDesigner.countryName}"
                    (it.findViewById<ExpandableTextView>(R.id.dec) as ExpandableTextView).setContent(
                        mModel.data.platformDesigner.designerProfile?.trim()?.toString()
                    )

                    (it.findViewById<ImageView>(R.id.brandImg) as ImageView).let { brandImg ->
                        brandImg.load(mModel.data.platformDesigner.designerAvatarQiniu) {
                            // Shows icon_place when the avatar fails to load.
                            error(R.drawable.icon_place)
                            transformations(CircleCropTransformation())
                        }
                    }
                }
            } catch (e: Exception) {
                showPagerStatus(layout, this,"设计师正在来的路上~").showEmpty()
            }
        }

    }

    /**
     * 商品详情
     */
    private fun setDecModel(mModel: ProductInfoModel) {
        getViewId<View>(R.id.view6).let {
            // Reuses the same attachment images as the banner, here as a vertical list, and puts
            // the trimmed product text into the expandable view.
            val list = JsonParseUtils.parseJsonArray2List(
                JsonParseUtils.getJSONArray(mModel.data.product.attachmentQiniu),
                DeBannerModel::class.java
            )
            (it.findViewById<ExpandableTextView>(R.id.dec) as ExpandableTextView).setContent(
                mModel.data.product.content.trim()
            )
            (it.findViewById<RecyclerView>(R.id.rv) as RecyclerView).let {
                it.layoutManager =
                    LinearLayoutManager(this)
                val adapter =
                    LookVerPhotoAdapter1()
                it.adapter = adapter
                adapter.setList(list)
            }
        }

    }

    /**
     * 为你推荐
     */
    private fun setLikeModel() {
        getViewId<View>(R.id.view7).let {
            // Recommendations from getShopTj(1) go through RecommendedShopConsumer into a
            // two-column grid. The adapter also gets an empty view inflated from empty_xilie,
            // carrying its own text.
            val adapter =
                RecommendedShopAdapter()
            it.findViewById<RecyclerView>(R.id.hotRv3).let { mHotRv3 ->
                mHotRv3.layoutManager =
                    GridLayoutManager(this, 2)
                mHotRv3.adapter = adapter

                Net.get2.getShopTj(1)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(
                        RecommendedShopConsumer(
                            adapter
                        )
                    )
                val view = LayoutInflater.from(this).inflate(R.layout.empty_xilie, null)
                (view.findViewById<TextView>(R.id.tv_status_desc)).text = "商品推荐正在来的路上~"
                adapter.setEmptyView(view)


            }


        }
    }

    private fun setBrandImg(
        mList: List<ProductInfoModel.DataBean.BrandBean.BrandProductExtensionListBean>,
        mView: View
    ) {
        // Fills the thumbnail slots by list size. For one, two or three entries, each entry's
        // productUrl is parsed as a JSON array, and the first image's source goes into img1, img2
        // or img3 in order. Any other size, including zero or more than three, loads nothing. An
        // entry whose array is empty leaves its slot untouched.
        when (mList.size) {
            1 -> {
                val list = JsonParseUtils.parseJsonArray2List(
                    JsonParseUtils.getJSONArray(mList[0].productUrl),
                    BrandImgModel::class.java
                )
                if (list.size != 0) {
                    (mView.findViewById<ImageView>(R.id.img1) as ImageView).let {
                        val url = list[0].source
                        it.load(url) {
                            error(R.drawable.icon_place)
                            transformations(RoundedCornersTransformation(10F))
                        }
                    }
                }
            }
            2 -> {
                val list = JsonParseUtils.parseJsonArray2List(
                    JsonParseUtils.getJSONArray(mList[0].productUrl),
                    BrandImgModel::class.java
                )
                val list1 =
                    JsonParseUtils.parseJsonArray2List(
                        JsonParseUtils.getJSONArray(mList[1].productUrl),
                        BrandImgModel::class.java
                    )
                if (list.size != 0) {
                    (mView.findViewById<ImageView>(R.id.img1) as ImageView).let {
                        val url = list[0].source
                        it.load(url) {
                            error(R.drawable.icon_place)
                            transformations(RoundedCornersTransformation(10F))
                        }
                    }
                }
                if (list1.size != 0) {
                    (mView.findViewById<ImageView>(R.id.img2) as ImageView).let {
                        val url = list1[0].source
                        it.load(url) {
                            error(R.drawable.icon_place)
                            transformations(RoundedCornersTransformation(10F))
                        }
                    }
                }
            }
            3 -> {
                val list = JsonParseUtils.parseJsonArray2List(
                    JsonParseUtils.getJSONArray(mList[0].productUrl),
                    BrandImgModel::class.java
                )
                val list1 =
                    JsonParseUtils.parseJsonArray2List(
                        JsonParseUtils.getJSONArray(mList[1].productUrl),
                        BrandImgModel::class.java
                    )
                val list2 =
                    JsonParseUtils.parseJsonArray2List(
                        JsonParseUtils.getJSONArray(mList[2].productUrl),
                        BrandImgModel::class.java
                    )
                if (list.size != 0) {
                    (mView.findViewById<ImageView>(R.id.img1) as ImageView).let {
                        val url = list[0].source
                        it.load(url) {
                            error(R.drawable.icon_place)
                            transformations(RoundedCornersTransformation(10F))
                        }
                    }
                }
                if (list1.size != 0) {
                    (mView.findViewById<ImageView>(R.id.img2) as ImageView).let {
                        val url = list1[0].source
                        it.load(url) {
                            // In the three-entry case, the second and third slots use icon_place
                            // as a loading placeholder rather than as an error image.
                            placeholder(R.drawable.icon_place)
                            transformations(RoundedCornersTransformation(10F))
                        }
                    }
                }
                if (list2.size != 0) {
                    (mView.findViewById<ImageView>(R.id.img3) as ImageView).let {
                        val url = list2[0].source
                        it.load(url) {
                            placeholder(R.drawable.icon_place)
                            transformations(RoundedCornersTransformation(10F))
                        }
                    }
                }
            }
        }
    }

    private fun setXiLieImg(
        mList: List<ProductInfoModel.DataBean.ServicesProductBean.BrandProductExtensionListBean>,
        mView: View
    ) {

        // Fills the slots the same way as setBrandImg, here for the series list and with
        // icon_place as the error image in every slot.
        when (mList.size) {
            1 -> {
                val list = JsonParseUtils.parseJsonArray2List(
                    JsonParseUtils.getJSONArray(mList[0].productUrl),
                    BrandImgModel::class.java
                )
                if (list.size != 0) {
                    (mView.findViewById<ImageView>(R.id.img1) as ImageView).let {
                        val url = list[0].source
                        it.load(url) {
                            error(R.drawable.icon_place)
                            transformations(RoundedCornersTransformation(10F))
                        }
                    }
                }
            }
            2 -> {
                val list = JsonParseUtils.parseJsonArray2List(
                    JsonParseUtils.getJSONArray(mList[0].productUrl),
                    BrandImgModel::class.java
                )
                val list1 =
                    JsonParseUtils.parseJsonArray2List(
                        JsonParseUtils.getJSONArray(mList[1].productUrl),
                        BrandImgModel::class.java
                    )
                if (list.size != 0) {
                    (mView.findViewById<ImageView>(R.id.img1) as ImageView).let {
                        val url = list[0].source
                        it.load(url) {
                            error(R.drawable.icon_place)
                            transformations(RoundedCornersTransformation(10F))
                        }
                    }
                }
                if (list1.size != 0) {
                    (mView.findViewById<ImageView>(R.id.img2) as ImageView).let {
                        val url = list1[0].source
                        it.load(url) {
                            error(R.drawable.icon_place)
                            transformations(RoundedCornersTransformation(10F))
                        }
                    }
                }
            }
            3 -> {
                val list = JsonParseUtils.parseJsonArray2List(
                    JsonParseUtils.getJSONArray(mList[0].productUrl),
                    BrandImgModel::class.java
                )
                val list1 =
                    JsonParseUtils.parseJsonArray2List(
                        JsonParseUtils.getJSONArray(mList[1].productUrl),
                        BrandImgModel::class.java
                    )
                val list2 =
                    JsonParseUtils.parseJsonArray2List(
                        JsonParseUtils.getJSONArray(mList[2].productUrl),
                        BrandImgModel::class.java
                    )
                if (list.size != 0) {
                    (mView.findViewById<ImageView>(R.id.img1) as ImageView).let {
                        val url = list[0].source
                        it.load(url) {
                            error(R.drawable.icon_place)
                            transformations(RoundedCornersTransformation(10F))
                        }
                    }
                }
                if (list1.size != 0) {
                    (mView.findViewById<ImageView>(R.id.img2) as ImageView).let {
                        val url = list1[0].source
                        it.load(url) {
                            error(R.drawable.icon_place)
                            transformations(RoundedCornersTransformation(10F))
                        }
                    }
                }
                if (list2.size != 0) {
                    (mView.findViewById<ImageView>(R.id.img3) as ImageView).let {
                        val url = list2[0].source
                        it.load(url) {
                            error(R.drawable.icon_place)
                            transformations(RoundedCornersTransformation(10F))
                        }
                    }
                }
            }
        }
    }

    /**
     * 足迹 浏览记录
     */
    private fun addViewPager(id: String) {
        // Records the visit through two requests, only when a token exists; both results are
        // ignored.
        if (!AppHelper.getToken().isNullOrEmpty()) {
            Net.get.addZuJi(id)
                .compose(RxSchedulers.ioToMain())
                .subscribe()
            Net.get2.addPagerView(id)
                .compose(RxSchedulers.ioToMain())
                .subscribe()
        }

    }

    /**
     * 购物车数量刷新
     */
    private fun addCarNum() {
        if (AppHelper.isLogin()) {
            setCarNum()
        }
    }

    private fun setCarNum() {
        // Posts the "car" bus event, then fetches the counts and shows data.gouwuche as a badge on
        // the cart icon. A reply with null data leaves the badge as it was. Runs from onResume and
        // after each successful cart add.
        SendBus.sendBus(
            "car",
            null
        )
        Net.get.getMiNeNum()
            .compose(RxSchedulers.ioToMain())
            .subscribe { numModel ->
                if (numModel.data != null) {
                    // A new QBadgeView is created and bound on every refresh.
                    QBadgeView(this)
                        .bindTarget(mShopCarNumLayout)
                        .setBadgeBackgroundColor(
                            asColor(R.color.cllor_E56847)
                        )
                        .setBadgeTextSize(10F, true)
                        .setBadgePadding(2F, true)
                        .setBadgeNumber(numModel.data.gouwuche)
                }
            }
    }

    override fun initView() {
        // Looks up the views other methods use later: the cart container, the page root and the
        // toolbar like icon, all lateinit. It also wires a back button that finishes the activity.
        mShopCarNumLayout = (getViewId(R.id.mShopCarNumLayout) as LinearLayout)
        mPageView = (getViewId(R.id.mPageView) as RelativeLayout)
        (getViewId(R.id.de_back) as ImageView).setOnClickListener {
            finish()
        }
        //收藏
        mDeLikeView = (getViewId(R.id.de_like) as ImageView)
    }

    /**
     * 选择规格  + sku数据 加入购物车
     */
    private fun addHaveCar(
        isBuy: Boolean,
        mModel: ProductInfoModel,
        mSkuModel: DeSkuModel,
        isShow: Boolean
    ) {
        mModel.data?.product?.let { mProductModel ->
            val imgUrl =
                JsonParseUtils.parseJsonArray2List(
                    JsonParseUtils.getJSONArray(mProductModel.attachmentQiniu),
                    DeBannerModel::class.java
                )
            // When skubefore holds no saved choice, the dialog opens and nothing is sent. The
            // callback in setTitleModel then fills skubefore and marketPrice2, so the next tap
            // goes to the other branch.
            if (mProductModel.skubefore.isNullOrEmpty()) {
                mDialog.setData(mSkuModel, mModel.data.product.index)
                mDialog.show()
            } else {
                // This map is used both as the order-screen extra and as the cart request body.
                // price is the unit price: marketPrice2 divided by num, formatted to two decimals,
                // so "36.0" with num 2 gives "18.00". keyValue carries the option tables from
                // skubefore, and image is the first attachment source, or null when there are
                // none.
                val map = mapOf(
                    "categoryId" to mProductModel.categoryId, //string 目录id(分类ID)
                    "goodsId" to mProductModel.productId, //string 商品ID
                    "goodsNum" to mProductModel.num, //int 商品数量
                    "image" to if (imgUrl.isNullOrEmpty()) null else imgUrl[0].source,//string 商品图 minSource
                    "goodsName" to mProductModel.productName, //string 商品标题
                    "keyValue" to mProductModel.skubefore, //string 键值对
                    "price" to "%.2f".format(
                        BigDecimal(mProductModel.marketPrice2).divide(
                            BigDecimal(
                                mProductModel.num
                            )
                        )
                    )
                )
                // isBuy starts OkOrderSingleActivity with the map as JSON under "key"; otherwise
                // the map is posted to the cart.
                if (isBuy) {
                    //确认订单
                    val intent = Intent(this, OkOrderSingleActivity::class.java)
                    intent.putExtra("key", Gson().toJson(map))
                    startActivity(intent)
                } else {
                    if (isShow)
                        WaitDialog.show(this, "添加中...")

                    val body =
                        RequestBody.create(
                            MediaType.parse("application/json"),
                            Gson().toJson(map)
                        )

                    Net.get.addShopCart(body)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(
                            { model ->
                                WaitDialog.dismiss()
                                // Code 200 counts as success and refreshes the badge. Any other
                                // code shows the server message when isShow is true.
                                if (model.code == 200) {
                                    //添加成功
                                    if (isShow)
                                        showSuccessTipDialog(
                                            "已添加"
                                        )
                                    setCarNum()
                                } else {
                                    if (isShow)
                                        showFailTipDialog(model.message)
                                }
                            },
                            {
                                // On a failed request, both the wait-dialog dismissal and the
                                // warning happen only when isShow is true, whereas the success
                                // path always dismisses the wait dialog.
                                if (isShow)
                                    WaitDialog.dismiss()
                                if (isShow)
                                    showWarnTipDialog("添加异常")
                            }
                        )
                }
            }
        }

    }

    /**
     * 无规格添加购物车
     */
    private fun addNoSkuCar(
        isBuy: Boolean,
        mModel: ProductInfoModel,
        isShow: Boolean
    ) {
        // Builds the same order and cart map as addHaveCar but without keyValue, and prices it
        // from marketPrice instead of marketPrice2, since no options were chosen.
        mModel.data?.product?.let { mProductModel ->
            val imgUrl =
                JsonParseUtils.parseJsonArray2List(
                    JsonParseUtils.getJSONArray(mProductModel.attachmentQiniu),
                    DeBannerModel::class.java
                )
            // yuanJia is "0.00" for a product without a price, else the converted price, using
            // the same "+", "*" or plain-add rule as the title price.
            var yuanJia = mProductModel.marketPrice
            if (mProductModel.marketPrice.isNullOrEmpty() || mProductModel.marketPrice == "0" || mProductModel.marketPrice == "0.0") {
                yuanJia = "0.00"
            } else {
                if (mGlAddPrice != null && mGlAddPrice.contains("+")) {
                    val position = mGlAddPrice.indexOf("+")
                    var num2 = mGlAddPrice.substring(

                        position + 1, mGlAddPrice.length
                    )
                    yuanJia = "" + BigDecimal(mProductModel.marketPrice).multiply(
                        BigDecimal(mGlExchangePrice)
                    ).add(BigDecimal(num2))

                } else if (mGlAddPrice != null && mGlAddPrice.contains("*")) {

                    val position = mGlAddPrice.indexOf("*")
                    var num2 = mGlAddPrice.substring(
                        position + 1, mGlAddPrice.length
                    )
                    yuanJia = "" + BigDecimal(mProductModel.marketPrice).multiply(
                        BigDecimal(mGlExchangePrice)
                    ).multiply(BigDecimal(num2))
                } else {
                    yuanJia = "" + BigDecimal(mProductModel.marketPrice).multiply(
                        BigDecimal(mGlExchangePrice)

                    ).add(BigDecimal(mGlAddPrice))
                }

            }
            // price is yuanJia divided by num and passed through getStyleStringString; for a
            // product without a price, the quotient comes from "0.00".
            val map = mapOf(
                "categoryId" to mProductModel.categoryId, //string 目录id(分类ID)
                "goodsId" to mProductModel.productId, //string 商品ID
                "goodsNum" to mProductModel.num, //int 商品数量
                "image" to if (imgUrl.isNullOrEmpty()) null else imgUrl[0].source,//string 商品图 minSource
                "goodsName" to mProductModel.productName, //string 商品标题
                "price" to getStyleStringString("" + (BigDecimal(yuanJia).divide(BigDecimal(mProductModel.num))))  //string 价格----显示的价格
            )
            if (isBuy) {
                //确认订单
                val intent = Intent(this@DetailsActivity, OkOrderSingleActivity::class.java)
                intent.putExtra("key", Gson().toJson(map))
                startActivity(intent)
            } else {
                if (isShow)
                    WaitDialog.show(this, "添加中...")
                //添加购物车
                val body =
                    RequestBody.create(
                        MediaType.parse("application/json"),
                        Gson().toJson(map)
                    )

                // Same response handling as addHaveCar: code 200 refreshes the badge, another code
                // shows the message, and a failure shows a warning; the message and the warning
                // appear only when isShow is true.
                Net.get.addShopCart(body)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(
                        { model ->
                            WaitDialog.dismiss()
                            if (model.code == 200) {
                                //添加成功
                                if (isShow)
                                    showSuccessTipDialog(
                                        "已添加"
                                    )
                                setCarNum()
                            } else {
                                if (isShow)
                                    showFailTipDialog(model.message)
                            }
                        },
                        {
                            if (isShow)
                                WaitDialog.dismiss()
                            if (isShow)
                                showWarnTipDialog("添加异常")
                        }
                    )
            }
        }

    }

    fun showPagerStatus(mTargetView: View, mContext: Context, mViewText: String): Pager {
        // Builds a Pager on mTargetView whose empty view is an empty_xilie layout carrying
        // mViewText; callers then call showEmpty. Each call creates a new Pager and inflates a new
        // layout.
        val view = LayoutInflater.from(mContext).inflate(R.layout.empty_xilie, null)
        (view.findViewById<TextView>(R.id.tv_status_desc)).text = mViewText
        return Pager.Builder(mContext, mTargetView)
            .setEmptyView(view)
            .build()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger: SendBusManger) {
        // On a "JUMP" event, replaces this page with a new DetailsActivity for the product id
        // carried in t, which must be a String or the cast throws. Other event types are ignored.
        if (mSendBusManger.type == "JUMP") {
            finish()
            val intent = Intent(this, DetailsActivity::class.java)
            intent.putExtra("_ID", mSendBusManger.t as String)
            startActivity(intent)
        }
    }


    override fun layoutId(): Int {
        return R.layout.activity_details2
    }

    /**
     * True while the item is liked. The like check and addLike write it, and the banner tap reads
     * it, so a double tap only ever likes.
     */
    internal var mCikckLikeStatus = false
    /**
     * Toolbar like icon, set in initView and kept in step with the like icon inside the title
     * block.
     */
    lateinit var mDeLikeView: ImageView
    /**
     * Both values are read at each use, after initConfig() has stored them. Every price
     * conversion in this class uses them.
     */
    private val mGlAddPrice: String get() = MkvHelper.getString("zengjiajiage") ?: "";
    private val mGlExchangePrice: String get() = MkvHelper.getString("huilvzhuanhuan") ?: "";
    /**
     * Created on first use, so one dialog serves both the SKU row and addHaveCar for the life of
     * this activity, with its single listener set in setTitleModel.
     */
    private val mDialog by lazy {
        SkuWebDialog(this)
    }
    /**
     * Image sources of the current product's banner, refilled in setTitleModel. The chat card
     * sends its first entry.
     */
    var mBannerList = mutableListOf<String>()
    /**
     * Null when the "_ID" extra is absent; used for the product request and the comment request.
     */
    var mID: String? = null  //商品id
    /**
     * COUNTS is how many recent tap times mHits keeps, and DURATION is the longest gap in
     * milliseconds between the oldest and newest of them that still counts as a double tap. mHits
     * starts as zeros.
     */
    private val COUNTS = 2//点击次数
    private val DURATION: Long = 1000//规定有效时间
    private var mHits =
        LongArray(
            COUNTS
        )//双击事件
}
