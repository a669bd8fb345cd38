/*
 * Holds two strings as a pair. The fields are public, so their values can change after
 * construction.
 */
package com.elsavia.tjmsdk.ble.entity;

public class DevicePair {
    public String first;
    public String second;

    public DevicePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
