/*
 * Stand-in for NetEase Yidun one-key login (com.netease.nis.quicklogin). One-key login needs the
 * carrier's gateway for this phone's SIM; it is not available on this device, so every request
 * answers with that error on the main thread.
 */
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class QuickLogin {

    public static final String NOT_AVAILABLE = "本机号码一键登录在此设备上不可用";
    private static QuickLogin instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    private QuickLogin() {
    }

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null) {
            instance = new QuickLogin();
        }
        return instance;
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        main.post(() -> listener.onGetMobileNumberError(null, NOT_AVAILABLE));
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
    }

    public void onePass(QuickLoginTokenListener listener) {
        main.post(() -> listener.onGetTokenError(null, NOT_AVAILABLE));
    }

    /** Closes the one-key login page; it never opens here. */
    public void quitActivity() {
    }
}
