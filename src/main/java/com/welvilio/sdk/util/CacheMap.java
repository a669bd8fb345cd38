package com.welvilio.sdk.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map that keeps at most 100 entries, dropping the oldest. */
public class CacheMap<K, V> extends LinkedHashMap<K, V> {

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > 100;
    }
}
