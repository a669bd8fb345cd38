/*
 * Stand-in for the ICBC JFT pay SDK (com.icbc): where payment results are delivered.
 * No ICBC payment is ever started here (payment answers unpaid), so the callback in place only
 * logs that a result came with no payment waiting for it.
 */
package com.icbc.ndf.jft.utils;

import android.util.Log;

import com.icbc.ndf.jft.contants.PayResultVO;

public final class PayUtils {

    public interface PayCallBack {
        void onSuccess(PayResultVO result);
    }

    public static PayCallBack callBack = result ->
            Log.w("PayUtils", "result " + result.tranCode + " with no ICBC payment in progress; unpaid");

    private PayUtils() {
    }
}
