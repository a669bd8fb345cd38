/*
 * Builds analytics start parameters from GlobalParams and the caller's flags, then passes them to
 * the shared AnalyticsReporter, ignoring the boolean it returns.
 */
package com.tencent.cloud.huiyansdknfc;

import android.content.Context;

import com.tencent.cloud.huiyansdkface.analytics.WBSimpleStartParam;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

public class ReportHelper {

    public static void init(Context context, boolean isSingle, boolean isLogEnable, String agentId) {
        WLogger.d("ReportHelper", "initWa");
        // When isSingle is true this picks the host with the test suffix; otherwise it picks the
        // same host that AnalyticsReporter's static block uses.
        String wa_url = isSingle
                ? "https://kycwa-test.tencentcloudapi.com/rcrm-codcs/mob-data-collect"
                : "https://kycwa.tencentcloudapi.com/rcrm-codcs/mob-data-collect";
        WLogger.d("ReportHelper", "initWa url:" + wa_url);
        // The app id and user id are read from GlobalParams at this point, so they must be set
        // before init is called, or the builder receives null.
        WBSimpleStartParam startParam =
                new WBSimpleStartParam.Builder("YOUR_WA_APP_ID", agentId, wa_url)
                        .setSubAppId(GlobalParams.getAppId())
                        .setUnionId(GlobalParams.getUserId())
                        .setAppVersion("v1.0.16")
                        .setEnableWAService(true)
                        .setLogEnable(isLogEnable)
                        .build();

        /*上报*/
        AnalyticsReporter.getInstance().start(context, startParam);
    }

}
