package com.welvilio.sdk.agent.d.a;

import com.welvilio.sdk.agent.network.http.UrlConnectionHelper;

import java.net.URLConnection;

/** URL.openConnection() hook: the connection goes through the agent's URL connection monitor. */
public final class k {

    private k() {
    }

    public static URLConnection t(URLConnection connection) {
        return UrlConnectionHelper.wrap(connection);
    }
}
