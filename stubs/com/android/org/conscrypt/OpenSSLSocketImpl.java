/*
 * Compile-only shape of a hidden Android platform class (not in the SDK's android.jar); on a
 * device the platform's own class is loaded instead. Stands in for the platform's conscrypt
 * SSL socket; none of its methods work here.
 */
package com.android.org.conscrypt;

import java.net.InetAddress;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public class OpenSSLSocketImpl extends SSLSocket {

    protected final SSLParametersImpl sslParameters;

    protected OpenSSLSocketImpl(SSLParametersImpl sslParameters) {
        this.sslParameters = sslParameters;
    }

    protected OpenSSLSocketImpl(String host, int port, SSLParametersImpl sslParameters) {
        this(sslParameters);
    }

    protected OpenSSLSocketImpl(InetAddress address, int port, SSLParametersImpl sslParameters) {
        this(sslParameters);
    }

    protected OpenSSLSocketImpl(String host, int port, InetAddress clientAddress, int clientPort,
                                SSLParametersImpl sslParameters) {
        this(sslParameters);
    }

    protected OpenSSLSocketImpl(InetAddress address, int port, InetAddress clientAddress, int clientPort,
                                SSLParametersImpl sslParameters) {
        this(sslParameters);
    }

    private static UnsupportedOperationException platformOnly() {
        return new UnsupportedOperationException("platform conscrypt class; compile-only shape");
    }

    @Override
    public String[] getSupportedCipherSuites() {
        throw platformOnly();
    }

    @Override
    public String[] getEnabledCipherSuites() {
        throw platformOnly();
    }

    @Override
    public void setEnabledCipherSuites(String[] suites) {
        throw platformOnly();
    }

    @Override
    public String[] getSupportedProtocols() {
        throw platformOnly();
    }

    @Override
    public String[] getEnabledProtocols() {
        throw platformOnly();
    }

    @Override
    public void setEnabledProtocols(String[] protocols) {
        throw platformOnly();
    }

    @Override
    public SSLSession getSession() {
        throw platformOnly();
    }

    @Override
    public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
        throw platformOnly();
    }

    @Override
    public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
        throw platformOnly();
    }

    @Override
    public void startHandshake() {
        throw platformOnly();
    }

    @Override
    public void setUseClientMode(boolean mode) {
        throw platformOnly();
    }

    @Override
    public boolean getUseClientMode() {
        throw platformOnly();
    }

    @Override
    public void setNeedClientAuth(boolean need) {
        throw platformOnly();
    }

    @Override
    public boolean getNeedClientAuth() {
        throw platformOnly();
    }

    @Override
    public void setWantClientAuth(boolean want) {
        throw platformOnly();
    }

    @Override
    public boolean getWantClientAuth() {
        throw platformOnly();
    }

    @Override
    public void setEnableSessionCreation(boolean flag) {
        throw platformOnly();
    }

    @Override
    public boolean getEnableSessionCreation() {
        throw platformOnly();
    }
}
