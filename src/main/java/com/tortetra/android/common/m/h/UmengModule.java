package com.tortetra.android.common.m.h;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Push, share and event hooks bound to activity lifecycle calls.
 */
public interface UmengModule {
    void init(Application application);

    void onResume();

    void onPause();

    void onDestroy();

    void setAlias(String alias);

    void onActivityResult2(Context activity, int requestCode, int resultCode, Intent data);

    void onPermission(Activity activity, String permission, int result);

    /**
     * The argument order differs from NoOpUmengModule's parameter names, so match by position.
     */
    void shareEvent(Context activity, String platform, String title, String content, String url, String thumb, UmengCallback callback);

    void onEvent(String pageId, String buttonId);

    void pushRequest(Context context, JSONObject object, UmengCallback callback);
}
