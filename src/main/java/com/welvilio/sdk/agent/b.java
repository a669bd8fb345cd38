package com.welvilio.sdk.agent;

/**
 * APM agent entry the app calls after login: the user id that later APM data is tagged with.
 */
public final class b {

    private static volatile String userId;

    private b() {
    }

    public static void v(String id) {
        userId = id;
    }
}
