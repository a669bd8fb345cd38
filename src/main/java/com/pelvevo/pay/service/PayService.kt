package com.pelvevo.pay.service

import com.pelvevo.pay.base.WXPayInfo
import com.pelvevo.pay.network.PayResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PayService {

    /**
     * 下单：the backend creates the order and answers the channel's pay information.
     */
    @FormUrlEncoded
    @POST("sp/pay/app/order")
    fun payOrder(
        @Field("out_trade_no") outTradeNo: String,
        @Field("pay_type") payType: String,
        @Field("total_fee") totalFee: String,
        @Field("body") body: String,
        @Field("sign") sign: String,
        @Field("user_id") userId: String,
        @Field("client_id") clientId: String,
        @Field("trade_type") tradeType: Int,
        @Field("attach") attach: String
    ): Call<PayResponse<WXPayInfo>>
}
