/*
 * Handles the applet's setEnableDebug call. It rejects the call when there is no app id or when
 * the host config fixes debug mode globally. Otherwise it toggles WebView remote debugging on the
 * UI thread and saves the per-app switch in a DebugSwitchStore. Only when the stored value changes
 * does it show a toast and, after a delay, close the running applet through the service
 * connection.
 */
package com.syvonix.lib.applet.api.debug;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.api.CallbackHandlerKt;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.debug.DebugSwitchStore;
import com.syvonix.lib.applet.file.AsyncKt;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.ipc.AppletServiceInterface;
import com.syvonix.lib.applet.main.FinAppContext;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.utils.MainThreadHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class SetEnableDebugApi extends BaseApi {
    private FinAppContext finAppContext;

    public SetEnableDebugApi(Context context, FinAppContext finAppContext) {
        super(context);
        this.finAppContext = finAppContext;
    }

    @Override
    public String[] apis() {
        return new String[]{"setEnableDebug"};
    }

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {
        // optBoolean yields false when the key is missing or not a boolean, so a call without
        // enableDebug is taken as a request to turn debugging off.
        boolean enableDebug = param.optBoolean("enableDebug");

        setDebugEnabled(event, enableDebug, callback);
    }

    /**
     * Both global-mode checks run before any side effect, so a host-fixed mode leaves the WebView
     * flag and the stored switch untouched.
     */
    private void setDebugEnabled(String event, boolean debug, ICallback callback) {
        String appId = this.finAppContext.getAppId();
        if (appId == null) {
            callback.onFail();
            return;
        }

        FinAppConfig config = this.finAppContext.getFinAppConfig();
        if (config.getAppletDebugMode() == FinAppConfig.AppletDebugMode.appletDebugModeEnable) {
            callback.onFail(CallbackHandlerKt.apiFail(event, "App has enabled global debug, setEnableDebug is invalid"));
            return;
        }

        if (config.getAppletDebugMode() == FinAppConfig.AppletDebugMode.appletDebugModeForbidden) {
            callback.onFail(CallbackHandlerKt.apiFail(event, "App has forbidden global debug, setEnableDebug is invalid"));
            return;
        }

        // Posted to the UI thread. It runs before the stored value is compared, so the WebView
        // flag is applied even when the switch is already in the requested state.
        AsyncKt.runOnUiThread(getContext(), context -> {
            WebView.setWebContentsDebuggingEnabled(debug);
            return null;
        });

        DebugSwitchStore debugSwitchStore = new DebugSwitchStore(getContext(), appId);
        // An unchanged value ends here with success: no toast, no store write and no applet
        // shutdown.
        if (debug == debugSwitchStore.isEnabled()) {
            callback.onSuccess(CallbackHandlerKt.apiOk(event));
            return;
        }

        debugSwitchStore.setEnabled(debug);
        if (debug) {
            // The string resource is formatted with one of two fixed words, picked by the new
            // value.
            Toast.makeText(getContext(), getContext().getString(
                    R.string.fin_applet_debug_mode, "启用"
            ), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), getContext().getString(
                    R.string.fin_applet_debug_mode, "关闭"
            ), Toast.LENGTH_SHORT).show();
        }

        // 延迟 1.5s 关闭小程序
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Requires the API's context to be a FinAppHomeActivity; any other context type
                // throws ClassCastException when this delayed task runs.
                FinAppHomeActivity homeActivity = (FinAppHomeActivity) getContext();
                homeActivity.invokeAidlServerApi("finishRunningApplet", new Function1<AppletServiceInterface, Unit>() {
                    @Override
                    public Unit invoke(AppletServiceInterface aidlServer) {
                        // The applet UI is closed before the service is asked to kill the applet
                        // by id; a RuntimeException from kill is only logged.
                        homeActivity.closeApplet();
                        try {
                            aidlServer.kill(finAppContext.getAppId());
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
            }
        }, 1500);
    }
}
