/*
 * Builds the home screen: initView finds the banner and five RecyclerViews, gives each an adapter
 * and layout manager, then wires click handlers; lazyLoad later fills them from network calls.
 * Data goes from Net.get2 Rx requests or OkUtil JSON downloads into adapter setList calls. Item
 * clicks read the tapped entry back from the adapter's data by position and put its fields into an
 * Intent for a detail screen. Because the adapters are lateinit fields assigned in initView,
 * lazyLoad and every response callback depend on initView having run first.
 */
package com.lorneria.android.bsl.fragment

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.BigGiftPackageActivity
import com.lorneria.android.bsl.activity.DetailsActivity
import com.lorneria.android.bsl.activity.GeLaSiActivity
import com.lorneria.android.bsl.activity.HighDzActivity
import com.lorneria.android.bsl.activity.anli.ShowDecorateCaseActivity
import com.lorneria.android.bsl.activity.jxs.DealersShopActivity
import com.lorneria.android.bsl.activity.qg.QiuGouActivity
import com.lorneria.android.bsl.activity.search.SearchActivity
import com.lorneria.android.bsl.activity.second.BrandSecondCategoryActivity
import com.lorneria.android.bsl.activity.second.SecondCategoryActivity
import com.lorneria.android.bsl.adapter.BannerImageAdapter
import com.lorneria.android.bsl.adapter.FenLeiAdapter
import com.lorneria.android.bsl.adapter.HomeHotAdapter
import com.lorneria.android.bsl.adapter.HomeHotAdapter1
import com.lorneria.android.bsl.adapter.HomeHotAdapter2
import com.lorneria.android.bsl.adapter.RecommendedShopAdapter
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.file.initConfig
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.BannerDecModel
import com.lorneria.android.bsl.model.GaofangModel
import com.lorneria.android.bsl.model.HotBandV2
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.JsonParseUtils
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.OkUtil
import com.lorneria.android.bsl.tool.SPUtils
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.SerialExecutor
import com.lorneria.android.bsl.tool.asColor
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.setColor1
import com.lorneria.android.bsl.view.GridDividerItemDecoration
import com.youth.banner.Banner
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.listener.OnBannerListener

class HomeFragment : BaseFragment() {
    /**
     * Image sources taken from the banner response and handed to BannerImageAdapter; getBannerData
     * clears it before each request.
     */
    var mBannerData = mutableListOf<String>()
    lateinit var mBannerView: Banner<Any, BannerImageAdapter>

    //热门推荐
    lateinit var mHotAdapter1: HomeHotAdapter
    /**
     * Brand-zone adapter, shown in the three-column grid hotRv2 and filled from hotbrand.json.
     */
    lateinit var mHotAdapter2: HomeHotAdapter1
    /**
     * Shop adapter, shown in the horizontal list hotRv4 and filled from shop.json in lazyLoad.
     */
    lateinit var mHotAdapter3: HomeHotAdapter2
    private lateinit var mFenLeiAdapter: FenLeiAdapter
    private lateinit var mRecommendedShopAdapter: RecommendedShopAdapter
    /**
     * Holds the recommended-shop list in a two-column grid.
     */
    private lateinit var mHotRecyclerView2: RecyclerView
    private lateinit var mHotRecyclerView4: RecyclerView
    private lateinit var mHotRecyclerView3: RecyclerView
    private lateinit var mFenLeiRv: RecyclerView
    /**
     * Horizontal list for the hot designers in mHotAdapter1.
     */
    private lateinit var mHotRecyclerView: RecyclerView


    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }


    /**
     * Requires mRootView to be set; each !! throws if it is null.
     */
    override fun initView() {
        mBannerView = mRootView!!.findViewById(R.id.banner)
        mHotRecyclerView = mRootView!!.findViewById(R.id.hotRv)
        mHotRecyclerView2 = mRootView!!.findViewById(R.id.hotRv2)
        mHotRecyclerView3 = mRootView!!.findViewById(R.id.hotRv3)
        mHotRecyclerView4 = mRootView!!.findViewById(R.id.hotRv4)
        mFenLeiRv = mRootView!!.findViewById(R.id.llRv)
        mHotAdapter1 = HomeHotAdapter()
        mHotAdapter2 = HomeHotAdapter1()
        mHotAdapter3 = HomeHotAdapter2()
        mFenLeiAdapter = FenLeiAdapter()
        mRecommendedShopAdapter = RecommendedShopAdapter()
        // hotRv and hotRv4 scroll horizontally, hotRv2 is a 3-column grid, hotRv3 a 2-column grid,
        // and llRv (categories) is horizontal.
        mHotRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mHotRecyclerView4.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mHotRecyclerView2.layoutManager = GridLayoutManager(context, 3)
        mHotRecyclerView3.layoutManager = GridLayoutManager(context, 2)
        mFenLeiRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mHotRecyclerView.adapter = mHotAdapter1
        mHotRecyclerView4.adapter = mHotAdapter3
        mHotRecyclerView2.adapter = mHotAdapter2
        mHotRecyclerView3.adapter = mRecommendedShopAdapter
        // Only the brand grid gets a divider decoration.
        mHotRecyclerView2.addItemDecoration(GridDividerItemDecoration(20, 20, asColor(R.color.white)))

        mFenLeiRv.adapter = mFenLeiAdapter
        // Called last because it registers listeners on mFenLeiAdapter and
        // mRecommendedShopAdapter; calling it before they are assigned would throw
        // UninitializedPropertyAccessException.
        onClick()
    }


    /**
     * Sets listeners only for views and adapters that exist at this point; the designer, brand and
     * shop adapters get their item listeners later, when their data arrives.
     */
    private fun onClick() {


        // The brand "more" link opens no screen: it stores ClassIndex 2 and posts
        // SHOW_INDEX_FRAGMENT with 1 and SHOW_INDEX_FRAGMENT1 with 2. The designer link below does
        // the same with 1 and 1.
        mRootView!!.findViewById<TextView>(R.id.pinpaigengduo).setOnClickListener {
            SPUtils.getInstance().put("ClassIndex", 2)
            SendBus.sendBus("SHOW_INDEX_FRAGMENT", 1)
            SendBus.sendBus("SHOW_INDEX_FRAGMENT1", 2)
            AppHelper.setUmOnclick(8)
        }

        mRootView!!.findViewById<TextView>(R.id.shejishigengduo).setOnClickListener {
            SPUtils.getInstance().put("ClassIndex", 1)
            SendBus.sendBus("SHOW_INDEX_FRAGMENT", 1)
            SendBus.sendBus("SHOW_INDEX_FRAGMENT1", 1)
            AppHelper.setUmOnclick(9)
        }
        // setUmOnclick(21) runs before the fast-click check, so it fires on every tap, including
        // rejected ones. Only a logged-in user reaches SearchActivity; anyone else gets
        // showLoginDialog.
        mRootView!!.findViewById<RelativeLayout>(R.id.llS).setOnClickListener {
            AppHelper.setUmOnclick(21)
            if (!isFastClick()) {
                if (AppHelper.isLogin()) startActivity(Intent(activity, SearchActivity::class.java)) else showLoginDialog()
            }
        }

        mFenLeiAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(context, SecondCategoryActivity::class.java)
            // categoryName is expected to hold three '@'-separated parts. For example, "A@B@C"
            // gives BigName A, MiddleName B and SmallName C. With fewer than three parts,
            // strings[2] throws, the catch swallows it and no screen opens, but setUmOnclick(2)
            // still runs.
            val data = mFenLeiAdapter.data[position].categoryName
            try {
                val strings = data.split("@").toTypedArray()
                intent.putExtra("BigName", strings[0])
                intent.putExtra("MiddleName", strings[1])
                intent.putExtra("SmallName", strings[2])
                startActivity(intent)
            } catch (ignored: Exception) {
            }
            AppHelper.setUmOnclick(2)
        }

        mRecommendedShopAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(context, DetailsActivity::class.java)
            // The detail screen receives the product id under the key _ID.
            intent.putExtra("_ID", mRecommendedShopAdapter.data[position].productId)
            startActivity(intent)
        }

        val TV2 = mRootView!!.findViewById<TextView>(R.id.BigGiftPackageActivity)
        // setColor1 produces HTML from the two words and the two colours, and Html.fromHtml
        // renders it as styled text.
        TV2.text = Html.fromHtml(setColor1("新人", "专享", "#DD8125", "#000000"))
        TV2.setOnClickListener {
            if (!isFastClick()) {
                startActivity(Intent(activity, BigGiftPackageActivity::class.java))
                AppHelper.setUmOnclick(3)
            }
        }

        // Each tile follows the same pattern: a fast-click guard, then the activity start and its
        // setUmOnclick code (3 gift pack, 6, 7, 4 and 5 for the tiles below).
        mRootView!!.findViewById<LinearLayout>(R.id.HighDzActivity).setOnClickListener {
            if (!isFastClick()) {
                startActivity(Intent(activity, HighDzActivity::class.java))
                AppHelper.setUmOnclick(6)
            }
        }
        mRootView!!.findViewById<LinearLayout>(R.id.ShowDecorateCaseActivity).setOnClickListener {
            if (!isFastClick()) {
                startActivity(Intent(activity, ShowDecorateCaseActivity::class.java))
                AppHelper.setUmOnclick(7)
            }
        }
        mRootView!!.findViewById<LinearLayout>(R.id.QiuGouActivity).setOnClickListener {
            if (!isFastClick()) {
                startActivity(Intent(activity, QiuGouActivity::class.java))
                AppHelper.setUmOnclick(4)
            }
        }
        mRootView!!.findViewById<LinearLayout>(R.id.tvHeZuo).setOnClickListener {
            if (!isFastClick()) {
                startActivity(Intent(activity, DealersShopActivity::class.java))
                AppHelper.setUmOnclick(5)
            }
        }
    }

    /**
     * Queues the config call and the data loaders on a SerialExecutor whose executor runs each
     * command directly on the calling thread; nothing runs until scheduleNext.
     */
    override fun lazyLoad() {
        val task: MutableList<Runnable> = ArrayList()
        task.add(Runnable { initConfig() })
        task.add(Runnable { this.getBannerData() })
        task.add(Runnable { this.getLeiMuModel() })
        task.add(Runnable { this.getHotBrand() })
        task.add(Runnable { this.getHotDesigner() })
        task.add(Runnable { this.getShopTuiJian() })
        task.add(Runnable { this.getShopTuiJian() })
        val serialExecutor = SerialExecutor { command: Runnable -> command.run() }
        for (i in task) {
            serialExecutor.addRun(i)
        }
        serialExecutor.scheduleNext()


        // The shop list is fetched outside the queue. On success it is parsed into GaofangModel,
        // shown in hotRv4, and each tapped shop opens DetailsActivity with its id. onError does
        // nothing, so hotRv4 stays empty on failure.
        OkUtil.getInstance()!!.getOk("https://cdn.shop.example/shop.json", object : OkUtil.OnNetListener {
            override fun onSuccess(result: String) {
                val o = JsonParseUtils.json2Object(result.toString(), GaofangModel::class.java)
                mHotAdapter3.setList(o.shops)
                mHotAdapter3.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
                    val intent = Intent(context, DetailsActivity::class.java)
                    intent.putExtra("_ID", mHotAdapter3.data[position].id)
                    startActivity(intent)
                }
            }

            override fun onError() {}
        })
    }


    /**
     * Keeps the status bar colour untransformed, leaves keyboard handling off and makes the
     * navigation bar white.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarColorTransformEnable(false).keyboardEnable(false).navigationBarColor(R.color.white).init()
    }


    /**
     * 获取首页banner数据
     */
    private fun getBannerData() {
        // Clearing first stops a repeated call from appending to sources from an earlier load.
        mBannerData.clear()
        // The callback acts only when data is non-null. Its content is a JSON array string that is
        // parsed into BannerDecModel items, and each item's source is appended in order.
        Net.get2.getHomeBanner().compose(RxSchedulers.ioToMain()).subscribe { bannerModel ->
            if (bannerModel.data != null) {
                val data = bannerModel.data
                val content = data.content
                val parentArray = JsonParseUtils.getJSONArray(content)
                val list = JsonParseUtils.parseJsonArray2List(parentArray, BannerDecModel::class.java)
                list.forEach {
                    mBannerData.add(it.source)
                }
                val banner = mBannerView
                //设置样式
                banner.setIndicator(RoundLinesIndicator(banner.context))
                // Pages advance every 5000 ms, that is every 5 seconds.
                banner.setLoopTime(5000)
                banner.setAdapter(BannerImageAdapter(mBannerData))
                //设置监听器
                banner.setOnBannerListener(object : OnBannerListener<Any> {
                    // Every banner click opens GeLaSiActivity whatever the clicked item or
                    // position; any exception from starting it is logged rather than thrown.
                    override fun OnBannerClick(data1: Any?, position: Int) {
                        try {
                            AppHelper.setUmOnclick(1)
                            startActivity(Intent(banner.context, GeLaSiActivity::class.java))
                        } catch (e: Exception) {
                            Logger.d(e.message)
                        }
                    }
                })
            }
        }
    }


    /**
     * Replaces the category strip with the response data; no error handler is given.
     */
    private fun getLeiMuModel() {
        Net.get2.getHomeLeiMu().compose(RxSchedulers.ioToMain()).subscribe {
            mFenLeiAdapter.setList(it.data)
        }
    }


    /**
     * 获取推荐店铺
     */
    private fun getShopTuiJian() {
        // Replaces the recommended-shop grid with the response data.
        Net.get2.getShopTj().compose(RxSchedulers.ioToMain()).subscribe {
            mRecommendedShopAdapter.setList(it.data)
        }
    }

    /**
     * 获品牌专区
     */
    private fun getHotBrand() {
        // Downloads the brand list as raw JSON through OkUtil instead of the Net.get2 API.
        OkUtil.getInstance()!!.getOk("https://cdn.shop.example/hotbrand.json", object : OkUtil.OnNetListener {
            override fun onSuccess(result: String) {
                val v = JsonParseUtils.json2Object(result, HotBandV2::class.java)
                // A null or empty list leaves the adapter and its listener untouched. Only onError
                // hides hotRv2, so an empty response leaves the grid visible but empty.
                if (v.data != null && v.data.isNotEmpty()) {
                    mHotAdapter2.setList(v.data)
                    // A tap opens BrandSecondCategoryActivity with DESIGNER set to "BRAND", plus
                    // the item's name, url as LOGO, and city.
                    mHotAdapter2.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
                        val bean = mHotAdapter2.data[position]
                        val intent = Intent(context, BrandSecondCategoryActivity::class.java)
                        intent.putExtra("DESIGNER", "BRAND")
                        intent.putExtra("NAME", bean.name)
                        intent.putExtra("LOGO", bean.url)
                        intent.putExtra("CITY", bean.city)
                        startActivity(intent)
                    }
                }
            }

            override fun onError() {
                gone(mHotRecyclerView2)
            }
        })
    }

    /**
     * 获取热门推荐
     */
    private fun getHotDesigner() {
        // Fills the hot-designer list and reuses BrandSecondCategoryActivity with DESIGNER set to
        // "DESIGNER". That screen also gets the profile as DEC, and countryName is sent under
        // CITY.
        Net.get2.getHotDesigner().compose(RxSchedulers.ioToMain()).subscribe {
            mHotAdapter1.setList(it.data)
            mHotAdapter1.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
                val bean = mHotAdapter1.data[position]
                val intent = Intent(context, BrandSecondCategoryActivity::class.java)
                intent.putExtra("DESIGNER", "DESIGNER")
                intent.putExtra("NAME", bean.designerName)
                intent.putExtra("LOGO", bean.designerAvatarQiniu)
                intent.putExtra("DEC", bean.designerProfile)
                intent.putExtra("CITY", bean.countryName)
                startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * Returns a new instance with no arguments bundle; all data is loaded by the fragment
         * itself.
         */
        fun initFragment(): HomeFragment {
            return HomeFragment()
        }
    }
}
