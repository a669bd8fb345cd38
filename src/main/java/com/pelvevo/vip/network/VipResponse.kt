package com.pelvevo.vip.network

import com.google.gson.annotations.SerializedName

/**
 * 返回数据外层 of the WK account service; a refusal comes with an HTTP error status and its code.
 */
data class VipResponse<T>(
    @SerializedName("msg") var message: String?,
    @SerializedName("code") val code: Int,
    @SerializedName("data") var data: T?
)
