package com.tortetra.android.payment_moudle.listener;

/**
 * 支付结果回调接口
 */

public interface PayResultListener {

    /**
     * 支付失败
     */
    void onPayFailure(String reason);


    /**
     * 支付取消
     */
    void onPayCancel();

    /**
     * 支付成功
     */
    void onPaySuccess();
}
