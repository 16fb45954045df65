/*
 * Shows a side drawer of filters (year, series, a three-level category tree and a price range)
 * built from the aggregations in an AppModel.DataBean, and posts the chosen filters as a
 * ChooseDrawBean through SendBus under the tag "RIGHT". onCreate binds the views, attaches one
 * adapter per list, fills the lists from mData.aggs and then wires the click handlers, in that
 * order, because each step uses lateinit fields set by the step before. Selection state lives in
 * the adapters' items as isCheck flags. determine reads those flags on confirm, clears its buffers
 * first and flattens each group into a comma-joined string. reset rebuilds the category tree,
 * clears every selection and posts a bean whose six filter fields are all null.
 */
package com.lorneria.android.bsl.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.SeriesAdapter
import com.lorneria.android.bsl.adapter.YearAdapter
import com.lorneria.android.bsl.adapter.provide.ClassificationTypeAdapter
import com.lorneria.android.bsl.adapter.test.ChooseDrawBean
import com.lorneria.android.bsl.adapter.test.OneModel
import com.lorneria.android.bsl.adapter.test.ThreeModel
import com.lorneria.android.bsl.adapter.test.TwoModel
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.appmodel.AppModel
import com.lorneria.android.bsl.tool.RunUtils
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility
import com.lxj.xpopup.core.DrawerPopupView
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashSet
import java.util.TreeSet

/**
 * mData.aggs supplies the three lists: year, seriesGroup and categoryTree; the year list is sorted
 * in place, so the caller's data object is changed too.
 */
class ChooseDrawView(val mContext: Context, val mData: AppModel.DataBean) : DrawerPopupView(mContext)  {

    private lateinit var mRightEditText: EditText
    private lateinit var mLeftEditText: EditText
    private lateinit var mYearRv: RecyclerView
    private lateinit var mClassificationRv: RecyclerView
    private lateinit var mSeriesRv: RecyclerView
    private lateinit var mYearTv: TextView
    private lateinit var mClassificationTv: TextView
    private lateinit var mSeriesTv: TextView


    private lateinit var mClassificationAdapter: ClassificationTypeAdapter
    private lateinit var mSeriesAdapter: SeriesAdapter
    private lateinit var mYearAdapter: YearAdapter

    /**
     * Each buffer collects "value," entries during determine and is emptied at its start;
     * styleString later drops the trailing comma.
     */
    private val mBigNameSb = StringBuffer()
    private val mMiddleNameSb = StringBuffer()
    private val mSmallNameSb = StringBuffer()
    private val mSbYear = StringBuffer()
    private val mSbSeries = StringBuffer()
    private val mBigList:MutableList<String> = ArrayList()
    private val mMiddleList:MutableList<String> = ArrayList()
    private val mSmallList:MutableList<String> = ArrayList()

    /**
     * Joined result for each filter group; null means nothing was chosen in that group, and null
     * is what goes into the bean.
     */
    private var mSbYearString:String?=null
    private var mSbSeriesString:String?=null
    private var mBigNameString:String?=null
    private var mMiddleNameString:String?=null
    private var mSmallNameString:String?=null
    private var mSbPriceString:String?=null

    /**
     * Expand flags for the three collapsible sections; all start false, so the first header tap
     * shows the list and turns the arrow to 0 degrees.
     */
    private var mIsCheckedSeries:Boolean = false
    private var mIsCheckedYear:Boolean = false
    private var mIsCheckedType:Boolean = false

    /**
     * Order matters: initAdapter needs the views found in initView, initData needs the adapters,
     * and the click handlers reference both.
     */
    override fun onCreate() {
        super.onCreate()
        initView()
        initAdapter()
        initData()
        initOnclick()
    }

    private fun initView() {
        mSeriesRv = findViewById(R.id.mReriesRv)
        mSeriesTv = findViewById(R.id.mReriesTv)
        mClassificationTv = findViewById(R.id.mClassificationTv)
        mClassificationRv = findViewById(R.id.mClassificationRv)
        mYearTv = findViewById(R.id.mYearTv)
        mYearRv = findViewById(R.id.mYearRv)
        mLeftEditText = findViewById(R.id.mLeftEditText)
        mRightEditText = findViewById(R.id.mRightEditText)

        AppHelper.setUmOnclick(25)
    }

    private fun initAdapter() {
        // Each list gets its own LinearLayoutManager; sharing one manager between RecyclerViews is
        // not allowed.
        mSeriesRv.layoutManager =LinearLayoutManager(context)
        mClassificationRv.layoutManager =LinearLayoutManager(context)
        mYearRv.layoutManager =LinearLayoutManager(context)

        mClassificationAdapter = ClassificationTypeAdapter()
        mSeriesAdapter =SeriesAdapter()
        mYearAdapter =YearAdapter()

        mSeriesRv.adapter = mSeriesAdapter
        mYearRv.adapter= mYearAdapter
        mClassificationRv.adapter = mClassificationAdapter
    }

    private fun initData() {
        try {
            // The sorting and list filling run inside the executor, on the main thread, since they
            // touch the lists' views. The surrounding try only catches errors raised while
            // submitting the task, not errors thrown inside the block.
            RunUtils.getInstance()?.mainThread()?.execute {
                // The year list is sorted with LittleSort only when present, but setList is called
                // either way, with whatever year holds.
                if (mData.aggs.year != null){
                    Collections.sort(mData.aggs.year,LittleSort())
                }
                mYearAdapter.setList(mData.aggs.year)
                if (!mData.aggs.seriesGroup.isNullOrEmpty()){
                    // Pages series in blocks of 100. With 250 items, 0..99 are shown first; the
                    // first load adds 100..199 and calls loadMoreComplete because 250 > 200; the
                    // second asks for subList(200,300), which throws, and the catch adds 200..249
                    // and ends loading.
                    if (mData.aggs.seriesGroup.size > 100){
                        // Page counter captured by the listener; it counts pages already loaded
                        // beyond the first.
                        var mTag = 0
                        mSeriesAdapter.setList(mData.aggs.seriesGroup.subList(0,100))
                        mSeriesAdapter.loadMoreModule.isAutoLoadMore =false
                        mSeriesAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage =false
                        mSeriesAdapter.loadMoreModule.setOnLoadMoreListener {
                            ++mTag
                            try {
                                // Inserting at mTag*100 appends at the end, since exactly mTag*100
                                // items are already in the adapter when nothing else has been
                                // added.
                                mSeriesAdapter.addData(mTag *100,mData.aggs.seriesGroup.subList(mTag*100,mTag*100+100))
                                // With exactly 200 items, the page 100..199 fits and 200 <= 200
                                // ends loading without reaching the catch.
                                if (mData.aggs.seriesGroup.size <= mTag*100+100){
                                    mSeriesAdapter.loadMoreModule.loadMoreEnd(false)
                                }else{
                                    mSeriesAdapter.loadMoreModule.loadMoreComplete()
                                }
                            }catch (e:Exception){
                                // the last page is shorter than 100 items
                                mSeriesAdapter.addData(mTag *100,mData.aggs.seriesGroup.subList(mTag*100,mData.aggs.seriesGroup.size))
                                mSeriesAdapter.loadMoreModule.loadMoreEnd(false)
                            }
                        }
                    }else{
                        // With 100 or fewer items the whole list is set at once and loading is
                        // ended straight away.
                        mSeriesAdapter.setList(mData.aggs.seriesGroup)
                        mSeriesAdapter.loadMoreModule.loadMoreEnd(false)
                    }
                }
               setTypeData()
            }
        }catch (e:Exception){
        }
    }

    /** 设置类目 **/
    internal fun setTypeData(){
        // Builds three levels of nodes: each categoryTree entry becomes a OneModel, each child
        // that has its own children becomes a TwoModel, and each grandchild becomes a ThreeModel
        // that also receives its first- and second-level names, so determine can read all three
        // names from a leaf. Children without children are dropped; a first-level entry with a
        // non-empty children list is kept even if all of them were dropped.
        val mList:MutableList<OneModel?> = ArrayList()
        if (mData.aggs.categoryTree != null && mData.aggs.categoryTree.isNotEmpty()){
            for (threeValue in mData.aggs.categoryTree) {
                // Names are cut at the first "@" by clearString.
                val mOne = clearString(threeValue.categoryName)
                val mChildrenList:MutableList<BaseNode?> = ArrayList()
                if (threeValue.children !=null && threeValue.children.isNotEmpty()){
                    for (twoValue in threeValue.children) {
                        if (twoValue.children !=null && twoValue.children.isNotEmpty()){
                            val mTow = clearString(twoValue.categoryName)
                            val mThreeChildrenList:MutableList<BaseNode?> = ArrayList()
                            for (i in twoValue.children.indices) {
                                val c = clearString(twoValue.children[i].categoryName)
                                mThreeChildrenList.add(ThreeModel(c,mOne,mTow))
                            }
                            mChildrenList.add(TwoModel(mThreeChildrenList,mTow))
                        }
                    }
                    mList.add(OneModel(mChildrenList,mOne))
                }
            }
        }
        // The list holds only non-null OneModel objects, which makes the cast to the non-null
        // element type hold.
        mClassificationAdapter.setList(mList as MutableList<OneModel>)
    }

    private fun initOnclick() {
        // Tapping a year or series row goes to the adapter's setCheck; determine later reads the
        // resulting isCheck flags from adapter data.
        mYearAdapter.setOnItemClickListener { _, _, position ->
            mYearAdapter.setCheck(position)
        }

        mSeriesAdapter.setOnItemClickListener { _, _, position ->
            mSeriesAdapter.setCheck(position)
        }

        findViewById<TextView>(R.id.qued).setOnClickListener {
            if (!isFastClick()){
                // determine runs before dismiss so it reads the check state and price fields
                // first. When only one price field is filled, determine shows a toast and posts
                // nothing, yet the drawer still closes.
                determine()
                dismiss()
            }
        }

        findViewById<TextView>(R.id.chongz).setOnClickListener {
            if (!isFastClick()){
                reset()
                dismiss()
            }
        }

        findViewById<RelativeLayout>(R.id.mClassificationRl).setOnClickListener {
            // Each header flips its flag, turns its arrow and shows or hides its list to match.
            mIsCheckedType = !mIsCheckedType
            val mImageView = findViewById<ImageView>(R.id.mClassificationIv)
            setArrowSpin(mImageView,mIsCheckedType)
            if (mIsCheckedType){
                visibility(mClassificationRv)
            }else{
                gone(mClassificationRv)
            }
        }

        findViewById<RelativeLayout>(R.id.mReriesRl).setOnClickListener {
            mIsCheckedSeries = !mIsCheckedSeries
            val mImageView = findViewById<ImageView>(R.id.mRerieIv)
            setArrowSpin(mImageView,mIsCheckedSeries)
            if (mIsCheckedSeries){
                visibility(mSeriesRv)
            }else{
                gone(mSeriesRv)
            }
        }

        findViewById<RelativeLayout>(R.id.mYearRl).setOnClickListener {
            mIsCheckedYear = !mIsCheckedYear
            val mImageView = findViewById<ImageView>(R.id.mYearIv)
            setArrowSpin(mImageView,mIsCheckedYear)
            if (mIsCheckedYear){
                visibility(mYearRv)
            }else{
                gone(mYearRv)
            }
        }
    }

    /** 箭头旋转动画 **/
    @SuppressLint("RestrictedApi")
    private fun setArrowSpin(mImageView: ImageView, isExpanded: Boolean) {
        // Rotation is absolute, so repeated calls with the same flag leave the arrow where it is:
        // 0 degrees when expanded, 90 when collapsed.
        if (isExpanded) {
            ViewCompat.animate(mImageView).setDuration(200)
                .setInterpolator(DecelerateInterpolator()).rotation(0f).start()
        } else {
            ViewCompat.animate(mImageView).setDuration(200)
                .setInterpolator(DecelerateInterpolator()).rotation(90f).start()
        }
    }

    private fun determine() {
        // Buffers and results are reset first so a second confirm doesn't append to the first
        // one's output.
        mSbYear.delete(0, mSbYear.length)
        mSbSeries.delete(0, mSbSeries.length)
        mBigNameSb.delete(0, mBigNameSb.length)
        mMiddleNameSb.delete(0, mMiddleNameSb.length)
        mSmallNameSb.delete(0, mSmallNameSb.length)
        mSbYearString = null
        mSbSeriesString = null
        mBigNameString = null
        mMiddleNameString = null
        mSmallNameString = null

        /** data list range data **/
        for (items in mYearAdapter.data) {
            if (items.isCheck){
                mSbYear.append("${items.key},")
            }
        }
        for (items in mSeriesAdapter.data) {
            if (items.isCheck){
                mSbSeries.append("${items.key},")
            }
        }
        // Example: years 2019 and 2020 checked gives "2019,2020," and styleString turns it into
        // "2019,2020".
        if (mSbYear.isNotEmpty()) {
            val mString =mSbYear.toString()
            mSbYearString = styleString(mString)
        }
        if (mSbSeries.isNotEmpty()) {
            val mString =mSbSeries.toString()
            mSbSeriesString = styleString(mString)
        }
        /** 大中小项 **/
        clear()
        for (i in mClassificationAdapter.data.indices) {
            val childNode = mClassificationAdapter.data[i].childNode
            if (childNode != null){
                for (j in childNode.indices) {
                    // Second-level nodes hold ThreeModel leaves, which is why their childNode can
                    // be cast.
                    val data =childNode[j].childNode as MutableList<ThreeModel>?
                    if (data != null){
                        for (items in data) {
                            if (items.isCheck){
                                //大项
                                mBigList.add(items.bigName)
                                //中项
                                mMiddleList.add(items.middleName)
                                //小项
                                mSmallList.add(items.title)
                            }
                        }
                    }
                }
            }
        }
        // First-level names go through getNewBigList, so they come out sorted and unique; middle
        // names are deduplicated below, and leaf names are kept as collected.
        for (items in getNewBigList(mBigList)) {
            mBigNameSb.append("${items},")
        }
        for (items in mMiddleList) {
            mMiddleNameSb.append("${items},")
        }
        for (items in mSmallList) {
            mSmallNameSb.append("${items},")
        }
        if (mBigNameSb.isNotEmpty()) {
            val mString =mBigNameSb.toString()
            mBigNameString = styleString(mString)
        }
        if (mMiddleNameSb.isNotEmpty()) {
            val mString =mMiddleNameSb.toString()
            mMiddleNameString = styleString(mString)
        }
        if (mSmallNameSb.isNotEmpty()) {
            val mString =mSmallNameSb.toString()
            mSmallNameString = styleString(mString)
        }
        /** 中项去重复 **/
        if (!TextUtils.isEmpty(mMiddleNameString)){
            val list = mMiddleNameString!!.split(",")
            val newMiddleList= ArrayList(LinkedHashSet(list))
            mMiddleNameSb.delete(0, mMiddleNameSb.length)
            for (items in newMiddleList) {
                mMiddleNameSb.append("${items},")
            }
        }
        if (mMiddleNameSb.isNotEmpty()) {
            val mString =mMiddleNameSb.toString()
            mMiddleNameString = styleString(mString)
        }

        val mChooseDrawBean = ChooseDrawBean()
        mChooseDrawBean._Series = mSbSeriesString
        mChooseDrawBean._Year = mSbYearString
        mChooseDrawBean._One =mBigNameString
        mChooseDrawBean._Two= mMiddleNameString
        mChooseDrawBean._Three= mSmallNameString

        // Both price fields empty sends no price; both filled, for example 10 and 50, sends
        // "10.00-50.00"; only one filled shows a toast and sends nothing.
        if (mLeftEditText.text.toString().isEmpty() && mRightEditText.text.toString().isEmpty()){
            SendBus.sendBus("RIGHT", mChooseDrawBean)
        }else if (mLeftEditText.text.toString().isNotEmpty() && mRightEditText.text.toString().isNotEmpty()){
            mSbPriceString = "${mLeftEditText.text.toString()}.00-${mRightEditText.text.toString()}.00"
            mChooseDrawBean._Price = mSbPriceString
            SendBus.sendBus("RIGHT", mChooseDrawBean)
        }else{
            ToastUtils.show("请输入价格的区间值")
        }
    }

    private fun clear(){
        mBigList.clear()
        mMiddleList.clear()
        mSmallList.clear()
    }

    /**
     * TreeSet drops duplicates and sorts in natural string order: ["B","A","B"] becomes ["A","B"].
     */
    private fun getNewBigList(list: List<String>): List<String> {
        //把list中的数据导入到set中来达到去重的目的
        val set = TreeSet(list)
        val listNew: MutableList<String> = ArrayList()
        listNew.addAll(set)
        return listNew
    }

    private fun reset() {
        // Rebuilding the tree from mData gives the category adapter fresh nodes, which replaces
        // the checked ones.
        setTypeData()
        clear()
        mYearAdapter.setNoCheck()
        mSeriesAdapter.setNoCheck()
        // Each result string is non-null only when its buffer is non-empty, because determine
        // nulls them all first and assigns them only from non-empty buffers; so after these checks
        // all five are null.
        if (mSbYear.isNotEmpty()){
            mSbYear.delete(0, mSbYear.length)
            mSbYearString = null
        }
        if (mSbSeries.isNotEmpty()){
            mSbSeries.delete(0, mSbSeries.length)
            mSbSeriesString = null
        }
        if (mBigNameSb.isNotEmpty()) {
            mBigNameSb.delete(0, mBigNameSb.length)
            mBigNameString = null
        }
        if (mMiddleNameSb.isNotEmpty()) {
            mMiddleNameSb.delete(0, mMiddleNameSb.length)
            mMiddleNameString = null
        }
        if (mSmallNameSb.isNotEmpty()) {
            mSmallNameSb.delete(0, mSmallNameSb.length)
            mSmallNameString = null
        }
        mSbPriceString =null

        val mChooseDrawBean = ChooseDrawBean()
        mChooseDrawBean._Series = mSbSeriesString
        mChooseDrawBean._Price = mSbPriceString
        mChooseDrawBean._Year = mSbYearString
        mChooseDrawBean._One =mBigNameString
        mChooseDrawBean._Two= mMiddleNameString
        mChooseDrawBean._Three= mSmallNameString

        // Clearing focus and text and restoring the hints returns the price fields to their empty
        // state before the empty bean is posted.
        mLeftEditText.clearFocus()
        mLeftEditText.setText("")
        mLeftEditText.hint = "最低价"

        mRightEditText.clearFocus()
        mRightEditText.setText("")
        mRightEditText.hint = "最高价"
        // All filter fields set on this bean are null, so its receiver gets a cleared filter.
        SendBus.sendBus("RIGHT", mChooseDrawBean)
    }

    /**
     * Drops the last character, the trailing comma: "a,b," becomes "a,b". An empty string would
     * make substring throw, which is why every caller checks isNotEmpty first.
     */
    fun styleString(mString: String): String {
        val string =mString.substring(0, mString.length - 1)
        return string
    }

    /**
     * Keeps the text before the first "@": "Shoes@12" becomes "Shoes". Without an "@", indexOf
     * gives -1, substring throws, and the catch returns the name unchanged.
     */
    fun clearString(mString: String): String {
        var mStart = mString
        val mEnd ="@"
        try {
            val mIndex = mStart.indexOf(mEnd)
            mStart =mStart.substring(0, mIndex)
        }catch (e:Exception){}
        return mStart
    }



    override fun getImplLayoutId(): Int {
        return R.layout.choose_draw_view
    }

    /**
     * Shows or hides the category header and its list together; mIsCheckedType and the arrow are
     * left untouched, so afterwards the list's visibility may not match the flag.
     */
    fun showTypeView(isShow:Boolean){
        if (isShow){
            val mClassificationRl = findViewById<View>(R.id.mClassificationRl)
            visibility(mClassificationRl)
            val mClassificationRv = findViewById<View>(R.id.mClassificationRv)
            visibility(mClassificationRv)
        }else{
            val mClassificationRl = findViewById<View>(R.id.mClassificationRl)
            gone(mClassificationRl)
            val mClassificationRv = findViewById<View>(R.id.mClassificationRv)
            gone(mClassificationRv)
        }
    }


}
