package com.welvilio.sdk.timing.callback;

/** Hears that the agent began a new session (the app came back after a long time away). */
public interface SessionRefreshListener {
    void onSessionRefresh();
}
