/*
 * Builds three Retrofit Api clients over one base URL, each created once and shared. get sends a
 * Bearer token through HeaderInterceptor and refreshes it synchronously in getToken when the
 * stored expiry is near. get2 uses the same converters without that header, and getFastJson uses
 * fastjson conversion and no header. URLs listed by getNoTokenList skip the header even on the
 * token client.
 */
package com.lorneria.android.bsl.net

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.LoginModel
import com.lorneria.android.bsl.tool.getNoTokenList
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date
import java.util.concurrent.TimeUnit

object Net {
    // The server: the system property bsl.server (e.g. http://127.0.0.1:8080/) or the given address
    private val baseUrl = System.getProperty("bsl.server")?.let { if (it.endsWith("/")) it else "$it/" } ?: "https://web.shop.example/"

    /**
     * Created on first access under a lock and reused afterwards. Each of the three clients gets
     * its own OkHttpClient.
     */
    val get: Api by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getHaveTokenRetrofit().create(Api::class.java)
    }
    val get2:Api by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getNoTokenRetrofit().create(Api::class.java)
    }
    val getFastJson: Api by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getFastJson().create(Api::class.java)
    }

    internal fun getHaveTokenRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(getOkHttpClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ResponseConvertFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
        .build()
    }

    internal fun getNoTokenRetrofit():Retrofit{
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getOkHttpClient2())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ResponseConvertFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

    internal fun getFastJson():Retrofit{
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getOkHttpClient2())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(Retrofit2ConverterFactory())
                .build()
    }

    // 添加了请求头部
    private class HeaderInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val mUrl = chain.request().url().toString()
            // A request goes out as it was when its full URL is on the no-token list or no token
            // is stored. Otherwise getToken runs first, possibly with a blocking refresh, and its
            // result is added as the header.
            return if (!isGoToKen(mUrl)) {
                if (AppHelper.token.isNullOrEmpty()){
                    chain.proceed(chain.request().newBuilder().build())
                } else{
                    chain.proceed(
                        chain.request().newBuilder().addHeader("Authorization", "Bearer " + getToken()).build()
                    )
                }
            } else{
                chain.proceed(chain.request().newBuilder().build())
            }
        }
    }
    //获取OKhttp对象
    private fun getOkHttpClient(): OkHttpClient {
        var okHttpClient = OkHttpClient.Builder()
            .addInterceptor(LoggerInterceptor("http", true))
            .addInterceptor(HeaderInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
        return okHttpClient
    }

    private fun getOkHttpClient2(): OkHttpClient {
        var okHttpClient = OkHttpClient.Builder()
            .addInterceptor(LoggerInterceptor("http", true))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
        return okHttpClient
    }

    /**
     * Synchronized so that concurrent requests run this expiry check and any refresh one at a
     * time.
     */
    @Synchronized
    private fun getToken(): String {
        var token: String? = null
        // The threshold is now plus 70 hours: 259,200,000 ms minus 7,200,000 ms is 252,000,000 ms.
        // A stored time below that triggers a refresh.
        val mNewTime = Date().time + 3 * 24 * 60 * 60 * 1000 - 2 * 60 * 60 * 1000
        if (mNewTime > AppHelper.getMkTimeToken!!.toLong()) {//当前时间加上提前量超过记录的时间，就需要重新获取Token
            // Built without the client above, so this call has no HeaderInterceptor and cannot
            // re-enter getToken. execute blocks the calling OkHttp thread until the refresh
            // returns.
            val response: retrofit2.Response<LoginModel> =
                Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Api::class.java)
                    .getToken(AppHelper.getMkReToken + "")
                    .execute()
            response.body()?.let { AppHelper.setUserToken(it) }
            // If the refresh body or any nested token field is null, the stored token is used
            // instead.
            token = response.body()?.data?.token?.token?.toString() ?: AppHelper.token
        } else {
            token = AppHelper.token
        }
        return token.toString()
    }

    /**
     * Compares baseUrl plus each entry against the full URL by exact string equality, so a query
     * string or extra path never matches. An empty list gives false.
     */
    private fun isGoToKen(mUrl: String): Boolean {
        for (item in getNoTokenList) {
            if (baseUrl + item == mUrl) {
                return true
            }
        }
        return false
    }
}
