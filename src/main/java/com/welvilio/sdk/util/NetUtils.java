package com.welvilio.sdk.util;

import java.net.InetAddress;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The hosts that monitored sockets connected to. */
public final class NetUtils {

    private static final Set<String> ADDRESSES = Collections.synchronizedSet(new LinkedHashSet<String>());

    private NetUtils() {
    }

    public static String hostOf(InetAddress address) {
        return address == null ? null : address.getHostAddress();
    }

    public static void recordAddress(String host) {
        if (host != null) {
            ADDRESSES.add(host);
        }
    }
}
