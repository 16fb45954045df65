/*
 * Reads a Retrofit response body as text and parses it as a BaseResponseBean to spot an
 * authentication failure. It then parses the same text into the requested type, so the caller
 * still gets a result after the logout event is sent.
 */
package com.lorneria.android.bsl.net

import com.google.gson.Gson
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.isFastClick
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter

class BaseResponseBodyConverter<T>(private val mGoon: Gson, private val type: Type) : Converter<ResponseBody, T> {
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        // A response body can be consumed only once, so the text is kept for both parses.
        val string = value.string()
        val mBaseCode = mGoon.fromJson(string, BaseResponseBean::class.java)
        if (mBaseCode.code == 401 || mBaseCode.message == "认证失败,请重新登录!" || mBaseCode.message == "无效的访问令牌!") {
            // The event is posted only when isFastClick() returns false.
            if (!isFastClick()){
                SendBus.sendBus("USER_UN_LOGIN", null)
            }
        }
        return mGoon.fromJson(string, type)
    }
}
