package com.tortetra.android.common.m.h;

/**
 * Outcome of a share: failed, shared, or cancelled by the user.
 */
public interface UmengCallback {
    void onShareFailed();

    void onShared(int progress);

    void onShareCancelled();
}
