/*
 * Shows a dialog anchored to the bottom of the screen, with a transparent background, listing the
 * options of one attribute group chosen from mLocalData by setType, and reports the tapped option
 * to a listener. bindView creates the title view, the list and the adapter. setType then installs
 * the click handler and fills the list, so it must run after bindView. A tap checks only that row
 * and redraws the list. If a listener is set, it then receives the option name, the stored type
 * and the whole mLocalData, and the dialog closes.
 */
package com.lorneria.android.bsl.view.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.anli.UpdateMineCaseActivity
import com.lorneria.android.bsl.adapter.PushCaseAdapter2
import com.lorneria.android.bsl.base.BaseDialog
import com.lorneria.android.bsl.model.CaseListModelExt
import com.lorneria.android.bsl.tool.Logger

/**
 * mLocalData holds all attribute groups; setType picks one by comparing each group's specName and
 * shows that group's items.
 */
class UpDatePushCaseDialog(val mContext: Context, private val mLocalData: List<CaseListModelExt>) :
    BaseDialog(mContext) {
    private lateinit var mTitle: TextView
    private lateinit var mRecyclerView: RecyclerView
    private var mOnClickInterface: IOnClickInterface? = null

    private lateinit var mPushCaseAdapter: PushCaseAdapter2
    /**
     * Starts at 5, which no branch of setType handles; setType overwrites it, and the click
     * handler reads it at tap time and forwards it unchanged to onChoose.
     */
    private var type: Int = 5

    override fun getLayoutId(): Int = R.layout.dialog_push_city

    override fun bindView() {
        mTitle = findViewById(R.id.title)!!
        mRecyclerView = findViewById(R.id.rv1)!!
        mRecyclerView.apply {
            layoutManager = LinearLayoutManager(mContext)
        }
        mPushCaseAdapter = PushCaseAdapter2()
        mRecyclerView.adapter = mPushCaseAdapter
    }

    override fun bindListener() {

    }


    fun setType(mType: Int) {
        mPushCaseAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val size: Int = mPushCaseAdapter.data.size
                for (i in 0 until size) {
                    // Single choice: every row is unchecked except the tapped one, e.g. tapping
                    // position 2 of 4 rows leaves the flags false, false, true, false.
                    mPushCaseAdapter.data[i].isCheck = i == position
                }
                mPushCaseAdapter.notifyDataSetChanged()
                // With no listener set, the row is still checked but the dialog stays open.
                if (mOnClickInterface != null) {
                    mOnClickInterface?.onChoose(
                        mPushCaseAdapter.data[position].specItemName,
                        type,
                        mLocalData
                    )
                    dismiss()
                }
            }
        })

        // Exceptions thrown while filling the list are only logged, so the dialog can still show
        // its previous or empty list.
        try {
            this.type = mType
            // Codes 0 to 4 select the layout, area, budget, style and renovation-stage groups; any
            // other code leaves both the title and the list as they were.
            when (mType) {
                0 -> {
                    mTitle.text = "请选择户型"
                    // If several groups share the name, the last one's items win; if none matches,
                    // the adapter keeps its earlier list.
                    for (mDatum in mLocalData) {
                        if (mDatum.specName == "户型") {
                            mPushCaseAdapter.setList(mDatum.items)
                        }
                    }
                }
                1 -> {
                    mTitle.text = "请选择面积"
                    for (mDatum in mLocalData) {
                        if (mDatum.specName == "面积") {
                            mPushCaseAdapter.setList(mDatum.items)
                        }
                    }
                }
                2 -> {
                    mTitle.text = "请选择预算"
                    for (mDatum in mLocalData) {
                        if (mDatum.specName == "花费") {
                            mPushCaseAdapter.setList(mDatum.items)
                        }
                    }
                }
                3 -> {
                    mTitle.text = "请选择风格"
                    for (mDatum in mLocalData) {
                        if (mDatum.specName == "风格") {
                            mPushCaseAdapter.setList(mDatum.items)
                        }
                    }
                }
                4 -> {
                    mTitle.text = "请选择装修进度"
                    for (mDatum in mLocalData) {
                        if (mDatum.specName == "家装阶段") {
                            mPushCaseAdapter.setList(mDatum.items)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.d(e.message)
        }


    }

    override fun getBackDrawable(): Drawable? {
        val drawable = GradientDrawable()
        // Alpha 0, so the fill is fully transparent.
        drawable.setColor(0x00000000)
        return drawable
    }

    override fun intiAttrs(
        params: WindowManager.LayoutParams,
        window: Window,
        isTransparent: Boolean
    ) {
        super.intiAttrs(params, window, isTransparent)
        // Applied after the base attributes so that the bottom gravity is not replaced by them.
        params.gravity = Gravity.BOTTOM
    }


    interface IOnClickInterface {
        /**
         * name is the tapped item's specItemName and type is the code last passed to setType.
         */
        fun onChoose(name: String, type: Int, mData: List<CaseListModelExt>)
    }

    /**
     * Accepts only UpdateMineCaseActivity, which must therefore implement IOnClickInterface.
     */
    fun setOnClickInterface(activity: UpdateMineCaseActivity) {
        mOnClickInterface = activity
    }
}
