package com.tortetra.android.common.tracking;

import com.tortetra.android.common.AppContext;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    /**
     * Each event goes to the UMeng module (AppContext's share service) as onEvent(event, page);
     * trackButtonClick's local map of extras is not sent.
     */
    public static void trackEvent(String page, String event, Map eventParams) {
        AppContext.getInstance().getShareService().onEvent(event, page);
    }

    //部分页面打点
    public static void trackPageView(String page, String extras) {
        AppContext.getInstance().getShareService().onEvent(page, extras);
    }

    //页面打点
    public static void trackPageEvent(String event, String extras) {
        AppContext.getInstance().getShareService().onEvent(event, extras);
    }

    //按钮打点
    public static void trackButtonClick(String event, String extras) {
        Map params = new HashMap<>();
        params.put("click_type", "btn_click");
        params.put("event_page", extras);
        AppContext.getInstance().getShareService().onEvent(event, extras);
    }
}
