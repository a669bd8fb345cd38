package com.veltefen.idocr.sdk.listener;

import com.veltefen.idocr.sdk.bean.VeltefenResult;

/**
 * Progress and result of one card read.
 */
public abstract class OnGetResultListener {

    public void onStart() {
    }

    /** One command was exchanged with the card. */
    public void onApdu() {
    }

    public abstract void onSuccess(VeltefenResult result);

    public abstract void onFailed(int code, String msg);
}
