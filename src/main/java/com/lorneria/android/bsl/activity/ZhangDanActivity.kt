/*
 * Shows a list of entries grouped under month headers, and opens ZhangDXqActivity when a row is
 * tapped. initView looks up the title bar, RecyclerView and SmartRefreshLayout, then attaches a
 * ZhangDanAdapter built on mData2. It fills mData2 with fixed header and item models and passes
 * the same list to the adapter through setList. The refresh layout is only looked up here and is
 * given no settings or listeners.
 */
package com.lorneria.android.bsl.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.ZhangDanAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.model.ZhangDanModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ZhangDanActivity : BaseActivity() {
    override fun layoutId(): Int { return R.layout.activity_zhangdan }
    /**
     * These lateinit fields are assigned only in initView, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTitle: TitleBar
    private lateinit var mRecy : RecyclerView
    private lateinit var mSmL : SmartRefreshLayout
    private lateinit var mFootprintAdapter: ZhangDanAdapter
    /**
     * This is the single list instance given both to the adapter constructor and to setList.
     */
    private val mData2: MutableList<ZhangDanModel> =  ArrayList()
    override fun initView() {
        mTitle = getViewId(R.id.title)
        mRecy = getViewId(R.id.rv)
        mSmL = getViewId(R.id.sm)
        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View){
                finish()
            }
            override fun onTitleClick(view: View){}
            override fun onRightClick(view: View){}
        })
        mRecy.layoutManager = LinearLayoutManager(this)
        // The adapter is attached while mData2 is still empty. The adds below do not notify it, so
        // the later setList call is the step that passes the finished list.
        mFootprintAdapter = ZhangDanAdapter(mData2)
        mRecy.adapter = mFootprintAdapter
        // Header rows set only mHeader, and item rows set mImg and mLabel. The add order is the
        // row order, giving 12 entries: three headers, each followed by three items.
        mData2.add(ZhangDanModel(mHeader = "6月"))
        mData2.add(ZhangDanModel(mImg = "https://cdn9-banquan.ituchong.com/weili/l/240159358510570808.webp",mLabel = "1222"))
        mData2.add(ZhangDanModel(mImg = "https://cdn9-banquan.ituchong.com/weili/l/240159358510570808.webp",mLabel = "222"))
        mData2.add(ZhangDanModel(mImg = "https://cdn9-banquan.ituchong.com/weili/l/240159358510570808.webp",mLabel = "222"))
        mData2.add(ZhangDanModel(mHeader = "7月"))
        mData2.add(ZhangDanModel(mImg = "https://cdn9-banquan.ituchong.com/weili/l/240159358510570808.webp",mLabel = "33"))
        mData2.add(ZhangDanModel(mImg = "https://cdn9-banquan.ituchong.com/weili/l/240159358510570808.webp",mLabel = "333"))
        mData2.add(ZhangDanModel(mImg = "https://cdn9-banquan.ituchong.com/weili/l/240159358510570808.webp",mLabel = "3030"))
        mData2.add(ZhangDanModel(mHeader = "八月"))
        mData2.add(ZhangDanModel(mImg = "https://cdn9-banquan.ituchong.com/weili/l/240159358510570808.webp",mLabel = "783"))
        mData2.add(ZhangDanModel(mImg = "https://cdn9-banquan.ituchong.com/weili/l/240159358510570808.webp",mLabel = "899"))
        mData2.add(ZhangDanModel(mImg = "https://cdn9-banquan.ituchong.com/weili/l/240159358510570808.webp",mLabel = "123"))
        mFootprintAdapter.setList(mData2)
        // The position and row type are ignored. Any tap, on a header as well, opens the same
        // detail screen with no extras.
        mFootprintAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(this@ZhangDanActivity,ZhangDXqActivity::class.java))
        }
    }
    /**
     * Empty, because the list is built in initView.
     */
    override fun initData() { }
}
