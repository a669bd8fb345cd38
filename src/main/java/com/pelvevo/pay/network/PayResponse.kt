package com.pelvevo.pay.network

import com.google.gson.annotations.SerializedName

/**
 * 返回数据外层
 */
data class PayResponse<T>(@SerializedName("msg") var message: String?, @SerializedName("code") val code: Int, @SerializedName("data") var data: T?)
