/*
 * Runs a ping through the native library via NativeBridge, loading the library on construction if
 * it is not yet loaded.
 */
package com.welvilio.sdk.common.onlineTools;

import com.welvilio.sdk.util.NativeBridge;

/**
 * 通过 native 库执行 ping 指令
 */
public class PingInstructionTool {

    public PingInstructionTool() {
        if (!NativeBridge.getInstance().isLoaded()) {
            NativeBridge.getInstance().load();
        }
    }

    public PingResultBean ping(String host, int port, int count, boolean useICMP) {
        if (!NativeBridge.getInstance().isLoaded()) {
            // Returns null when the library is still not loaded.
            return null;
        }

        return nativePing(host, port, count, useICMP);
    }

    public native PingResultBean nativePing(String host, int port, int count, boolean useICMP);
}
