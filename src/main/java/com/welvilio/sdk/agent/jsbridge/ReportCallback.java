/*
 * Single-method callback that hands a BusDataHolder to its implementer.
 */
package com.welvilio.sdk.agent.jsbridge;

import com.welvilio.sdk.webview.BusDataHolder;

public interface ReportCallback {
    void onReport(BusDataHolder dataHolder);
}
