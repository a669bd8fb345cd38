/*
 * Turns HttpPostThread messages into EidCallback calls: what not -1 with a non-empty String obj
 * goes to onResult, and anything else, including the -1 failure marker, goes to onFailure.
 */
package com.veltefen.idocr.card;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public class ResultHandler extends Handler {

    public EidCallback callback;

    public ResultHandler(EidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        com.welvilio.sdk.agent.d.a.c_2.a(this, msg);
        String resultJson = null;
        if (msg.what != -1 && !TextUtils.isEmpty(resultJson = (String) msg.obj)) {
            this.callback.onResult(resultJson);
        } else {
            this.callback.onFailure();
        }
        com.welvilio.sdk.agent.d.a.c_2.b();
    }
}
