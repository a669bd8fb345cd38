/*
 * Bundles a hostname verifier and an SSL socket factory for HTTPS connections, exposing each
 * through a getter.
 */
package com.welvilio.sdk.agent.business.entity;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class SslConfig {
    /**
     * HTTPS校验
     */
    private HostnameVerifier hostnameVerifier;
    /**
     * SSLSocket工厂类,HTTPS访问的时候使用
     */
    private SSLSocketFactory sslSocketFactory;

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }
}
