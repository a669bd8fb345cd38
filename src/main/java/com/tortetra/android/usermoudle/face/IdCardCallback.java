/*
 * Lets an ID card reading step report a warning, an error, the path of a captured image, or the
 * parsed IDCardResult.
 */
package com.tortetra.android.usermoudle.face;

public interface IdCardCallback {

    void onWarning(String warning);

    void onError(String errorMsg);

    void onImagePath(String imagePath);

    void onIdCardResult(IDCardResult idCardResult);

}
