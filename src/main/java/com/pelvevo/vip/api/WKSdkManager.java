/*
 * Process-wide entry point for the host app: it opens the login screen, optionally for a result,
 * and opens the same screen with a redirect to the password update screen. It also fetches an
 * authorization code asynchronously, using the token kept in the default MMKV store. Navigation
 * calls need a non-null Activity and otherwise only log a warning. The code request reports
 * through WKAuthCallback once the Retrofit call completes.
 */
package com.pelvevo.vip.api;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.common.logging.FLog;
import com.tencent.mmkv.MMKV;
import com.pelvevo.vip.network.VipResponse;
import com.pelvevo.vip.util.Utils;
import com.pelvevo.vip.vo.CodeInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WKSdkManager {
    /**
     * Class used as the tag for FLog warnings.
     */
    private static final Class<?> TAG = WKSdkManager.class;
    private static WKSdkManager sInstance;

    /**
     * Lazily creates the one instance on first use, taking the class lock only while it is still
     * null.
     */
    public static WKSdkManager getInstance() {
        if (sInstance == null) {
            synchronized (WKSdkManager.class){
                if (sInstance == null){
                    sInstance = new WKSdkManager();
                }
            }
        }
        return sInstance;
    }

    private WKSdkManager() {
    }

    /**
     * Android 直肉调用的登录接口
     */
    public void login(){
        this.login(null, -1);
    }

    /**
     * Android 直肉调用的登录接口， activity 为 null 时不跳转
     * @param context
     * @param requestCode
     */
    public void login(Activity context, int requestCode){
        if (context == null){
            FLog.w(TAG, "context is null");
            return;
        }
        // CLEAR_TOP with SINGLE_TOP reuses a login activity already in the task and finishes those
        // above it; NO_ANIMATION suppresses the transition.
        ARouter.getInstance().build("/vip/login/loginActivity")
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .navigation(context, requestCode);
    }

    /**
     *  修改密码
     *  activity 为 null 时不跳转
     * @param context
     */
    public void resetPwd(Activity context){
        if (context == null){
            FLog.w(TAG, "context is null");
            return;
        }
        // Routes to the login screen, not straight to the password screen, passing the password
        // update route as the redirectUrl extra; no result is requested.
        ARouter.getInstance().build("/vip/login/loginActivity")
                .withString("redirectUrl", "/vip/pwd/pwdUpdateActivity")
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .navigation(context);
    }

    public void getAuthCode(WKAuthCallback checkCallBack){
        MMKV kv = MMKV.defaultMMKV();
        // The value saved under "token" in the default store is passed to getCode unchanged.
        String token = kv.decodeString("token");
        Utils.getVipService().getCode(token).enqueue(new Callback<VipResponse<CodeInfo>>() {
            @Override
            public void onResponse(Call<VipResponse<CodeInfo>> call, Response<VipResponse<CodeInfo>> response) {
                // A null callback means the result is dropped.
                if (checkCallBack == null || response == null) {
                    return;
                }
                // Only HTTP success and the presence of body and data are checked; the body's own
                // status is not.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    CodeInfo data = response.body().getData();
                    checkCallBack.onSuccess(data.getCode());
                } else {
                    checkCallBack.onFailure("get code error");
                }
            }

            @Override
            public void onFailure(Call<VipResponse<CodeInfo>> call, Throwable t) {
                if (checkCallBack != null) {
                    // The message comes from the network or conversion error and may be null.
                    checkCallBack.onFailure(t.getMessage());
                }
            }
        });
    }
}
