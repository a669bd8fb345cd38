package com.tortetra.android.common;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.syvonix.lib.applet.api.AbsApi;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.tortetra.android.common.jsbridge.CertPageApi;
import com.tortetra.android.common.jsbridge.CheckLoginApi;
import com.tortetra.android.common.jsbridge.GetProfileApi;
import com.tortetra.android.common.jsbridge.LoginApi;
import com.tortetra.android.common.jsbridge.OpenInNewWindowApi;
import com.tortetra.android.common.jsbridge.OpenInSystemBrowserApi;
import com.tortetra.android.common.jsbridge.PayApi;
import com.tortetra.android.common.jsbridge.SetShareInfoApi;
import com.tortetra.android.common.jsbridge.ShareApi;
import com.tortetra.android.common.m.UserModule;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.utils.ToastHelper;

import java.util.Arrays;
import java.util.Collections;

/**
 * Opens a mini-program whose id a scanned QR code carried, through the applet SDK. The SDK is set
 * up on first use: its applet store is at the setting "app.applet.store.url" (the backend
 * stand-in on this machine by default), with the SDK key and secret of "app.applet.sdkkey" and
 * "app.applet.sdksecret". The SDK checks the key with its licence service; a refused key is
 * reported and nothing is opened.
 */
public class AppletNavigator {

    public static void open(Context context, String appletId) {
        registerHostApis(context.getApplicationContext());
        if (FinAppClient.isSdkInitialized()) {
            FinAppClient.startApplet(context, appletId, null);
            return;
        }
        FinStoreConfig store = new FinStoreConfig();
        store.setStoreName("applet-store");
        store.setApiServer(System.getProperty("app.applet.store.url", AppConfig2.BASE_URL + "applet-store"));
        store.setSdkKey(System.getProperty("app.applet.sdkkey", ""));
        store.setSdkSecret(System.getProperty("app.applet.sdksecret", ""));
        FinAppConfig config = new FinAppConfig();
        config.setFinStoreConfigs(Collections.singletonList(store));
        FinAppClient.init((Application) context.getApplicationContext(), config, new FinCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                FinAppClient.startApplet(context, appletId, null);
            }

            @Override
            public void onError(int code, String error) {
                Logger2.logError("小程序无法打开: " + appletId + " " + code + " " + error);
                ToastHelper.showToast(error);
            }

            @Override
            public void onProgress(int status, String info) {
            }
        });
    }

    /**
     * The app's own APIs for mini-programs (jsbridge), and its answers to their calls into this
     * process: checkLogin and getProfile from the signed-in user, goAppLogin opens the login screen
     * when nobody is signed in.
     */
    static void registerHostApis(Context app) {
        FinAppClient.registerActivityApis(activity -> Arrays.<AbsApi>asList(new CheckLoginApi(activity),
                new GetProfileApi(activity), new LoginApi(activity), new CertPageApi(activity),
                new OpenInNewWindowApi(activity), new OpenInSystemBrowserApi(activity), new PayApi(activity),
                new SetShareInfoApi(activity), new ShareApi(activity)));
        FinAppClient.setMainProcessCallHandler((name, params, callback) -> {
            UserModule user = AppContext.getInstance().getUserModule();
            if ("checkLogin".equals(name)) {
                callback.onSuccess("{\"isLogin\":" + user.isLoggedIn() + "}");
            } else if ("getProfile".equals(name)) {
                callback.onSuccess(user.isLoggedIn() ? new Gson().toJson(user.getUserInfo()) : "");
            } else if (user.isLoggedIn()) {
                callback.onSuccess("成功");
            } else {
                user.startLoginPage(app);
                callback.onSuccess("未登录");
            }
        });
    }
}
