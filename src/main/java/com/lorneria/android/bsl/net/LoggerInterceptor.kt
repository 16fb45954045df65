/*
 * Writes OkHttp traffic to the Android debug log under the given tag. The request line is logged
 * before the call goes down the chain, the reply line after it returns, and the same response is
 * passed back unchanged.
 */
package com.lorneria.android.bsl.net

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request (method, URL) and, with showResponse, the reply's code and text body.
 */
class LoggerInterceptor(private val tag: String, private val showResponse: Boolean) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Log.d(tag, "--> " + request.method() + " " + request.url())
        val response = chain.proceed(request)
        if (showResponse) {
            val type = response.body()?.contentType()
            val text = type == null || type.type() == "text" || type.subtype().contains("json")
            Log.d(
                tag,
                "<-- " + response.code() + " " + request.url() +
                        if (text) " " + response.peekBody(MAX_LOGGED).string() else ""
            )
        }
        return response
    }

    private companion object {
        /**
         * peekBody copies at most this many bytes (65,536) without consuming the body, so the
         * caller can still read the whole reply.
         */
        const val MAX_LOGGED = 64L * 1024
    }
}
