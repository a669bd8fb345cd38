package com.veltefen.idocr.card;

import com.veltefen.idocr.sdk.bean.VeltefenResult;

public class ResultNotifier {

    public void onStart() {
        ResultDispatcher.getInstance().notifyStart();
    }

    public void onSuccess(VeltefenResult result) {
        ResultDispatcher.getInstance().notifySuccess(result);
    }

    public void onFailed(int errorCode) {
        ResultDispatcher.getInstance().notifyFailed(errorCode);
    }

    public void onFailed(int errorCode,String errorMsg) {
        ResultDispatcher.getInstance().notifyFailedWithMessage(errorCode,errorMsg);
    }

    public void onApdu() {
        ResultDispatcher.getInstance().notifyApdu();
    }

    public void onSignSuccess(String sequenceId, String data) {
        ResultDispatcher.getInstance().notifySignSuccess(sequenceId, data);
    }
}
