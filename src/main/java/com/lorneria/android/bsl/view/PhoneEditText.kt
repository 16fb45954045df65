/*
 * An EditText for phone numbers: it opens the phone keyboard, caps input at 13 characters, exposes
 * the entry with every space removed, and checks that value with RegexUtils.isMobileExact.
 */
package com.lorneria.android.bsl.view

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.lorneria.android.bsl.tool.RegexUtils

/**
 * 手机号输入框: phone keyboard, at most 13 characters; phoneText is the number without spaces.
 */
class PhoneEditText(
    mContext: Context,
    mAttrs: AttributeSet
) : AppCompatEditText(mContext, mAttrs) {

    init {
        inputType = InputType.TYPE_CLASS_PHONE
        filters = arrayOf(InputFilter.LengthFilter(13))
    }

    val phoneText: String
        get() = text.toString().replace(" ", "").trim()

    fun isRightNum(): Boolean = RegexUtils.isMobileExact(phoneText)
}
