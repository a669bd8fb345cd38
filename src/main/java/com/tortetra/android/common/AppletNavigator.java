package com.tortetra.android.common;

import android.app.Application;
import android.content.Context;

import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.tortetra.android.common.utils.Logger2;
import com.tortetra.android.common.utils.ToastHelper;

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
}
