package com.welvilio.sdk.view;

/** The owner of a page load filter: converts its times and hears when a page load ends. */
public interface ViewLoadCallback {

    long toLocalTime(long time);

    void onViewLoadEnd(boolean ended);
}
