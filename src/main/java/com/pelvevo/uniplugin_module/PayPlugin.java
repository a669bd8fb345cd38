package com.pelvevo.uniplugin_module;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mmkv.MMKV;
import com.pelvevo.pay.WKPaySdk;
import com.pelvevo.pay.base.WXPayInfo;
import com.pelvevo.pay.callback.PayCallback;
import com.pelvevo.pay.network.PayNetworkApi;
import com.pelvevo.pay.network.PayResponse;
import com.pelvevo.vip.network.interceptor.RequestInterceptor;
import com.pelvevo.pay.network.interceptor.TokenInterceptor;
import com.pelvevo.pay.service.PayService;
import com.pelvevo.sdk.wxpay.WXPay;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayPlugin extends StandardFeature {

    public void pay(IWebview webView, JSONArray data){
        Activity activity = webView.getActivity();
        String callBackId = data.optString(0);
        com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(data.optString(1));
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        String outTradeNo = jsonObject.getString("out_trade_no");
        String sign = jsonObject.getString("sign");
        String totalFee = jsonObject.getString("total_fee");
        String body = jsonObject.getString("body");
        String clientId = jsonObject.getString("clientId");
        String attach = "";
        if(jsonObject.containsKey("attach")){
            attach = jsonObject.getString("attach");
        }
        String userId = String.valueOf(MMKV.defaultMMKV().decodeInt("userId"));
        PayNetworkApi.Companion.getInstance().getRetrofit(PayService.class,new RequestInterceptor(),new TokenInterceptor())
                .create(PayService.class)
                .payOrder(outTradeNo,"WECHAT_PAY",totalFee,body,sign,userId,clientId,1,attach)
                .enqueue(new Callback<PayResponse<WXPayInfo>>() {
                    @Override
                    public void onResponse(Call<PayResponse<WXPayInfo>> call, Response<PayResponse<WXPayInfo>> response) {
                        PayResponse<WXPayInfo> payResponse = response.body();
                        if(payResponse==null || payResponse.getData()==null){
                            callbackFailure(webView,callBackId,"获取支付信息失败");
                            return;
                        }
                        WXPayInfo wxPayInfo = payResponse.getData();
                        WKPaySdk.Companion.pay(WXPay.Companion.getInstance(), activity, wxPayInfo, new PayCallback() {
                            @Override
                            public void success() {
                                callbackSuccess(webView,callBackId);
                            }

                            @Override
                            public void failed(int code, String msg) {
                                callbackFailure(webView,callBackId,msg);
                            }

                            @Override
                            public void cancel() {
                                callbackCancel(webView,callBackId,"用户取消");
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<PayResponse<WXPayInfo>> call, Throwable t) {
                        Log.d("debug", String.valueOf(t.getMessage()));
                        callbackFailure(webView,callBackId,String.valueOf(t.getMessage()));
                    }
                });
    }

    private void callbackSuccess(IWebview webView,String callbackId){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", "success");
        jsonObject.put("errorMsg", "success");
        JSUtil.execCallback(webView,callbackId, jsonObject.toJSONString(), JSUtil.OK, false);
    }

    private void callbackCancel(IWebview webView,String callbackId,String msg){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", "cancel");
        jsonObject.put("errorMsg", msg);
        JSUtil.execCallback(webView,callbackId, jsonObject.toJSONString(), JSUtil.ERROR, false);
    }

    private void callbackFailure(IWebview webView,String callbackId,String msg){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", "fail");
        jsonObject.put("errorMsg", msg);
        JSUtil.execCallback(webView,callbackId, jsonObject.toJSONString(), JSUtil.ERROR, false);
    }
}
