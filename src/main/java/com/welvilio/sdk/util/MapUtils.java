package com.welvilio.sdk.util;

import android.os.SystemClock;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Header map helpers of the network monitor and the online tools. */
public final class MapUtils {

    /** Response headers as text, one "name: value" line each. */
    public static final class HeaderInfo {
        public String content;
    }

    private MapUtils() {
    }

    /** One value per name: a repeated header's values joined with commas. */
    public static Map<String, String> flatten(Map<String, List<String>> multimap) {
        if (multimap == null) {
            return null;
        }
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : multimap.entrySet()) {
            result.put(e.getKey(), e.getValue() == null ? null : String.join(",", e.getValue()));
        }
        return result;
    }

    public static Map<String, String> toStringMap(Map<String, Object> map) {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            result.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return result;
    }

    /** Milliseconds a lookup of the host takes (0 when it fails). */
    public static int getHostLookupTime(String host) {
        long start = SystemClock.elapsedRealtime();
        try {
            InetAddress.getAllByName(host);
        } catch (Exception e) {
            return 0;
        }
        return (int) (SystemClock.elapsedRealtime() - start);
    }

    /** The status line (the null name) is left out. */
    public static HeaderInfo parseHeaders(Map<String, List<String>> headers) {
        HeaderInfo info = new HeaderInfo();
        StringBuilder text = new StringBuilder();
        Map<String, String> flat = flatten(headers);
        if (flat != null) {
            for (Map.Entry<String, String> e : flat.entrySet()) {
                if (e.getKey() != null) {
                    text.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
                }
            }
        }
        info.content = text.toString();
        return info;
    }
}
