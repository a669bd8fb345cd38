/*
 * Handles the "operateWXData" call, acting only when data.api_name is "webapi_getuserinfo". In
 * that case it asks AppletScopeManager for "scope.userInfo" with the always-request flag set. On
 * grant it fetches the user info from the main process over IPC and returns it in a fixed response
 * shape; on denial it answers through CallbackHandlerKt.authDeny. Other api_name values produce no
 * callback at all.
 */
package com.syvonix.lib.applet.api.extras;

import android.content.Context;
import android.os.RemoteException;

import com.welvilio.sdk.agent.d.a.i_2;
import com.syvonix.lib.applet.api.ApiListener;
import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.api.CallbackHandlerKt;
import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.ipc.AppletServiceInterface;
import com.syvonix.lib.applet.ipc.AppletIpcCallback;
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager;
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatDataApi extends BaseApi {

    /**
     * Tag for the FinAppTrace log lines written by invoke.
     */
    private static final String TAG = "d";

    private ApiListener host;

    public WeChatDataApi(Context context, ApiListener apiListener) {
        super(context);
        host = apiListener;
    }

    @Override
    public String[] apis() {
        return new String[]{
                "operateWXData"
        };
    }

    @Override
    public void invoke(final String event, JSONObject param, final ICallback callback) {
        FinAppTrace.d(TAG, String.format("invoke event:%s", event));
        try {
            // getJSONObject and getString throw JSONException when "data" or "api_name" is
            // missing, which is logged and reported as onFail.
            JSONObject data = param.getJSONObject("data");
            String apiName = data.getString("api_name");

            // Only this api name is handled; for any other the callback is never invoked.
            if ("webapi_getuserinfo".equals(apiName)) {
                // 手动弹权限对话框
                AppletScopeManager scopeManager = new AppletScopeManager(getContext(), host.getAppContext().getAppId());
                ScopeRequest request = new ScopeRequest();
                request.addScope("scope.userInfo");
                request.setAlwaysRequest(true);

                // The scope check reports a Boolean: true starts the main-process getUserInfo
                // call, and false replies through authDeny with the event name.
                scopeManager.requestScope(request, new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean granted) {
                        if (granted) {
                            host.callMainProcess("getUserInfo", new Function1<AppletServiceInterface, Object>() {
                                @Override
                                public Object invoke(AppletServiceInterface appletServiceInterface) {
                                    try {
                                        appletServiceInterface.getUserInfo(new AppletIpcCallback.IpcCallback() {
                                            // onFailure and onCancel report the failure through
                                            // the callback.
                                            @Override
                                            public void onFailure(int errCode, String errMsg) {
                                                callback.onFail();
                                            }

                                            @Override
                                            public void onCancel() {
                                                callback.onFail();
                                            }

                                            @Override
                                            public void onSuccess(String result) {
                                                // A null or empty result, or a null map from i_2.f,
                                                // becomes an empty map, so the defaults below still
                                                // produce a valid reply.
                                                Map<String, Object> map = null;
                                                if (result != null && !result.isEmpty()) {
                                                    map = i_2.f(new Gson(), result, new TypeToken<Map<String, Object>>() {
                                                    }.getType());
                                                }
                                                if (map == null) {
                                                    map = new HashMap<>();
                                                }

                                                try {
                                                    JSONObject ret = new JSONObject();
                                                    JSONObject data = new JSONObject();
                                                    JSONObject userInfo = new JSONObject();
                                                    // Defaults are written first and overridden by the
                                                    // loop below; a missing nickName gives a null value,
                                                    // which org.json's put treats as removing the key.
                                                    userInfo.put("nickName", map.get("nickName"));
                                                    userInfo.put("avatarUrl", map.get("avatarUrl"));
                                                    userInfo.put("gender", "0");
                                                    userInfo.put("city", "");
                                                    userInfo.put("province", "");
                                                    userInfo.put("country", "");
                                                    userInfo.put("language", "zh-CN");
                                                    // Every map entry is copied last, so a result of
                                                    // {"gender":"1","city":"X"} replaces the defaults
                                                    // "0" and "", and extra keys pass through unchanged.
                                                    for (String key : map.keySet()) {
                                                        userInfo.put(key, map.get(key));
                                                    }

                                                    data.put("userInfo", userInfo);
                                                    // The signature, encryptedData, rawData and iv
                                                    // fields are always returned as empty strings.
                                                    data.put("signature", "");
                                                    data.put("encryptedData", "");
                                                    data.put("rawData", "");
                                                    data.put("iv", "");

                                                    // The reply shape is
                                                    // {"data":{"userInfo":{...},"signature":"",...}}.
                                                    ret.put("data", data);

                                                    callback.onSuccess(ret);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    callback.onFail();
                                                }
                                            }
                                        });
                                    } catch (RemoteException e) {
                                        // A failed IPC call is reported as onFail, like the
                                        // failure and cancel outcomes.
                                        e.printStackTrace();
                                        callback.onFail();
                                    }
                                    return null;
                                }
                            });
                        } else {
                            CallbackHandlerKt.authDeny(callback, event);
                        }

                        return null;
                    }
                });
            }
        } catch (JSONException e) {
            FinAppTrace.e(TAG, e.toString());
            callback.onFail();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
