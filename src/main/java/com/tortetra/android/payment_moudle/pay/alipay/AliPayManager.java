package com.tortetra.android.payment_moudle.pay.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.tortetra.android.payment_moudle.listener.PayResultListener;

import java.util.Map;

/**
 * Pays an Alipay order string through the Alipay SDK (PayTask, off the main thread). The answer
 * reaches the listener on the main thread: paid (resultStatus 9000) as onPaySuccess, cancelled by
 * the user (6001) as onPayCancel, anything else, and no Alipay app on the phone, as onPayFailure
 * with the reason.
 */
public class AliPayManager {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static AliPayManager instance;
    private Activity activity;

    /** One manager; each call hands it the activity that pays. */
    public static AliPayManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AliPayManager();
        }
        instance.activity = activity;
        return instance;
    }

    public void pay(String orderInfo, PayResultListener listener) {
        if (!isAlipayInstalled()) {
            listener.onPayFailure("未安装支付宝");
            return;
        }
        Activity payer = activity;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Map<String, String> result = new PayTask(payer).payV2(orderInfo, true);
            String status = result.get("resultStatus");
            main.post(() -> {
                if ("9000".equals(status)) {
                    listener.onPaySuccess();
                } else if ("6001".equals(status)) {
                    listener.onPayCancel();
                } else {
                    listener.onPayFailure(result.get("memo"));
                }
            });
        }).start();
    }

    private boolean isAlipayInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
