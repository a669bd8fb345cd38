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

    void onActivityResult(Context activity, int requestCode, int resultCode, Intent data);

    void shareImage(Activity activity, String base64, int shareItem);

    /**
     * Shares a link to the platform (a SHARE_MEDIA name), or through the share panel when it is
     * empty. The callers pass title, description, picture and link in this order.
     */
    void shareWebPage(Context activity, String title, String content, String image, String url, String platform, UmengCallback callback);

    void onEvent(String pageId, String buttonId);

    void openSharePanel(Context context, JSONObject object, UmengCallback callback);
}
