/*
 * Shows a two-level category picker: the first list holds top-level categories and the second
 * shows the children of the selected one. lazyLoad fetches the tree once and fills the first list.
 * Selection can come from a tap, from the name saved under "ClassName" after loading, or from an
 * event-bus message. Every path marks the row in mAdapter1, gives its children to mAdapter2 and
 * copies the parent's categoryName into each child's bigName.
 */
package com.lorneria.android.bsl.fragment

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.ClassificationAdapter
import com.lorneria.android.bsl.adapter.ClassificationAdapter2
import com.lorneria.android.bsl.base.BaseFragment
import com.lorneria.android.bsl.model.ClassificationModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.SPUtils
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class ClassificationFragment2 : BaseFragment() {

    private lateinit var mAdapter1: ClassificationAdapter
    private lateinit var mAdapter2: ClassificationAdapter2
    private lateinit var mRecyclerView1: RecyclerView
    private lateinit var mRecyclerView2: RecyclerView
    /**
     * Position in mAdapter1.data of the chosen category, starting at 0. Only taps change it;
     * name-based selection through setIndex leaves it as it was.
     */
    private var mIndexPox: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_classification2
    }

    override fun initImmersionBar() {
    }

    override fun initView() {
        mRecyclerView1 = mRootView!!.findViewById<View>(R.id.RecyclerView1) as RecyclerView
        mRecyclerView2 = mRootView!!.findViewById<View>(R.id.RecyclerView2) as RecyclerView

        //布局管理
        mRecyclerView1.layoutManager = LinearLayoutManager(context)
        mRecyclerView2.layoutManager = LinearLayoutManager(context)

        mAdapter1 = ClassificationAdapter()
        mAdapter2 = ClassificationAdapter2()

        mRecyclerView1.adapter = mAdapter1
        mRecyclerView2.adapter = mAdapter2

        // i is the tapped row position. The null-or-empty check lets a category without children
        // pass through without looping.
        mAdapter1.setOnItemClickListener { _, _, i ->
            mIndexPox = i
            mAdapter1.setIndex(mIndexPox)
            mAdapter2.setList(mAdapter1.data[mIndexPox].children)
            //二级数据添加一级标题
            val categoryName = mAdapter1.data[mIndexPox].categoryName
            if (!mAdapter1.data[mIndexPox].children.isNullOrEmpty()) {
                for (bean in mAdapter1.data[mIndexPox].children) {
                    bean.bigName = categoryName
                }
            }
        }
    }

    override fun lazyLoad() {
        // The loading state covers the second list until the request ends. An empty tree then
        // shows the empty state, and a failure shows the error state.
        showPagerStatus(mRecyclerView2).showLoading()
        Net.get2.getBigClass().compose(RxSchedulers.ioToMain()).subscribe(Consumer<ClassificationModel> {
            if (it.data.tree.size == 0) {
                showPagerStatus(mRecyclerView2).showEmpty()
            } else {
                // Selects the mIndexPox entry first, so a saved name that matches no category
                // still leaves a valid selection.
                mAdapter1.setList(it.data.tree)
                mAdapter1.setIndex(mIndexPox)
                mAdapter2.setList(mAdapter1.data[mIndexPox].children)
                //二级数据添加一级标题
                val categoryName = mAdapter1.data[mIndexPox].categoryName
                for (bean in mAdapter1.data[mIndexPox].children) {
                    bean.bigName = categoryName
                }
                showPagerStatus(mRecyclerView2).showContent()
                // If nothing is stored under "ClassName", SPUtils returns the hard-coded default
                // name.
                setIndex(SPUtils.getInstance().getString("ClassName", "家具"))
            }
        }, Consumer<Throwable> {
            Logger.d(it.message)
            showPagerStatus(mRecyclerView2).showError()
        })
    }

    /**
     * Runs on the main thread, so the adapters can be updated directly. Other message types are
     * ignored, and an empty t falls back to the same default name used in lazyLoad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun showIndexFragment(mSendBusManger: SendBusManger) {
        val type = mSendBusManger.type
        if (type == "SHOW_INDEX_FRAGMENT2") {
            setIndex(
                if (TextUtils.isEmpty(mSendBusManger.t as String)) "家具" else mSendBusManger.t as String
            )
        }
    }

    /**
     * Scans categories in order and stops at the first exact name match. For example, with names
     * [A, B, C], "B" selects position 1. With no match or empty data, nothing changes.
     */
    private fun setIndex(mIndexString: String) {
        val size = mAdapter1.data.size
        for (i in 0 until size) {
            if (mAdapter1.data[i].categoryName == mIndexString) {
                mAdapter1.setIndex(i)
                mAdapter2.setList(mAdapter1.data[i].children)
                //二级数据添加一级标题
                val categoryName = mAdapter1.data[i].categoryName
                for (bean in mAdapter1.data[i].children) {
                    bean.bigName = categoryName
                }
                break
            }
        }
    }

}
