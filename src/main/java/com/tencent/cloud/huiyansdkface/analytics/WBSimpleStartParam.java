package com.tencent.cloud.huiyansdkface.analytics;

/**
 * Start settings of an analytics session.
 */
public class WBSimpleStartParam {

    public final String appId;
    public final String agentId;
    public final String url;
    public final String subAppId;
    public final String unionId;
    public final String appVersion;
    public final boolean enableWAService;
    public final boolean logEnable;

    private WBSimpleStartParam(Builder b) {
        appId = b.appId;
        agentId = b.agentId;
        url = b.url;
        subAppId = b.subAppId;
        unionId = b.unionId;
        appVersion = b.appVersion;
        enableWAService = b.enableWAService;
        logEnable = b.logEnable;
    }

    public static class Builder {
        private final String appId;
        private final String agentId;
        private final String url;
        private String subAppId;
        private String unionId;
        private String appVersion;
        private boolean enableWAService;
        private boolean logEnable;

        public Builder(String appId, String agentId, String url) {
            this.appId = appId;
            this.agentId = agentId;
            this.url = url;
        }

        public Builder setSubAppId(String subAppId) {
            this.subAppId = subAppId;
            return this;
        }

        public Builder setUnionId(String unionId) {
            this.unionId = unionId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setEnableWAService(boolean enable) {
            this.enableWAService = enable;
            return this;
        }

        public Builder setLogEnable(boolean enable) {
            this.logEnable = enable;
            return this;
        }

        public WBSimpleStartParam build() {
            return new WBSimpleStartParam(this);
        }
    }
}
