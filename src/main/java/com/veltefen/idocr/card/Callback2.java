/*
 * Callback contract for encoding a string, delivering a response or an error message, and
 * resetting.
 */
package com.veltefen.idocr.card;

public interface Callback2 {

    String encode(String str);
    void onData(String response);
    void onError(String message);
    void reset();
}
