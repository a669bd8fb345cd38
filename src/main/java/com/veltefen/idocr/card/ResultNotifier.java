/*
 * Forwards each stage of a read or sign flow to the ResultDispatcher singleton: start, success
 * with a VeltefenResult, failure by code with or without a message, an APDU event, and sign
 * success with its id and data. Subclasses such as EidSignClient report only through these
 * methods.
 */
package com.veltefen.idocr.card;

import com.veltefen.idocr.sdk.bean.VeltefenResult;

public class ResultNotifier {

    public void onStart() {
        ResultDispatcher.getInstance().notifyReadStart();
    }

    public void onSuccess(VeltefenResult result) {
        ResultDispatcher.getInstance().notifyReadSuccess(result);
    }

    public void onFailed(int errorCode) {
        ResultDispatcher.getInstance().notifyReadFailed(errorCode);
    }

    public void onFailed(int errorCode,String errorMsg) {
        ResultDispatcher.getInstance().notifyReadFailedWithMessage(errorCode,errorMsg);
    }

    public void onApdu() {
        ResultDispatcher.getInstance().notifyApdu();
    }

    public void onSignSuccess(String sequenceId, String data) {
        ResultDispatcher.getInstance().notifySignSuccess(sequenceId, data);
    }
}
