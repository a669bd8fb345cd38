/*
 * Runs one NFC identity check through the Tencent Cloud NFC SDK, with a static flag that blocks
 * overlapping sessions. Callers first pass a Context through setContext and then call startNfc.
 * startNfc signs in to the SDK and, only after a successful login, opens the SDK's NFC screen. The
 * outcome is reported through the NfcCallback.
 */
package com.tortetra.android.usermoudle.face;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.cloud.huiyansdknfc.WbCloudNfcSDK;

public class NfcVerifier {

    /**
     * Created lazily in getInstance without locking, so its first use is expected to happen from a
     * single thread.
     */
    private static NfcVerifier instance;
    private Context context;

    // guards against starting a second NFC session while one is running
    private static boolean inProgress = false;

    private NfcVerifier(){}

    public static NfcVerifier getInstance(){

        if(null==instance){

            instance = new NfcVerifier();
        }
        return instance;
    }

    /**
     * Must be called before startNfc, because the SDK init and the NFC screen both use this stored
     * context.
     */
    public NfcVerifier setContext(Context context){
        this.context = context;
        return this;
    }

    public void startNfc(String orderNo, String appId, String nonce, String userId, String sign, String ocrCertId, NfcCallback callback){
        // A call made while a session is still running returns without calling the callback.
        if(inProgress){
            return;
        }
        inProgress = true;
        Bundle bundle = new Bundle();
        WbCloudNfcSDK.InputData inputData = new WbCloudNfcSDK.InputData(orderNo, appId, "1.0.0", nonce, userId, sign, ocrCertId);
        bundle.putSerializable("inputData", inputData);
        // Passes 30 * 1000, that is 30000, under the "nfc_time" key.
        bundle.putLong("nfc_time", 30 * 1000);
        WbCloudNfcSDK.getInstance().init(context, bundle, new WbCloudNfcSDK.NfcLoginListener() {
            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                // The flag is cleared before the callback runs, so a new session can be started
                // from inside onError.
                inProgress = false;
                // One specific error code is replaced by a fixed local message; any other code
                // passes the SDK's message through.
                if(errorCode.equals("600102")) { callback.onError("传入参数有误"); }
                else{ callback.onError(errorMsg);}
                Log.d("MainActivity", "onLoginFailed");
            }

            @Override
            public void onLoginSuccess() {
                WbCloudNfcSDK.getInstance().startActivityForNfc(context, (result) -> {
                    inProgress = false;
                    // Only a result code of "0" is a success; any other code sends result.message
                    // to onError. onSuccess and onProgress are not called here.
                    if ("0".equals(result.code)) { callback.onNfcResult(result); }
                    else { callback.onError(result.message); }
                });
            }
        });
    }

}
