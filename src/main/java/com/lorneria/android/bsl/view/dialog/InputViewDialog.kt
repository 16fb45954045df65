/*
 * Asks the user to type the code drawn in an image by the shared CodeUtils instance and calls
 * onSuccess only on a match. bindView draws the first image and wires three buttons: refresh draws
 * a new image, confirm checks the input and close dismisses. Because setCancelable(false) is set,
 * the back key and outside taps do not close the dialog. An empty or wrong entry shows a toast and
 * leaves the dialog open with the same image.
 */
package com.lorneria.android.bsl.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseDialog
import com.lorneria.android.bsl.tool.CodeUtils
import com.lorneria.android.bsl.tool.isFastClick

class InputViewDialog(val mContext: Context):BaseDialog(mContext) {
    override fun getLayoutId(): Int =R.layout.dialog_input_code

    override fun bindView() {
        setCancelable(false)
        val codeImg = findViewById<ImageView>(R.id.codeImg)
        // The confirm handler reads code from this same instance, so the expected value belongs to
        // the object that drew the image.
        val mCodeUtils = CodeUtils.getInstance()
        val bitmap = mCodeUtils.createBitmap()
        codeImg.setImageBitmap(bitmap)
        findViewById<ImageView>(R.id.shuaxin).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // isFastClick suppresses quick repeat taps, so a burst of taps does not redraw the
                // image several times.
                if (!isFastClick()){
                    val bitmap1 = mCodeUtils.createBitmap()
                    codeImg.setImageBitmap(bitmap1)
                }
            }
        })
        val mEdCodeView = findViewById<EditText>(R.id.ed2)
        findViewById<TextView>(R.id.mOkShop).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val s = mEdCodeView.text.toString()
                if (TextUtils.isEmpty(s)){
                    ToastUtils.show("请输入验证码")
                    return
                }
                // Matching ignores letter case, so "ab3k" is accepted for "AB3K".
                if (s.equals(mCodeUtils.code,true)){
                    if (mOnClickInterface!=null){
                        mOnClickInterface?.onSuccess()
                    }
                    // The dialog closes on a correct entry even when no listener is registered.
                    dismiss()
                }else{
                    ToastUtils.show("验证码输入错误,请重新输入")
                }
            }
        })
        findViewById<TextView>(R.id.dismis).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun bindListener() {
    }

    override fun intiAttrs(params: WindowManager.LayoutParams, window: Window, isTransparent: Boolean) {
        super.intiAttrs(params, window, isTransparent)
        // Only horizontal centring is set here. The other window attributes come from the base
        // implementation.
        params.gravity = Gravity.CENTER_HORIZONTAL
    }

    override fun getBackDrawable(): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(Color.TRANSPARENT)
        return drawable
    }
    interface IOnClickInterface{
        fun onSuccess()
    }
    private var mOnClickInterface:IOnClickInterface? =null
    fun setOnClickInterface(mOnClickInterface:IOnClickInterface?){
        this.mOnClickInterface = mOnClickInterface
    }
}
