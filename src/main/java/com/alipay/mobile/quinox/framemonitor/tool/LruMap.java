/*
 * Size-capped LinkedHashMap. After each insertion LinkedHashMap calls removeEldestEntry, which
 * drops the head entry once size exceeds maxItemCount. Access order is never enabled, so the head
 * is the oldest inserted key.
 */
package com.alipay.mobile.quinox.framemonitor.tool;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Dscription 删除最老缓存实现
 */
public final class LruMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxItemCount;

    public LruMap(int maxItemCount) {
        this(maxItemCount, maxItemCount);
    }
    private LruMap(int maxItemCount, int initialCapacity) {
        super(initialCapacity);
        // The public constructor passes the cap as the initial capacity, so only a negative cap
        // can fail here.
        if (maxItemCount < 0 || initialCapacity > maxItemCount) {
            throw new IllegalArgumentException("maxItemCount = " + maxItemCount + ", initialCapacity = " + initialCapacity);
        }
        this.maxItemCount = maxItemCount;
    }

    /**
     * 删除最老的元素
     *
     * @param eldest 最老的元素
     */
    @Override
    protected final boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Example: with maxItemCount 2, a third distinct put makes size 3, so the first inserted
        // entry is removed.
        return size() > maxItemCount;
    }
}
