package com.tortetra.android.usermoudle;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.utils.SharedPrefs;

/**
 * The signed-in user, kept as JSON in the app's SharedPrefs, and the theme colour the backend sets.
 * No user stored means nobody is signed in.
 */
public class UserLocalStore {
    private static final String KEY_USER = "usr_user_info";
    private static final String KEY_COLOR = "usr_primary_color";
    private static final String DEFAULT_COLOR = "568bfa";
    private static UserLocalStore instance;

    public static synchronized UserLocalStore getInstance() {
        if (instance == null) {
            instance = new UserLocalStore();
        }
        return instance;
    }

    private SharedPrefs prefs() {
        return SharedPrefs.getInstance(BaseApp.appContext);
    }

    /** A fresh copy each call; changes are kept only through setUserInfo. */
    public synchronized UserInfo getUserInfo() {
        String json = prefs().getString(KEY_USER, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserInfo.class);
    }

    /** Null signs the user out. */
    public synchronized void setUserInfo(UserInfo userInfo) {
        prefs().putString(KEY_USER, userInfo == null ? null : new Gson().toJson(userInfo));
    }

    /** Hex digits without "#", 6 (RGB) or 8 (ARGB). */
    public void setPrimaryColor(String color) {
        prefs().putString(KEY_COLOR, color);
    }

    public int getPrimaryColor() {
        try {
            return Color.parseColor("#" + prefs().getString(KEY_COLOR, DEFAULT_COLOR));
        } catch (IllegalArgumentException e) {
            return Color.parseColor("#" + DEFAULT_COLOR);
        }
    }
}
