package com.lorneria.android.bsl.net

import com.google.gson.Gson
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Reads every response through BaseResponseBodyConverter (which reports a lost log-in);
 * request bodies are left to the converters added after it.
 */
class ResponseConvertFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> = BaseResponseBodyConverter<Any>(gson, type)

    companion object {
        @JvmStatic
        fun create(): ResponseConvertFactory = ResponseConvertFactory(Gson())
    }
}
