/*
 * Shows a horizontally centred notice with four tappable text views and forwards each tap to the
 * listener set through setOnClickInterface. The dialog takes no action of its own: Ok calls
 * onExitClick, tvCel calls onComeClick, user calls onUserClick and yinsi calls onYinSiClick.
 * Without a listener, every tap is ignored.
 */
package com.lorneria.android.bsl.view.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseDialog

/**
 * @Description:用户协议及隐私政策dialog
 */
class CompAppDialog(mContext: Context) : BaseDialog(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_come_app
    }

    /**
     * Nothing is prepared here; all views are looked up in bindListener.
     */
    override fun bindView() {

    }

    override fun bindListener() {
        // Each handler reads the listener at tap time, so a listener set after the handlers are
        // attached still receives later taps.
        findViewById<TextView>(R.id.Ok).setOnClickListener {
            if (mOnClickInterface != null) {
                mOnClickInterface?.onExitClick()
            }
        }
        findViewById<TextView>(R.id.tvCel).setOnClickListener {
            if (mOnClickInterface != null) {
                mOnClickInterface?.onComeClick()
            }
        }

        findViewById<TextView>(R.id.user).setOnClickListener {
            if (mOnClickInterface != null) {
                mOnClickInterface?.onUserClick()
            }

        }

        findViewById<TextView>(R.id.yinsi).setOnClickListener {
            if (mOnClickInterface != null) {
                mOnClickInterface?.onYinSiClick()
            }

        }

    }

    override fun intiAttrs(params: WindowManager.LayoutParams, window: Window, isTransparent: Boolean) {
        super.intiAttrs(params, window, isTransparent)
        params.gravity = Gravity.CENTER_HORIZONTAL
    }

    override fun getBackDrawable(): Drawable {
        val colorDrawable = GradientDrawable()
        // Fully transparent fill with alpha 0, so no colour is drawn behind the content.
        colorDrawable.setColor(0x00000000)
        return colorDrawable
    }

    interface IOnClickInterface {
        fun onExitClick()
        fun onComeClick()
        fun onUserClick()
        fun onYinSiClick()
    }

    private var mOnClickInterface: IOnClickInterface? = null

    /**
     * Passing null detaches the listener, after which all four taps do nothing.
     */
    fun setOnClickInterface(mOnClickInterface: IOnClickInterface?) {
        this.mOnClickInterface = mOnClickInterface
    }
}
