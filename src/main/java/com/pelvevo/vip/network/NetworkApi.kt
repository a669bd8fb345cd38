package com.pelvevo.vip.network

import androidx.lifecycle.LiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.pelvevo.vip.constant.ARouterConstant
import com.pelvevo.vip.constant.Constants
import com.pelvevo.vip.service.TokenService
import com.pelvevo.vip.util.Utils
import com.tencent.mmkv.MMKV
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit access to a WK service at its base URL: JSON through Utils.getGson(), answers as Call
 * or as LiveData of ApiResponse (made when first observed).
 */
abstract class NetworkApi(private val baseUrl: String) {

    fun getOkHttpClient(vararg interceptors: Interceptor): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
        interceptors.forEach { builder.addInterceptor(it) }
        return builder.build()
    }

    fun getRetrofit(service: Class<*>, okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(Utils.getGson()))
        .addCallAdapterFactory(LiveDataCallAdapterFactory())
        .build()

    fun getRetrofit(service: Class<*>, vararg interceptors: Interceptor): Retrofit =
        getRetrofit(service, getOkHttpClient(*interceptors))

    /**
     * Trades the stored refresh token for a new token pair and stores it; when the service refuses,
     * the user is sent to the login screen and false is returned.
     */
    @Throws(IOException::class)
    fun refreshToken(): Boolean {
        val kv = MMKV.defaultMMKV()
        val response = getRetrofit(TokenService::class.java).create(TokenService::class.java)
            .refreshToken(kv.decodeString(Constants.SP_REFRESH_TOKEN_KEY) ?: "").execute()
        val info = response.body()?.data
        if (response.isSuccessful && info != null) {
            kv.encode(Constants.SP_TOKEN_KEY, info.token)
            kv.encode(Constants.SP_REFRESH_TOKEN_KEY, info.refreshToken)
            return true
        }
        ARouter.getInstance().build(ARouterConstant.VIP_LOGIN_ACTIVITY).navigation()
        return false
    }

    private class LiveDataCallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != LiveData::class.java) {
                return null
            }
            val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
            require(getRawType(observableType) == ApiResponse::class.java) { "type must be an ApiResponse" }
            return LiveDataCallAdapter<Any>(getParameterUpperBound(0, observableType as ParameterizedType))
        }
    }

    private class LiveDataCallAdapter<R>(private val responseType: Type) : CallAdapter<R, LiveData<ApiResponse<R>>> {
        override fun responseType() = responseType

        override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> = object : LiveData<ApiResponse<R>>() {
            private val started = AtomicBoolean(false)

            override fun onActive() {
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<R> {
                        override fun onResponse(call: Call<R>, response: Response<R>) {
                            postValue(ApiResponse.create(response))
                        }

                        override fun onFailure(call: Call<R>, t: Throwable) {
                            postValue(ApiResponse.create(t))
                        }
                    })
                }
            }
        }
    }
}
