package com.pelvevo.uniapp;

import static com.pelvevo.homemoudle.HomeTestSupport.waitFor;

import android.app.Activity;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.pelvevo.vip.R;
import com.tencent.mmkv.MMKV;

/** Shared steps of the uni-app plug-in tests. */
final class WkTestSupport {

    static final String PHONE = "13900000001";
    static final String PASSWORD = "Wk123456";

    private WkTestSupport() {
    }

    /** Starts (or reseeds) the backend stand-in, points the SDKs at it, and starts the host. */
    static UniAppHost start() throws Exception {
        System.setProperty("app.base.url", backend.BackendServer.start(0));
        return new UniAppHost();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        UniAppHost.idle();
    }

    /** Signs in on the login screen with phone and password, as a user does. */
    static void signIn(Activity login, String phone, String password) {
        ((TabLayout) login.findViewById(R.id.login_tab_layout)).getTabAt(1).select();
        UniAppHost.idle();
        type(login, R.id.vip_phone_form, phone);
        type(login, R.id.vip_login_pwd, password);
        login.findViewById(R.id.vip_login_login).performClick();
    }

    /** The SMS code the backend last sent to the phone. */
    static String smsCode(String phone) {
        waitFor(() -> lastCode(phone) != null);
        return lastCode(phone);
    }

    private static String lastCode(String phone) {
        String code = null;
        for (JsonElement c : backend.BackendServer.table("wkSmsCodes")) {
            if (c.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                code = c.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }

    /** Keeps a token pair as the login screen does after signing in. */
    static void keepToken(String token, String refreshToken) {
        MMKV.defaultMMKV().encode("token", token);
        MMKV.defaultMMKV().encode("refresh_token", refreshToken);
        MMKV.defaultMMKV().encode("userId", 1);
    }
}
