/*
 * Retrofit declaration of the token refresh call: posts the refresh token as a form field and
 * returns a Call yielding the new TokenInfo wrapped in VipResponse.
 */
package com.pelvevo.vip.service

import com.pelvevo.vip.network.VipResponse
import com.pelvevo.pay.bean.TokenInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TokenService {

    /**
     * 刷新token
     * @param refreshToken String
     */
    @FormUrlEncoded
    @POST("sp/entrance/app/refresh_token")
    fun refreshToken(
        @Field("refresh_token") refreshToken: String
    ): Call<VipResponse<TokenInfo>>
}
