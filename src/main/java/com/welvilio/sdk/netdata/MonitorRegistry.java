package com.welvilio.sdk.netdata;

import com.welvilio.sdk.agent.engine.network.socket.business.PlainSocketTracer;
import com.welvilio.sdk.util.ReflectUtils;

import java.net.Socket;

/** The stream monitor of a socket whose implementation is a monitored one, or null. */
public final class MonitorRegistry {

    private MonitorRegistry() {
    }

    public static StreamMonitor findMonitor(Socket socket) {
        try {
            Object impl = ReflectUtils.getFieldValue(socket, "impl");
            return impl instanceof PlainSocketTracer ? ((PlainSocketTracer) impl).getMonitor() : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
