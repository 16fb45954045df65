/*
 * Three-column picker for a region path, shown as a sheet at the bottom of the screen. bindView
 * gives each column its own adapter and loads the first column from the area request. Tapping a
 * row in one column fills the next column with that row's children and clears the selection mark
 * there. The name and id of each level are kept in fields until the walk ends, either on a
 * second-column row with no children or on any third-column row; endList3 then joins them and
 * passes the result to the listener set with setOnClickInterface.
 */
package com.lorneria.android.bsl.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.CityAdapter
import com.lorneria.android.bsl.adapter.CityAdapter2
import com.lorneria.android.bsl.adapter.CityAdapter3
import com.lorneria.android.bsl.base.BaseDialog
import com.lorneria.android.bsl.model.CityModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.dp2px

import io.reactivex.functions.Consumer

/**
 * @Description:城市选择
 */
class CityViewDialog(val mContext: Context) : BaseDialog(mContext) {
    private lateinit var mRv1: RecyclerView
    private lateinit var mRv2: RecyclerView
    private lateinit var mRv3: RecyclerView
    private lateinit var mCityAdapter: CityAdapter
    private lateinit var mCityAdapter2: CityAdapter2
    private lateinit var mCityAdapter3: CityAdapter3

    private var mStringName: String? = null
    private var mStringId: String? = null

    /**
     * Name and id of the row last tapped in each column. Ids are stored as strings built from
     * categoryId, and setClearList3 resets the third pair to null.
     */
    private var mBigCityName: String? = null
    private var mBigCityId: String? = null
    private var mMiddleCityName: String? = null
    private var mMiddleCityId: String? = null
    private var mSmallCityName: String? = null
    private var mSmallCityId: String? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_city
    }

    @SuppressLint("CheckResult")
    override fun bindView() {
        mRv1 = findViewById(R.id.rv1)
        mRv2 = findViewById(R.id.rv2)
        mRv3 = findViewById(R.id.rv3)
        mRv1.layoutManager = LinearLayoutManager(mContext)
        mRv2.layoutManager = LinearLayoutManager(mContext)
        mRv3.layoutManager = LinearLayoutManager(mContext)
        mCityAdapter = CityAdapter()
        mCityAdapter2 = CityAdapter2()
        mCityAdapter3 = CityAdapter3()
        mRv1.adapter = mCityAdapter
        mRv2.adapter = mCityAdapter2
        mRv3.adapter = mCityAdapter3
        initData()
    }

    @SuppressLint("CheckResult")
    private fun initData() {
        // The result arrives after bindView has returned, so the first column stays empty until
        // the request completes; a null or empty data list leaves it empty.
        Net.get2.getListArea().compose(RxSchedulers.ioToMain())
                .subscribe(Consumer { m ->
                    if (m.data != null && m.data!!.isNotEmpty()) {
                        // Both branches list only the children of the first top-level entry. With
                        // two or more entries, subList(0, 1) keeps just the first; with exactly
                        // one entry, the whole list is that entry.
                        if (m.data!!.size >= 2) {
                            for (i in m.data!!.subList(0, 1)) {
                                mCityAdapter.setList(i.children)
                            }
                        } else {
                            for (i in m.data!!.subList(0, m.data!!.size)) {
                                mCityAdapter.setList(i.children)
                            }
                        }

                    }
                })
    }


    override fun bindListener() {

        mCityAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Emptying the third column first stops a third-level choice from a previous path
                // from being joined into a new one.
                setClearList3()
                mCityAdapter.data[position]!!.let {
                    mCityAdapter.setIndex(position)
                    mCityAdapter2.setList(it.children)
                    // setIndex(-1) leaves the refilled second column with no marked row.
                    mCityAdapter2.setIndex(-1)
                    mBigCityName = it.categoryName
                    mBigCityId = "" + it.categoryId
                }
            }
        })

        mCityAdapter2.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                mCityAdapter2.setIndex(position)
                mCityAdapter3.setList(mCityAdapter2.data[position]!!.children)
                mCityAdapter3.setIndex(-1)
                mMiddleCityName = mCityAdapter2.data[position]!!.categoryName
                mMiddleCityId = "" + mCityAdapter2.data[position]!!.categoryId
                // A middle row with no children ends the choice at two levels, because there is
                // nothing left to pick in the third column.
                if (mCityAdapter2.data[position]!!.children == null || mCityAdapter2.data[position]!!.children!!.isEmpty()) {
                    //结束
                    endList3(false)
                }
            }
        })

        mCityAdapter3.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                mCityAdapter3.setIndex(position)
                mSmallCityName = mCityAdapter3.data[position]!!.categoryName
                mSmallCityId = "" + mCityAdapter3.data[position]!!.categoryId
                // A third-column tap always ends the choice with all three levels.
                endList3(true)
            }
        })
    }

    /**
     * 结束
     */
    private fun endList3(isHaveData: Boolean) {
        // The dialog closes before the strings are built. For names A, B, C and ids 1, 2, 3, the
        // listener gets "A B C" and "1,2,3", or "A B" and "1,2" when isHaveData is false.
        dismiss()
        mStringId = null
        mStringName = null

        if (isHaveData) {
            mStringName = mBigCityName + " " + mMiddleCityName + " " + mSmallCityName
            mStringId = mBigCityId + "," + mMiddleCityId + "," + mSmallCityId

        } else {
            mStringName = mBigCityName + " " + mMiddleCityName
            mStringId = mBigCityId + "," + mMiddleCityId
        }
        // With no listener set, the result is built but not delivered anywhere.
        if (mOnClickInterface != null) {
            mOnClickInterface!!.onChooseCity(mStringName!!, mStringId!!)
        }
    }

    /**
     * 清空list3
     */
    private fun setClearList3() {
        // This acts only when the third column holds rows, so on an already empty column the
        // mSmallCity fields are left as they are.
        if (mCityAdapter3.data != null && mCityAdapter3.data.isNotEmpty()) {
            mCityAdapter3.setList(null)
            mCityAdapter3.setIndex(-1)
            mSmallCityId = null
            mSmallCityName = null
        }
    }

    override fun getBackDrawable(): Drawable {
        val colorDrawable = GradientDrawable()
        // Fully transparent fill, since the alpha is 0.
        colorDrawable.setColor(0x00000000)
        return colorDrawable
    }

    override fun intiAttrs(params: WindowManager.LayoutParams, window: Window, isTransparent: Boolean) {
        super.intiAttrs(params, window, isTransparent)
        // Fixed height of 500dp converted to pixels, with the dialog anchored to the bottom edge.
        params.height = dp2px(500f)
        params.gravity = Gravity.BOTTOM
    }


    private var mOnClickInterface: IOnClickInterface? = null

    interface IOnClickInterface {
        fun onChooseCity(name: String, id: String)
    }

    fun setOnClickInterface(mOnClickInterface: IOnClickInterface?) {
        this.mOnClickInterface = mOnClickInterface
    }
}
