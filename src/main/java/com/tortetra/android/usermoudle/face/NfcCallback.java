/*
 * Receives progress text, the final WBNfcResult, a success response or an error message from an
 * NFC check.
 */
package com.tortetra.android.usermoudle.face;

import com.tencent.cloud.huiyansdknfc.net.WBNfcResult;

public interface NfcCallback {

    void onSuccess(String response);

    void onProgress(String result);

    void onNfcResult(WBNfcResult result);

    void onError(String error);
}
