/*
 * Lets face verification report status, a face image as Base64, errors, completion, or a success
 * response.
 */
package com.tortetra.android.usermoudle.face;

public interface TencentFaceListener {

    void onStatus(TencentFaceStatus result);
    void onError();
    void onComplete();
    void onFaceImage(String faceBase64);
    void onFaceError(TencentFaceError result);
    void onSuccess(String response);
}
