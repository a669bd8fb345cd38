/*
 * Holds one process-wide analytics service behind a lazily built singleton. The service is created
 * and initialised with an app id and a collection endpoint when the class loads. start returns
 * true without reading its arguments, and report has an empty body.
 */
package com.tencent.cloud.huiyansdknfc;

import android.content.Context;

import com.tencent.cloud.huiyansdkface.analytics.WBSimpleAnalyticsService;
import com.tencent.cloud.huiyansdkface.analytics.WBSimpleStartParam;

import java.util.Properties;

public class AnalyticsReporter {
    /**
     * Declared volatile so that getInstance's double check never hands another thread a reference
     * before the write is visible.
     */
    private static volatile AnalyticsReporter instance;
    private static WBSimpleAnalyticsService service;

    static {
        service = new WBSimpleAnalyticsService();
        service.init("YOUR_WA_APP_ID", "https://kycwa.tencentcloudapi.com/rcrm-codcs/mob-data-collect");
    }

    private AnalyticsReporter() {
    }

    public static AnalyticsReporter getInstance() {
        if (instance == null) {
            synchronized (AnalyticsReporter.class) {
                if (instance == null) {
                    instance = new AnalyticsReporter();
                }
            }
        }
        return instance;
    }

    public boolean start(Context context, WBSimpleStartParam param) {
        return true;
    }

    public void report(Context context, String type, String data, Properties extra) {
    }

}
