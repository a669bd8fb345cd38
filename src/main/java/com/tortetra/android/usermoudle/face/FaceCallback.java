package com.tortetra.android.usermoudle.face;

/**
 * Events of a face check for callers that take the face photo from the result: the face check's
 * listener, whose text channel (onFaceImage: a failed upload or result query) reaches onFailure.
 */
public interface FaceCallback extends TencentFaceListener {

    void onFailure(String msg);

    @Override
    default void onFaceImage(String msg) {
        onFailure(msg);
    }
}
