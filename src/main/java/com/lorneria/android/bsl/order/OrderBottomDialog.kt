/*
 * A bottom-anchored dialog with one action button and one cancel button. setText labels the action
 * button and wires both clicks. The action click reports its own label through IOnClickInterface,
 * and the cancel click only dismisses. The listener is read when the click happens, so
 * setOnClickInterface may be called before or after setText. The window background is transparent,
 * so only the layout's own drawing shows.
 */
package com.lorneria.android.bsl.order

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseDialog

class OrderBottomDialog(val mContext: Context) : BaseDialog(mContext) {
    /**
     * Null until setOnClickInterface is called; while it is null, the action click does nothing.
     */
    private var mOnClickInterface: IOnClickInterface? = null
    fun setText(mString: String):OrderBottomDialog {
        val textView1 = findViewById<TextView>(R.id.btn_cancel1)
        textView1.text = mString
        textView1.setOnClickListener(View.OnClickListener {
            // The label itself is passed back, so the caller tells actions apart by the text it
            // set.
            mOnClickInterface?.onChoose(mString)
        })
        val textView = findViewById<TextView>(R.id.btn_cancel)
        textView.setOnClickListener(View.OnClickListener {
            // The cancel button dismisses without notifying the listener.
            dismiss()
        })
        return this
    }
    /**
     * 设置背景
     */
    override fun getBackDrawable(): Drawable {
        val mDrawable = GradientDrawable()
        // A transparent GradientDrawable replaces the window background, so only the layout's own
        // drawing shows.
        mDrawable.setColor(Color.TRANSPARENT)
        return mDrawable
    }

    /**
     * 设置其余操作的属性（可覆写）
     */
    override fun intiAttrs(
        mLayoutParams: WindowManager.LayoutParams,
        mWindow: Window,
        mViewHasClick: Boolean
    ) {
        super.intiAttrs(mLayoutParams, mWindow, mViewHasClick)
        // Set after super.intiAttrs, so bottom gravity takes effect over whatever the base class
        // sets.
        mLayoutParams.gravity = Gravity.BOTTOM
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_order_botoom
    }

    override fun bindView() {

    }

    override fun bindListener() {

    }

    fun setOnClickInterface(mOnClickInterface: IOnClickInterface) {
        this.mOnClickInterface = mOnClickInterface
    }

    interface IOnClickInterface {
        fun onChoose(mName: String)
    }
}
