package com.welvilio.sdk.agent;

import com.welvilio.sdk.core.NetworkManager;

/**
 * APM agent entry the app calls after login: the user id that the APM data from then on is
 * tagged with.
 */
public final class b {

    private b() {
    }

    public static void v(String id) {
        NetworkManager.getInstance().getSessionHolder().userConfig.setUserId(id);
    }
}
