/*
 * Sets up crash reporting through CrashReport for the host app. Extra SDK data, a strategy with
 * channel, package name and version, and user data are all registered before initCrashReport
 * receives the finished strategy. setUserId passes the id straight to CrashReport.
 */
package com.tencent.cloud.huiyansdknfc.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.bugly.idasc.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public class CrashInitializer implements CrashApi {

    public CrashInitializer() {
    }

    @Override
    public void init(final Context context) {
        final Context appContext = context.getApplicationContext();
        CrashReport.setSdkExtraData(appContext, "YOUR_BUGLY_APP_ID",
                "v1.0.16");
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
        // At crash time this callback returns every manifest meta-data entry whose key starts with
        // wb_version_, for example wb_version_x mapped to its string value. A missing meta-data
        // bundle or a NameNotFoundException yields an empty map, and a value that is not a string
        // maps to null.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                Map<String, String> versionMap = new HashMap<>();
                try {
                    PackageManager packageManager = appContext.getPackageManager();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = applicationInfo.metaData;
                    if (bundle != null) {
                        for (String s : bundle.keySet()) {
                            if (s != null && s.startsWith("wb_version_")) {
                                versionMap.put(s, bundle.getString(s));
                            }
                        }
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return versionMap;
            }
        });
        strategy.setAppChannel("pro");
        strategy.setAppPackageName(context.getApplicationContext().getPackageName());
        strategy.setAppVersion("v1.0.16");
        CrashReport.putUserData(appContext, "wbnfc", "pro");

        // The false argument leaves CrashReport's debug mode off.
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    @Override
    public void setUserId(String userId) {
        CrashReport.setUserId(userId);
    }
}
