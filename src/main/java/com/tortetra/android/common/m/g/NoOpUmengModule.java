package com.tortetra.android.common.m.g;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tortetra.android.common.m.h.UmengCallback;
import com.tortetra.android.common.m.h.UmengModule;
import com.tortetra.android.common.utils.ToastHelper;

import org.json.JSONObject;

/**
 * Placeholder UmengModule: every call only shows a toast saying the module needs init and does no
 * other work.
 */
public class NoOpUmengModule implements UmengModule {
    @Override
    public void init(Application context) {
        ToastHelper.showToast("need init UMeng moudle");
    }

    @Override
    public void onPause() {
        ToastHelper.showToast("need init UMeng moudle");
    }

    @Override
    public void onResume() {
        ToastHelper.showToast("need init UMeng moudle");
    }

    @Override
    public void onDestroy() {
        ToastHelper.showToast("need init UMeng moudle");
    }

    @Override
    public void setAlias(String mAlias) {
        ToastHelper.showToast("need init UMeng moudle");
    }

    @Override
    public void onActivityResult2(Context context, int requestCode, int resultCode, Intent data) {
        ToastHelper.showToast("need init UMeng moudle");
    }

    @Override
    public void onPermission(Activity activity, String url, int data) {
        ToastHelper.showToast("need init UMeng moudle");
    }

    @Override
    public void shareEvent(Context activity, String platform, String title, String url, String thumb, String content, UmengCallback callback) {
        ToastHelper.showToast("need init UMeng moudle");
    }

    @Override
    public void onEvent(String pageId, String buttonId) {
        ToastHelper.showToast("need init UMeng moudle");
    }

    @Override
    public void pushRequest(Context context, JSONObject object, UmengCallback callback) {
        ToastHelper.showToast("need init UMeng moudle");
    }
}
