package com.tortetra.android.usermoudle.face;

/**
 * Events of a face check for callers that take the face photo from the result.
 */
public interface FaceCallback {
    void onStatus(TencentFaceStatus status);

    void onError();

    void onComplete();

    void onSuccess(String response);

    void onFailure(String msg);

    void onFaceError(TencentFaceError error);
}
