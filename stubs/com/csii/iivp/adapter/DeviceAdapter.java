/*
 * Stand-in for the CSII device adapter (com.csii.iivp.adapter). This device is not a CSII
 * terminal, so it has no serial number.
 */
package com.csii.iivp.adapter;

public final class DeviceAdapter {

    private static final DeviceAdapter INSTANCE = new DeviceAdapter();

    public static DeviceAdapter getInstance() {
        return INSTANCE;
    }

    /** The terminal's serial number, or null on a device that is not a terminal. */
    public String getSerialNo() {
        return null;
    }
}
