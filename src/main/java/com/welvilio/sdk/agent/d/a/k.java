package com.welvilio.sdk.agent.d.a;

import java.net.URLConnection;

/** URL.openConnection() hook: records the URL and hands the connection back. */
public final class k {

    private k() {
    }

    public static URLConnection t(URLConnection connection) {
        ApmRecorder.mark("network.open", String.valueOf(connection.getURL()));
        return connection;
    }
}
