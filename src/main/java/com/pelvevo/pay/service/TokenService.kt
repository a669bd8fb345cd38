package com.pelvevo.pay.service

import com.pelvevo.pay.bean.TokenInfo
import com.pelvevo.pay.constant.APIConstants
import com.pelvevo.pay.network.BaseResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TokenService {

    /** 刷新token */
    @FormUrlEncoded
    @POST(APIConstants.API_REFRESH_TOKEN)
    fun refreshToken(@Field("refresh_token") refreshToken: String?): Call<BaseResponse<TokenInfo>>
}
