package com.lorneria.android.bsl.base

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Window
import android.view.WindowManager

/**
 * Base of the app's dialogs: a plain Dialog (so a plain Activity can show one) whose content,
 * views and listeners are set up in the constructor, so callers can fill it before show().
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract fun getLayoutId(): Int

    abstract fun bindView()

    abstract fun bindListener()

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        window?.let {
            val params = it.attributes
            intiAttrs(params, it, true)
            it.attributes = params
            it.setBackgroundDrawable(getBackDrawable())
        }
        bindView()
        bindListener()
    }

    /**
     * Window size and place: full width, content height; subclasses add gravity, height, animation.
     */
    open fun intiAttrs(params: WindowManager.LayoutParams, window: Window, isTransparent: Boolean) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        if (isTransparent) {
            params.dimAmount = 0.5f
        }
    }

    open fun getBackDrawable(): Drawable? = null
}
