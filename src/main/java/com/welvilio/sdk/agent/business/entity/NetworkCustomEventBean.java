package com.welvilio.sdk.agent.business.entity;

/** Request methods the online tools send. */
public class NetworkCustomEventBean {

    public enum HttpMethod {
        GET, POST;

        public String value() {
            return name();
        }
    }
}
