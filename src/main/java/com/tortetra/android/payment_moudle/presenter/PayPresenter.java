/*
 * Builds payment-backend requests for PayMainActivity and routes the replies back to it.
 * loadPayMethods asks for the channels open to a client id and hands the list, or null on any
 * failure, to showPayMethods. requestWxPay and requestAliPay post the same order fields to the
 * WeChat or Alipay unified-order endpoint and pass the parsed reply to startWxPay or startAliPay.
 * Each request shows the shared loading dialog first and closes it in its callback, and each
 * callback is registered through addDisposable.
 */
package com.tortetra.android.payment_moudle.presenter;

import android.text.TextUtils;

import com.tortetra.android.common.base.BasePresenter;
import com.tortetra.android.common.n.ApiCallback;
import com.tortetra.android.common.n.ApiClient;
import com.tortetra.android.common.n.RequestCallback;
import com.tortetra.android.common.utils.JsonUtils;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.widgets.loading.LoadingDialogManager;
import com.tortetra.android.payment_moudle.PaymentApi;
import com.tortetra.android.payment_moudle.bean.OrderDetailBean;
import com.tortetra.android.payment_moudle.bean.WxInfoBean;
import com.tortetra.android.payment_moudle.view.PayMainActivity;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayPresenter extends BasePresenter {
    /**
     * The view every callback reports to; set once in the constructor from the passed activity.
     */
    private PayMainActivity activity;

    public PayPresenter(PayMainActivity context) {
        WeakReference<PayMainActivity> ref = new WeakReference<>(context);
        activity = ref.get();
    }


    /** The order's fields as both unified orders take them; a null or empty value is sent as "". */
    private static Map<String, String> orderParams(OrderDetailBean orderDetailBean) {
        // The map keys are camelCase while the bean getters are snake_case, so getOut_trade_no()
        // is sent as "outTradeNo" and getTotal_fee() as "totalFee".
        Map<String, String> map = new HashMap<>();
        map.put("sign", TextUtils.isEmpty(orderDetailBean.getSign()) ? "" : orderDetailBean.getSign());
        map.put("body", TextUtils.isEmpty(orderDetailBean.getBody()) ? "" : orderDetailBean.getBody());
        map.put("clientId", TextUtils.isEmpty(orderDetailBean.getClientId()) ? "" : orderDetailBean.getClientId());
        map.put("detail", TextUtils.isEmpty(orderDetailBean.getDetail()) ? "" : orderDetailBean.getDetail());
        map.put("attach", TextUtils.isEmpty(orderDetailBean.getAttach()) ? "" : orderDetailBean.getAttach());
        map.put("outTradeNo", TextUtils.isEmpty(orderDetailBean.getOut_trade_no()) ? "" : orderDetailBean.getOut_trade_no());
        map.put("totalFee", TextUtils.isEmpty(orderDetailBean.getTotal_fee()) ? "" : orderDetailBean.getTotal_fee());
        map.put("goodsTag", TextUtils.isEmpty(orderDetailBean.getGoods_tag()) ? "" : orderDetailBean.getGoods_tag());
        map.put("limitPay", TextUtils.isEmpty(orderDetailBean.getLimit_pay()) ? "" : orderDetailBean.getLimit_pay());
        return map;
    }

    /**
     * Missing or empty order fields are sent as "" (orderParams), as requestWxPay sends them.
     */
    public void requestAliPay(OrderDetailBean orderDetailBean) {
        // The dialog is shown before the request, and both the error and the success path close
        // it.
        LoadingDialogManager.getInstance().showLoading();
        Map<String, String> map = orderParams(orderDetailBean);

        ApiCallback apiCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                LoadingDialogManager.getInstance().dismissLoading();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // The dialog is closed before parsing, so a malformed reply still leaves it
                    // closed.
                    LoadingDialogManager.getInstance().dismissLoading();
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply's "data" string is the order string handed to the Alipay SDK;
                    // without a "data" field nothing is launched and the page stays as it was.
                    if (jsonObject.has("data")) {
                        activity.startAliPay(jsonObject.getString("data"));
                    }
                } catch (Exception e) {
                    // A parse failure is only printed, and the view gets no call.
                    e.printStackTrace();
                }
            }
        });
        // The call runs through subscribeRx with apiCallback, which is also kept through
        // addDisposable.
        Observable observable = ApiClient.getInstance().createService(PaymentApi.class).alipayUnifiedOrder(map);
        ApiClient.getInstance().subscribeRx(observable, apiCallback);
        addDisposable(apiCallback);
    }


    /**
     * Fetches the payment channels for the given client id; a null or empty id is sent as "".
     */
    public void loadPayMethods(String clientId) {
        LoadingDialogManager.getInstance().showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("clientId", TextUtils.isEmpty(clientId) ? "" : clientId);
        ApiCallback apiCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                LoadingDialogManager.getInstance().dismissLoading();
                // A null list makes showPayMethods show both channels with WeChat selected, so a
                // failed lookup still leaves the user a choice.
                activity.showPayMethods(null);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    LoadingDialogManager.getInstance().dismissLoading();
                    // Reads the reply's data array as strings; showPayMethods only acts on the
                    // values "weixin" and "zhifubao".
                    List<String> bean = JsonUtils.fromDataArray(response, String.class);
                    activity.showPayMethods(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure goes through onError, so the view still receives null; the
                    // dialog is dismissed a second time there.
                    onError("");
                }
            }
        });
        Observable observable = ApiClient.getInstance().createService(PaymentApi.class).getPaymentChannels(map);
        ApiClient.getInstance().subscribeRx(observable, apiCallback);
        addDisposable(apiCallback);
    }


    /**
     * Sends the same order fields as requestAliPay and differs only in the endpoint and in how the
     * reply is read.
     */
    public void requestWxPay(OrderDetailBean orderDetailBean) {
        LoadingDialogManager.getInstance().showLoading();
        Map<String, String> map = orderParams(orderDetailBean);

        ApiCallback apiCallback = new ApiCallback(new RequestCallback() {
            @Override
            public void onError(String errorMessage) {
                Logger2.logInfo("走这了" + errorMessage);
                LoadingDialogManager.getInstance().dismissLoading();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    LoadingDialogManager.getInstance().dismissLoading();
                    // Reads the reply's data object into a WxInfoBean; if none is read, WeChat is
                    // not launched.
                    WxInfoBean bean = JsonUtils.fromDataField(response, WxInfoBean.class);
                    if (bean != null)
                        activity.startWxPay(bean);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Observable observable = ApiClient.getInstance().createService(PaymentApi.class).weixinUnifiedOrder(map);
        ApiClient.getInstance().subscribeRx(observable, apiCallback);
        addDisposable(apiCallback);
    }

}
