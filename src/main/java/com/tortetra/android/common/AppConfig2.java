package com.tortetra.android.common;

/**
 * Server and web addresses of the app. The backend base URL comes from the system property
 * "app.base.url" (the backend stand-in on this machine by default); the web pages live under it.
 */
public class AppConfig2 {

    public static final String BASE_URL = System.getProperty("app.base.url", "http://127.0.0.1:18080/");
    public static final String LOGIN_BASE_URL = BASE_URL;

    public static final String APPLY_URL = BASE_URL + "app-h5/apply.html";
    public static final String DEMAND_URL = BASE_URL + "app-h5/demand.html";
    public static final String LEVEL_URL = BASE_URL + "app-h5/level.html";
    public static final String ORDER_URL = BASE_URL + "app-h5/order.html";
    public static final String WORKBENCH_URL = BASE_URL + "app-h5/workbench.html";
    public static final String JF_PAGE_URL = BASE_URL + "app-h5/points.html";
    public static final String jfUrl = BASE_URL + "app-h5/points-draw.html";
    public static final String injectScriptUrl = BASE_URL + "app-h5/inject.js";

    /** UMeng keys of the app (settings app.umeng.appkey, app.umeng.secret). */
    public static final String UMENG_APP_KEY = System.getProperty("app.umeng.appkey", "");
    public static final String UMENG_MESSAGE_SECRET = System.getProperty("app.umeng.secret", "");

    public static boolean isDebug() {
        return Boolean.getBoolean("app.debug");
    }
}
