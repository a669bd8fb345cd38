package com.welvilio.sdk.agent.network.http;

import com.welvilio.sdk.core.AgentCore;
import com.welvilio.sdk.network.NetworkEvent;
import com.welvilio.sdk.network.NetworkMonitor;
import com.welvilio.sdk.util.TimeUtils;

import java.net.URLConnection;
import java.util.UUID;

/**
 * URL connections the app opens: while the agent runs, the opening is reported to the network
 * monitor as a request start (its timing is not measured; the okhttp instrumentation measures
 * requests), and the connection is handed back unchanged.
 */
public final class UrlConnectionHelper {

    private UrlConnectionHelper() {
    }

    public static URLConnection wrap(URLConnection connection) {
        if (connection != null && AgentCore.get() != null) {
            NetworkMonitor.getInstance().dispatch(new NetworkEvent(UUID.randomUUID().toString(),
                    String.valueOf(connection.getURL()), 0, TimeUtils.elapsedTime(), TimeUtils.currentTime()));
        }
        return connection;
    }
}
