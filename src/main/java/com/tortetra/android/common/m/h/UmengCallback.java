package com.tortetra.android.common.m.h;

/**
 * Progress events for a share or push request.
 */
public interface UmengCallback {
    void onStart();

    void onProgress(int progress);

    void onFinish();
}
