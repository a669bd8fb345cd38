package com.tencent.cloud.huiyansdkface.analytics;

/**
 * Event upload service of the SDK (WA). Only the app id and collector address are set here; no
 * upload is made from this build.
 */
public class WBSimpleAnalyticsService {

    private String appId;
    private String url;

    public void init(String appId, String url) {
        this.appId = appId;
        this.url = url;
    }
}
