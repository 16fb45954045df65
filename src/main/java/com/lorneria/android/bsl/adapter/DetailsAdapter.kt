/*
 * Binds a product detail page from a list of DetailsModel rows, where each row's type picks a
 * layout registered in init and a branch of convert. Every branch reads the same payload from
 * item.mDataModel?.data. Label and attachment arrays are parsed at the start of each bind, even
 * for branches that don't use them. Types 11, 1 and 7 send requests through Net and fill the
 * holder's views when results arrive on the main thread. The id from setGoodsId feeds the type 11
 * requests, and mRawPrices keeps each product object's first market price so that rebinding type 1
 * starts from that price.
 */
package com.lorneria.android.bsl.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.google.gson.Gson
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.BrandImgModel
import com.lorneria.android.bsl.model.DeSizeModel
import com.lorneria.android.bsl.model.ProductInfoModel
import com.lorneria.android.bsl.model.detamodel.DeBannerModel
import com.lorneria.android.bsl.model.detamodel.DeSkuModel
import com.lorneria.android.bsl.model.detamodel.DetailsModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.MkvHelper
import com.lorneria.android.bsl.tool.Pager
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.view.FlowLayout
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import java.math.BigDecimal
import java.util.IdentityHashMap
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Each row's type must be one of the values registered in init; convert's else branch does nothing
 * for other types. The fields below are shared by every bind of every row, not kept per row.
 */
class DetailsAdapter(data: MutableList<DetailsModel>) : BaseMultiItemQuickAdapter<DetailsModel, BaseViewHolder>(data) {
    /**
     * Image sources for the type 1 banner. The same list instance is cleared and refilled on each
     * type 1 bind and passed to a new BannerImageAdapter, so it holds the sources of the most
     * recent bind.
     */
    private val mBannerList: MutableList<String> = ArrayList()
    /**
     * Goods id read by both type 11 requests; it stays null until setGoodsId is called, and in
     * that case null is what the requests receive.
     */
    private var mId: String? = null
    /**
     * Keyed by object identity rather than equals, so each product instance maps to the market
     * price it had before this adapter first rewrote it. Example: a product with marketPrice "100"
     * is stored as "100"; after a bind sets marketPrice to "705", a rebind still reads "100" here,
     * so the markup is not applied a second time.
     */
    private val mRawPrices: MutableMap<Any, String?> = IdentityHashMap()
    /**
     * Binds one row. banners holds the label entries shown as tags, and mBanners2 holds the
     * product attachment images used by the type 1 banner and the type 6 photo list. Both are
     * parsed from JSON arrays in the payload on every call.
     */
    override fun convert(holder: BaseViewHolder, item: DetailsModel) {
        val data = item.mDataModel?.data
        val product = data?.product
        val banners = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(data?.label), DeBannerModel::class.java)
        val mBanners2 = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(product?.attachmentQiniu), DeBannerModel::class.java)
        when (item.type) {
            // The video section ends up visible only when both counts below are nonzero.
            11 -> {
                val hasView = holder.getView<LinearLayout>(R.id.hasView)
                // The first request's totalRecords decides whether to go on. When it is zero, the
                // section is hidden and the second request is never sent.
                Net.get2.getShopSpeak(mId, 2)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : BClodDataConsumer<String?>() {
                        override fun successAction(t: String?) {
                            val totalRecords = JsonParseUtils.getJSONObject(t).getInt("totalRecords")
                            if (totalRecords == 0) {
                                gone(hasView)
                            } else {
                                // The second count decides the final visibility, and only this
                                // count is shown in sizeTv. For example, 3 gives "相关视频内容：3个".
                                Net.get2.getShopSpeaker(mId, 2)
                                    .compose(RxSchedulers.ioToMain())
                                    .subscribe(object : BClodDataConsumer<String?>() {
                                        override fun successAction(s: String?) {
                                            val totalRecords1 = JsonParseUtils.getJSONObject(s).getInt("totalRecords")
                                            if (totalRecords1 == 0) {
                                                gone(hasView)
                                            } else {
                                                visibility(hasView)
                                                holder.getView<TextView>(R.id.sizeTv).text = "相关视频内容：" + totalRecords1 + "个"
                                            }
                                        }
                                    })
                            }
                        }
                    })
            }
            1 -> {
                // The list is cleared first because the field outlives the bind; otherwise each
                // rebind would append the same attachments again.
                mBannerList.clear()
                for (s in mBanners2) {
                    mBannerList.add(s.source)
                }
                // Old tags are removed so a recycled holder does not stack duplicate tag views on
                // rebind.
                holder.getView<FlowLayout>(R.id.flowlayout).removeAllViews()
                if (!banners.isNullOrEmpty()) {
                    for (i in banners.indices) {
                        // Each label becomes one inflated TextView. Passing the FlowLayout as
                        // parent with attachToRoot false gives the view matching layout params
                        // without adding it; addView below does the adding.
                        val view: TextView = LayoutInflater.from(context).inflate(R.layout.item_search_history, holder.getView<ViewGroup>(R.id.flowlayout), false) as TextView
                        val banner = banners[i]
                        view.text = banner.name
                        holder.getView<FlowLayout>(R.id.flowlayout).addView(view)
                    }
                }
                banners.clear()
                // The banner gets a new indicator and a new adapter on each bind, both backed by
                // the shared mBannerList.
                val banner = holder.getView<Banner<String, BannerImageAdapter<String?>>>(R.id.banner)
                val context = banner.context
                banner.setIndicator(CircleIndicator(context))
                banner.setLoopTime((30000000).toLong())
                banner.setAdapter(BannerImageAdapter(mBannerList))
                val shopPrice = holder.getView<TextView>(R.id.shopPrice)
                val shopPrice1 = holder.getView<TextView>(R.id.shopPrice2)


                // 价格按汇率换算后，再按加价配置（"+" 加或 "*" 乘）调整
                var zengjiajiage = MkvHelper.getString("zengjiajiage")
                // zengjiajiage is the markup rule, read as an operator followed by a number such
                // as "+5" or "*1.2". huilvzhuanhuan is the exchange rate as a decimal string. Both
                // are read from MkvHelper on each bind.
                val huilvzhuanhuan = MkvHelper.getString("huilvzhuanhuan")
                // An empty, "0" or "0.0" market price shows the consult text instead of a number.
                // Other spellings of zero, such as "0.00", go on to the calculation.
                if (item.mDataModel?.data?.product?.marketPrice.isNullOrEmpty() || item.mDataModel?.data?.product?.marketPrice.equals("0") || item.mDataModel?.data?.product?.marketPrice.equals("0.0")) {
                    shopPrice.text = "进店咨询"
                } else {
                    // getOrPut stores the price only the first time this product object is seen;
                    // later binds reuse the stored value as the base.
                    val rawPrice = mRawPrices.getOrPut(product!!) { product.marketPrice }
                    // Only the text after the first "+" is used as the addend. Example: raw "100",
                    // rate "7" and rule "+5" give 100 * 7 + 5 = 705.
                    if (zengjiajiage != null && zengjiajiage.contains("+")) {
                        val s = zengjiajiage!!.substring(zengjiajiage!!.indexOf("+") + 1, zengjiajiage!!.length)
                        product?.marketPrice = "" + BigDecimal(rawPrice.toString())
                                .multiply(BigDecimal(huilvzhuanhuan))
                                .add(BigDecimal(s))
                    } else if (zengjiajiage != null && zengjiajiage!!.contains("*")) {
                        // A "*" rule multiplies after conversion. Raw "100", rate "7" and rule
                        // "*1.2" give 700 * 1.2 = 840.0, because BigDecimal keeps the scale of the
                        // factors. The "+" check runs first, so a rule holding both signs is
                        // handled as addition.
                        val s = zengjiajiage!!.substring(zengjiajiage!!.indexOf("*") + 1, zengjiajiage!!.length)
                        product?.marketPrice = "" + BigDecimal(rawPrice.toString())
                                .multiply(BigDecimal(huilvzhuanhuan))
                                .multiply(BigDecimal(s))
                    }
                    // When the rule is null or has neither sign, the stored marketPrice is shown
                    // as it is, with no conversion.
                    shopPrice.text = "¥ " + product?.marketPrice
                }
                holder.setText(R.id.shopName, product?.productName)
                val mRelativeLayout = holder.getView<RelativeLayout>(R.id.sku)
                //判断是否有sku
                val mSkuModel = JsonParseUtils.json2Obj<DeSkuModel>(data?.skuData, DeSkuModel::class.java)
                if (mSkuModel == null || mSkuModel.menu == null) {
                    gone(mRelativeLayout)
                } else {
                    if (!mSkuModel.menu.opts.isNullOrEmpty()) {
                        if (mSkuModel.menu == null) {
                            gone(mRelativeLayout)
                        } else {
                            visibility(mRelativeLayout)
                            // The listener receives this adapter, the holder, both price views,
                            // the price rule and the exchange rate — the same values used for the
                            // price above.
                            mRelativeLayout.setOnClickListener(SkuClickListener(this, mSkuModel, data, product, zengjiajiage, huilvzhuanhuan, holder, shopPrice, shopPrice1))
                        }
                    } else {
                        gone(mRelativeLayout)
                    }
                }
                //每次都要检查收藏的接口
                val map = mapOf("targetId" to product!!.productId, "type" to "1")

                val body = RequestBody.create(
                        MediaType.parse("application/json"),
                        Gson().toJson(map)
                )
                // The like status is queried only when a token is stored. Without a token, the row
                // shows the not-collected state directly.
                if (!TextUtils.isEmpty(AppHelper.getToken())) {
                    Net.get.checkLike(body)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe(object : MNoTipsConsumers<String?>() {
                                /**
                                 * 收藏
                                 * 如果已经收藏0,1（0是收藏过了，，1是没收藏）
                                 */
                                override fun accept(s: String?) {
                                    //如果已经收藏了
                                    if (JsonParseUtils.get(s, "data") == "0") {
                                        holder.getView<ImageView>(R.id.likeIv).setImageResource(R.drawable.ic_icon_collection_he)
                                        holder.getView<TextView>(R.id.likeTv).text = "已收藏"
                                        //如果没有收藏
                                    } else {
                                        holder.getView<ImageView>(R.id.likeIv).setImageResource(R.drawable.ic_icon_collection_no)
                                        holder.getView<TextView>(R.id.likeTv).text = "添加收藏"
                                    }
                                }
                            })
                } else {
                    holder.getView<ImageView>(R.id.likeIv).setImageResource(R.drawable.ic_icon_collection_no)
                    holder.getView<TextView>(R.id.likeTv).text = "添加收藏"
                }
                // The listener is set on each bind, so a click uses the body of the product bound
                // to this holder most recently.
                holder.getView<LinearLayout>(R.id.rl).setOnClickListener(CollectClickListener(this, body, holder))
            }
            2 -> {
                // A new list and a new DeSizeAdapter are created on each bind, so no entries carry
                // over from a previous row.
                val mSizeList = ArrayList<DeSizeModel>()
                mSizeList.clear()
                val recyclerView = holder.getView<RecyclerView>(R.id.sizeRv)
                recyclerView.layoutManager = LinearLayoutManager(context)
                val adapter = DeSizeAdapter()
                recyclerView.adapter = adapter
                // configData is parsed as a list of groups. Only children whose attributeName is
                // "尺寸" add a row, built from the text_value and src_value fields of their
                // attrValue JSON.
                val mMoreSizeModels = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(data?.configData), com.lorneria.android.bsl.model.detamodel.DeSizeModel::class.java)
                for (sizeModel in mMoreSizeModels) {
                    val gson = Gson()
                    // Logs each group's children as JSON before they are filtered.
                    Logger.d(gson.toJson(sizeModel.children))
                    for (it in sizeModel.children) {
                        //只取尺寸
                        if (it.attributeName == "尺寸") {
                            val text_value = JsonParseUtils.getString(it.attrValue, "text_value")
                            val src_value = JsonParseUtils.getString(it.attrValue, "src_value")
                            mSizeList.add(DeSizeModel(text_value, src_value))
                        }
                    }
                }
                adapter.setList(mSizeList)
                // When no size entries were found, the adapter shows the empty_size layout.
                adapter.setEmptyView(R.layout.empty_size)
            }
            3 -> {
                val mBgView = holder.getView<LinearLayout>(R.id.bgView)
                // Any exception while reading the series data, such as a null
                // brandProductExtensionList hitting the !! below, falls back to the same empty
                // page as missing data.
                try {
                    if (data == null) {
                        // Both a missing payload and an empty series name lead to the empty state
                        // with the series text.
                        showPagerStatus(mBgView, context, "系列正在来的路上~").showEmpty()
                    } else {
                        if (TextUtils.isEmpty(data.servicesProduct?.servicesName)) {
                            showPagerStatus(mBgView, context, "系列正在来的路上~").showEmpty()
                        } else {
                            holder.setText(R.id.brandname, data.servicesProduct?.servicesName)
                            val mList = data.servicesProduct!!.brandProductExtensionList
                            setXiLieImg(mList, holder)
                        }
                    }
                } catch (e: Exception) {
                    showPagerStatus(mBgView, context, "系列正在来的路上~").showEmpty()
                }
            }
            4 -> {
                val mBgView = holder.getView<LinearLayout>(R.id.bgView)
                try {
                    // A brand name that is empty or the literal text "null" counts as missing.
                    if (TextUtils.isEmpty(data?.brand?.brandName) || data?.brand?.brandName.equals("null")) {
                        showPagerStatus(mBgView, context, "品牌正在来的路上~").showEmpty()
                    } else {
                        holder.setText(R.id.brandname, data?.brand?.brandName)
                        val brandImg = holder.getView<ImageView>(R.id.brandImg)
                        val brandUrl = data?.brand?.brandUrl
                        // The brand logo is loaded with Coil and cropped to a circle.
                        brandImg.load(brandUrl) {
                            transformations(
                                    CircleCropTransformation()
                            )
                        }
                        // At most three extension entries are shown; setBrandImg decides which
                        // views they fill.
                        val mList = data?.brand!!.brandProductExtensionList //展示图片
                        setBrandImg(mList, holder)
                    }
                } catch (e: Exception) {
                    showPagerStatus(mBgView, context, "品牌正在来的路上~").showEmpty()
                }
            }
            5 -> {
                val mBgView = holder.getView<LinearLayout>(R.id.bgView)
                try {
                    // The designer name is checked like the brand name: empty or "null" shows the
                    // empty state, and any exception in this block does the same.
                    if (TextUtils.isEmpty(data?.platformDesigner?.designerName) || data?.platformDesigner?.designerName.equals("null")) {
                        showPagerStatus(mBgView, context, "设计师正在来的路上~").showEmpty()
                    } else {
                        holder.setText(R.id.brandname, data?.platformDesigner?.designerName)
                        holder.setText(R.id.city, data?.platformDesigner?.cityName + " / " + data?.platformDesigner?.countryName)
                        val dec = holder.getView<ExpandableTextView>(R.id.dec)
                        // The profile is trimmed before it goes into the expandable text view.
                        dec.content = item.mDataModel?.data?.platformDesigner?.designerProfile?.trim()
                        val brandImg = holder.getView<ImageView>(R.id.brandImg)
                        val designerAvatarQiniu = item.mDataModel?.data?.platformDesigner?.designerAvatarQiniu
                        // The avatar shows a placeholder while loading and is cropped to a circle.
                        brandImg.load(designerAvatarQiniu) {
                            placeholder(R.drawable.icon_place)
                            transformations(
                                    CircleCropTransformation()
                            )
                        }
                    }
                } catch (e: Exception) {
                    showPagerStatus(mBgView, context, "设计师正在来的路上~").showEmpty()
                }
            }
            6 -> {
                val dec = holder.getView<ExpandableTextView>(R.id.dec)
                // The product content goes into the expandable text, and the attachment images
                // parsed at the top of convert fill the photo list below it.
                data?.product?.content?.trim().let { dec.content = it }
                val rv = holder.getView<RecyclerView>(R.id.rv)
                rv.layoutManager = LinearLayoutManager(context)
                val adapter = LookVerPhotoAdapter1()
                rv.adapter = adapter
                adapter.setList(mBanners2)
            }
            7 -> {
                // The recommended list is fetched on each bind and shown in a two-column grid. An
                // empty or null result leaves the new adapter empty.
                val adapter = RecommendedShopAdapter()
                val hotRv = holder.getView<RecyclerView>(R.id.hotRv3)
                hotRv.layoutManager = GridLayoutManager(context, 2)
                hotRv.adapter = adapter
                Net.get2.getShopTj(1)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : MNoTipsConsumers<String?>() {
                        /**
                         * 推荐商品
                         */
                        override fun accept(s: String?) {
                            //获取数据
                            val mList = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(s), HomeRecommend::class.java)
                            if (!mList.isNullOrEmpty()) {
                                adapter.setList(mList)
                            }
                        }
                    })
            }
            else -> {
            }
        }
    }

    /**
     * Registers one layout per row type. The values here must match the when branches in convert;
     * type 11 uses the speaker title layout.
     */
    init {
        addItemType(1, R.layout.adapter_details_title)
        addItemType(11, R.layout.adapter_speaker_title)
        addItemType(2, R.layout.adapter_details_size)
        addItemType(3, R.layout.adapter_details_xilie)
        addItemType(4, R.layout.adapter_details_brand)
        addItemType(5, R.layout.adapter_details_designer)
        addItemType(6, R.layout.adapter_details_details)
        addItemType(7, R.layout.adapter_details_like)
    }

    /**
     * 设置品牌的展示图
     */
    private fun setBrandImg(mList: List<ProductInfoModel.DataBean.BrandBean.BrandProductExtensionListBean>, holder: BaseViewHolder) {
        // Loads up to three brand images into img1, img2 and img3, in list order. Each entry's
        // productUrl is a JSON array of image objects, and only the first object's source is used.
        // An entry with an empty array leaves its view untouched. Lists with zero entries or more
        // than three load nothing.
        when (mList.size) {
            1 -> {
                val mImgPath1 = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(mList[0].productUrl), BrandImgModel::class.java)
                if (mImgPath1.size != 0) {
                    holder.getView<ImageView>(R.id.img1).load(mImgPath1[0].source) {
                        //正在加载时显示的图片
                        placeholder(R.drawable.icon_place)
                        transformations(//设置的圆角数
                                RoundedCornersTransformation(10f)
                        )
                    }
                }
            }
            // Each case repeats the single-image load for every index, so the case number equals
            // the number of image views filled.
            2 -> {
                val mImgPath1 = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(mList[0].productUrl), BrandImgModel::class.java)
                val mImgPath2 = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(mList[1].productUrl), BrandImgModel::class.java)
                if (mImgPath1.size != 0) {
                    holder.getView<ImageView>(R.id.img1).load(mImgPath1[0].source) {
                        placeholder(R.drawable.icon_place)
                        transformations(
                                RoundedCornersTransformation(10f)
                        )
                    }
                }
                if (mImgPath2.size != 0) {
                    holder.getView<ImageView>(R.id.img2).load(mImgPath2[0].source) {
                        placeholder(R.drawable.icon_place)
                        transformations(
                                RoundedCornersTransformation(10f)
                        )
                    }
                }
            }
            3 -> {
                val mImgPath1 = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(mList[0].productUrl), BrandImgModel::class.java)
                val mImgPath2 = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(mList[1].productUrl), BrandImgModel::class.java)
                val mImgPath3 = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(mList[2].productUrl), BrandImgModel::class.java)
                if (mImgPath1.size != 0) {
                    holder.getView<ImageView>(R.id.img1).load(mImgPath1[0].source) {
                        placeholder(R.drawable.icon_place)
                        transformations(
                                RoundedCornersTransformation(10f)
                        )
                    }
                }
                if (mImgPath2.size != 0) {
                    holder.getView<ImageView>(R.id.img2).load(mImgPath2[0].source) {
                        placeholder(R.drawable.icon_place)
                        transformations(
                                RoundedCornersTransformation(10f)
                        )
                    }
                }
                if (mImgPath3.size != 0) {
                    holder.getView<ImageView>(R.id.img3).load(mImgPath3[0].source) {
                        placeholder(R.drawable.icon_place)
                        transformations(
                                RoundedCornersTransformation(10f)
                        )
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * 设置系列的展示图
     */
    private fun setXiLieImg(mList: List<ProductInfoModel.DataBean.ServicesProductBean.BrandProductExtensionListBean>, holder: BaseViewHolder) {
        // Follows the same rules as setBrandImg, for the series entries. One to three entries fill
        // img1 to img3 from the first source of each productUrl array; other sizes load nothing.
        when (mList.size) {
            1 -> {
                val mImgPath1 = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(mList[0].productUrl), BrandImgModel::class.java)
                if (mImgPath1.size != 0) {
                    holder.getView<ImageView>(R.id.img1).load(mImgPath1[0].source) {
                        placeholder(R.drawable.icon_place)
                        transformations(
                                RoundedCornersTransformation(10f)
                        )
                    }
                }
            }
            2 -> {
                val mImgPath1 = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(mList[0].productUrl), BrandImgModel::class.java)
                val mImgPath2 = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(mList[1].productUrl), BrandImgModel::class.java)
                if (mImgPath1.size != 0) {
                    holder.getView<ImageView>(R.id.img1).load(mImgPath1[0].source) {
                        placeholder(R.drawable.icon_place)
                        transformations(
                                RoundedCornersTransformation(10f)
                        )
                    }
                }
                if (mImgPath2.size != 0) {
                    holder.getView<ImageView>(R.id.img2).load(mImgPath2[0].source) {
                        placeholder(R.drawable.icon_place)
                        transformations(
                                RoundedCornersTransformation(10f)
                        )
                    }
                }
            }
            3 -> {
                val mImgPath1 = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(mList[0].productUrl), BrandImgModel::class.java)
                val mImgPath2 = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(mList[1].productUrl), BrandImgModel::class.java)
                val mImgPath3 = JsonParseUtils.parseJsonArray2List(JsonParseUtils.getJSONArray(mList[2].productUrl), BrandImgModel::class.java)
                if (mImgPath1.size != 0) {
                    holder.getView<ImageView>(R.id.img1).load(mImgPath1[0].source) {
                        placeholder(R.drawable.icon_place)
                        transformations(
                                RoundedCornersTransformation(10f)
                        )
                    }
                }
                if (mImgPath2.size != 0) {
                    holder.getView<ImageView>(R.id.img2).load(mImgPath2[0].source) {
                        placeholder(R.drawable.icon_place)
                        transformations(
                                RoundedCornersTransformation(10f)
                        )
                    }
                }
                if (mImgPath3.size != 0) {
                    holder.getView<ImageView>(R.id.img3).load(mImgPath3[0].source) {
                        placeholder(R.drawable.icon_place)
                        transformations(
                                RoundedCornersTransformation(10f)
                        )
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Inflates the empty_xilie layout, sets its status text and wraps mTargetView in a Pager that
     * uses that layout as the empty view. The layout is inflated without a parent, so each call
     * builds a new view. Callers call showEmpty on the returned Pager.
     */
    fun showPagerStatus(mTargetView: View, mContext: Context, mViewText: String): Pager {
        //设置空状态
        val mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_xilie, null)!!
        (mEmptyView.findViewById<View>(R.id.tv_status_desc) as TextView).text = mViewText
        return Pager.Builder(mContext, mTargetView)
                .setEmptyView(mEmptyView)
                .build()
    }

    /**
     * Stores the goods id read by the type 11 requests and returns this for chaining. Call it
     * before those rows are bound, because convert reads mId at the moment it sends the requests.
     */
    fun setGoodsId(mId: String?): DetailsAdapter {
        this.mId = mId
        return this
    }
}
