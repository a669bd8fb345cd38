/*
 * Keeps one shared AgentCore behind a lock along with the SDK's version strings. setCore replaces
 * the core for all threads, and isCoreMissing and getCore read it under the same lock.
 */
package com.welvilio.sdk.agent;

import com.welvilio.sdk.agent.internal.annotation.AgentAnnotation;
import com.welvilio.sdk.core.AgentCore;

@AgentAnnotation(activity = true, webview = true, isHap = false, version = SdkHolder.VERSION, click = true)
public class SdkHolder {

    /**
     * Every read and write of core is synchronized on this object, so a core set on one thread is
     * visible to getCore on another.
     */
    private static final Object lock = new Object();
    private static AgentCore core;
    static AgentCore getCore() {
        synchronized (lock) {
            return core;
        }
    }

    public static String versionName = "Null";
    public static String buildTime = "20240514 15:50";
    public static String buildId = "2024011801";
    public static String getVersionName(){
        return versionName;
    }

    public static boolean isCoreMissing() {
        synchronized (lock) {
            return core == null;
        }
    }

    public static void setCore(AgentCore core) {
        synchronized (lock) {
            SdkHolder.core = core;
        }
    }

    /**
     * This must remain a compile-time constant because the class annotation reads it. getVersion
     * returns the same value.
     */
    static final String VERSION = "8.13.3";

    public static String getVersion() {
        return VERSION;
    }
}
