/*
 * Shows a dialog pinned to the bottom of the screen with a transparent background, listing share
 * targets in a four-column grid. bindView fills the grid from getFeiLeiModelData1. A tap on an
 * item dismisses the dialog and passes the item's position to the listener set with
 * setOnClickInterface. The listener must be set before the tap for the index to reach it.
 */
package com.lorneria.android.bsl.view.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.ShareDialogAdapter
import com.lorneria.android.bsl.base.BaseDialog
import com.lorneria.android.bsl.file.getFeiLeiModelData1

class ShareDialog(var mContext: Context) : BaseDialog(mContext) {
    /**
     * This is assigned in bindView and must not be read before bindView runs.
     */
    private lateinit var mFenLeiAdapter: ShareDialogAdapter
    private lateinit var mFenLeiRv: RecyclerView
    private var mOnClickInterface: IOnClickInterface? = null
    override fun bindView() {
        mFenLeiRv = findViewById(R.id.rv)
        mFenLeiAdapter = ShareDialogAdapter()
        mFenLeiRv.layoutManager = GridLayoutManager(context, 4)
        mFenLeiAdapter.setList(getFeiLeiModelData1())
        mFenLeiRv.adapter = mFenLeiAdapter
        // Item的点击事件
        mFenLeiAdapter.setOnItemClickListener { _, _, position ->
            dismiss()
            // The position is the zero-based index into the list from getFeiLeiModelData1, so the
            // fifth item gives 4; with no listener set, the tap only dismisses.
            mOnClickInterface?.onComplete(position)
        }
    }
    override fun bindListener() {

    }

    override fun intiAttrs(
        attributes: WindowManager.LayoutParams,
        window: Window,
        isTransparent: Boolean
    ) {
        super.intiAttrs(attributes, window, isTransparent)
        attributes.gravity = Gravity.BOTTOM
    }

    override fun getBackDrawable(): Drawable {
        return GradientDrawable().apply {
            setColor(0)
        }
    }

    /**
     * Passing null removes the listener, so later taps only close the dialog.
     */
    fun setOnClickInterface(mOnClickInterface: IOnClickInterface?) {
        this.mOnClickInterface = mOnClickInterface
    }

    override fun getLayoutId(): Int = R.layout.dialog_share

    interface IOnClickInterface {
        /**
         * Receives the zero-based adapter position of the tapped item.
         */
        fun onComplete(mIndexType: Int)
    }
}
