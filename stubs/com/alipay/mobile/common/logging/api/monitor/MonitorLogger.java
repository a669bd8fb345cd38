/*
 * Stand-in for Alipay mPaaS (com.alipay.mobile.common.logging): business monitoring records, written
 * to the log (nothing is uploaded).
 */
package com.alipay.mobile.common.logging.api.monitor;

import android.util.Log;

import java.util.Map;

public class MonitorLogger {

    public void mtBizReport(String bizName, String subName, String failCode, Map<String, String> params) {
        Log.i("MonitorLogger", bizName + "/" + subName + "/" + failCode + ": " + params);
    }
}
