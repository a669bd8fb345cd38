/*
 * Callback contract through which a filled MethodData is handed to its receiver.
 */
package com.welvilio.sdk.method;

public interface MethodDataListener {

    void onMethodData(MethodData methodData);
}
