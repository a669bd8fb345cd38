/*
 * Fallback UmengModule in which every method, covering lifecycle hooks, alias, event tracking and
 * sharing alike, only shows the toast "need init UMeng moudle" and does no other work. No state is
 * kept, so calling init first does not make later calls do anything more.
 */
package com.tortetra.android.common.m.g;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tortetra.android.common.m.h.UmengCallback;
import com.tortetra.android.common.m.h.UmengModule;
import com.tortetra.android.common.utils.ToastHelper;

import org.json.JSONObject;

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

    /**
     * requestCode, resultCode and data are all ignored, so nothing in the result Intent reaches
     * any other code.
     */
    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        ToastHelper.showToast("need init UMeng moudle");
    }

    @Override
    public void shareImage(Activity activity, String base64, int shareItem) {
        ToastHelper.showToast("need init UMeng moudle");
    }

    /**
     * The callback is never invoked, so a caller waiting for onShared, onShareFailed or
     * onShareCancelled gets no outcome at all; openSharePanel below behaves the same way with its
     * callback.
     */
    @Override
    public void shareWebPage(Context activity, String title, String content, String image, String url, String platform, UmengCallback callback) {
        ToastHelper.showToast("need init UMeng moudle");
    }

    @Override
    public void onEvent(String pageId, String buttonId) {
        ToastHelper.showToast("need init UMeng moudle");
    }

    @Override
    public void openSharePanel(Context context, JSONObject object, UmengCallback callback) {
        ToastHelper.showToast("need init UMeng moudle");
    }
}
