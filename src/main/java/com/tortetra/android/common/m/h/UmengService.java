package com.tortetra.android.common.m.h;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.tortetra.android.common.AppConfig2;
import com.tortetra.android.common.utils.Logger2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UMeng share, push and analytics. Shares run on the activity's UI thread (the page's bridge calls
 * come on another); a share answers its UmengCallback: onShareFailed when it failed, onShared when
 * it was shared, onShareCancelled when it was cancelled.
 */
public class UmengService implements UmengModule {

    /** Platforms of a picture shared from a page, by the page's share type (4 saves it instead). */
    private static final SHARE_MEDIA[] IMAGE_PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};
    private static final String ALIAS_TYPE = "USER_ID";

    private Application application;

    @Override
    public void init(Application application) {
        this.application = application;
        UMConfigure.init(application, AppConfig2.UMENG_APP_KEY, "official", UMConfigure.DEVICE_TYPE_PHONE, AppConfig2.UMENG_MESSAGE_SECRET);
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(application);
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(application);
    }

    @Override
    public void onDestroy() {
        UMShareAPI.get(application).release();
    }

    @Override
    public void setAlias(String alias) {
        PushAgent.getInstance(application).setAlias(alias, ALIAS_TYPE,
                (success, message) -> Logger2.logInfo("push alias " + alias + ": " + success + " " + message));
    }

    @Override
    public void onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void shareImage(Activity activity, String base64, int shareItem) {
        if (shareItem < 0 || shareItem >= IMAGE_PLATFORMS.length) return;
        byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        ShareAction action = new ShareAction(activity).setPlatform(IMAGE_PLATFORMS[shareItem])
                .withMedia(new UMImage(activity, bytes)).setCallback(listener(null));
        activity.runOnUiThread(action::share);
    }

    @Override
    public void shareWebPage(Context activity, String title, String content, String image, String url, String platform, UmengCallback callback) {
        ShareAction action = new ShareAction((Activity) activity).withMedia(web(activity, title, content, image, url)).setCallback(listener(callback));
        if (platform == null || platform.isEmpty()) ((Activity) activity).runOnUiThread(action::open);
        else ((Activity) activity).runOnUiThread(action.setPlatform(SHARE_MEDIA.valueOf(platform))::share);
    }

    @Override
    public void onEvent(String pageId, String buttonId) {
        MobclickAgent.onEvent(application, pageId, buttonId);
    }

    /** The share panel for {shareTitle, shareDesc, shareUrl, shareImage, platforms: [SHARE_MEDIA names]}. */
    @Override
    public void openSharePanel(Context context, JSONObject object, UmengCallback callback) {
        ShareAction action = new ShareAction((Activity) context).setCallback(listener(callback))
                .withMedia(web(context, object.optString("shareTitle"), object.optString("shareDesc"),
                        object.optString("shareImage"), object.optString("shareUrl")));
        JSONArray names = object.optJSONArray("platforms");
        if (names != null) {
            SHARE_MEDIA[] platforms = new SHARE_MEDIA[names.length()];
            for (int i = 0; i < platforms.length; i++) {
                platforms[i] = SHARE_MEDIA.valueOf(names.optString(i));
            }
            action.setDisplayList(platforms);
        }
        ((Activity) context).runOnUiThread(action::open);
    }

    private static UMWeb web(Context context, String title, String content, String image, String url) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        if (image != null && !image.isEmpty()) web.setThumb(new UMImage(context, image));
        return web;
    }

    private static UMShareListener listener(UmengCallback callback) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                if (callback != null) callback.onShared(100);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Logger2.logInfo("share to " + platform + " failed: " + t.getMessage());
                if (callback != null) callback.onShareFailed();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (callback != null) callback.onShareCancelled();
            }
        };
    }
}
