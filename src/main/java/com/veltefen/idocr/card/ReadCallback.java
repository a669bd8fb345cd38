/*
 * Callback contract for a card read: start, progress updates, then a success result or a failure.
 */
package com.veltefen.idocr.card;

public interface ReadCallback {
    void onStart();
    void onSuccess(String result);
    void onProgress(String title, String message);
    void onFailed(String errorInfo);
}
