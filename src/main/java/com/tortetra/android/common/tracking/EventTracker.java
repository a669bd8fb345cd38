package com.tortetra.android.common.tracking;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    /**
     * Every method here returns without recording anything, and trackButtonClick only fills a
     * local map that goes nowhere, so callers get no effect today.
     */
    public static void trackEvent(String page, String event, Map eventParams) {
    }

    //部分页面打点
    public static void trackPageView(String page, String extras) {
    }

    //页面打点
    public static void trackPageEvent(String event, String extras) {
    }

    //按钮打点
    public static void trackButtonClick(String event, String extras) {
        Map params = new HashMap<>();
        params.put("click_type", "btn_click");
        params.put("event_page", extras);
    }
}
