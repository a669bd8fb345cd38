package com.tortetra.android.payment_moudle;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 支付相关接口
 */
public interface PaymentApi {

    /**
     * 获取支付渠道
     */
    @POST("/api/getPaymentChannels")
    Observable<ResponseBody> getPaymentChannels(@QueryMap Map<String, String> userMap);

    /**
     * 支付宝 统一下单接口
     */
    @POST("/pay/tp/payment/alipay/dounifiedOrder")
    Observable<ResponseBody> alipayUnifiedOrder(@QueryMap Map<String, String> userMap);


    /**
     * 微信 统一下单接口
     */
    @POST("/pay/tp/payment/app/pay/weixin/dounifiedOrder")
    Observable<ResponseBody> weixinUnifiedOrder(@QueryMap Map<String, String> userMap);

}
