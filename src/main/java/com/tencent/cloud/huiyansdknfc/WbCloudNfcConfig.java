/*
 * Holds six boolean settings in one shared instance; any code that calls getInstance reads and
 * writes the same flags through the plain getters and setters, and every flag starts false until
 * set.
 */
package com.tencent.cloud.huiyansdknfc;

public class WbCloudNfcConfig {
    private boolean checkWarnings;
    private boolean enableLog;
    private boolean sitEnv;
    private boolean ipv6;
    private boolean retCrop;
    private boolean wbUrl;

    /**
     * Private so the holder's instance stays the only one.
     */
    private WbCloudNfcConfig() {
    }

    /**
     * The first call loads InstanceHolder, which the JVM initializes once, creating the instance
     * then; later calls return that same object.
     */
    public static WbCloudNfcConfig getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isCheckWarnings() {
        return checkWarnings;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isIpv6() {
        return ipv6;
    }

    public boolean isRetCrop() {
        return retCrop;
    }

    public boolean isSitEnv() {
        return sitEnv;
    }

    public boolean isWbUrl() {
        return wbUrl;
    }

    public void setCheckWarnings(boolean checkWarnings) {
        this.checkWarnings = checkWarnings;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public void setIpv6(boolean ipv6) {
        this.ipv6 = ipv6;
    }

    public void setRetCrop(boolean retCrop) {
        this.retCrop = retCrop;
    }

    public void setSitEnv(boolean sitEnv) {
        this.sitEnv = sitEnv;
    }

    public void setWbUrl(boolean wbUrl) {
        this.wbUrl = wbUrl;
    }

    private static class InstanceHolder {
        private static final WbCloudNfcConfig instance = new WbCloudNfcConfig();
    }
}
