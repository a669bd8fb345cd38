/*
 * Holds the signed order fields a WX payment needs, read by Gson from lowercase JSON keys.
 */
package com.pelvevo.pay.base

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to an empty string, so an instance can be built without arguments; the
 * "package" key maps to packageValue because package is a Kotlin keyword.
 */
data class WXPayInfo(
    val sign: String = "", val timestamp: String = "", @SerializedName("appid") val appId: String = "",
    @SerializedName("prepayid") val prepayId: String = "", @SerializedName("package") val packageValue: String = "",
    @SerializedName("partnerid") val partnerId: String = "", @SerializedName("noncestr") val nonceStr: String = ""
) : PayInfo
