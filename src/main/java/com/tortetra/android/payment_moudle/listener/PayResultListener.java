package com.tortetra.android.payment_moudle.listener;

/**
 * 支付结果回调接口
 */

public interface PayResultListener {

    /**
     * 支付成功
     */
    void onPaySuccess(String ticketId);


    /**
     * 支付失败
     */
    void onPayFailure();

    /**
     * 支付取消
     */
    void onPayCancel();
}
