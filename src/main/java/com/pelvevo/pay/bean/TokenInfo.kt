package com.pelvevo.pay.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson maps snake_case keys; all fields are non-null types yet Gson may still leave them null.
 */
data class TokenInfo(@SerializedName("access_token") val token: String, @SerializedName("refresh_token") val refreshToken: String,
                     @SerializedName("user_id") val userId: Int,@SerializedName("user_name") val userName: String,@SerializedName("jti") val jti: String)
