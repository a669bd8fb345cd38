/*
 * Replaces the HttpsURLConnection default SSL socket factory with one whose sockets are monitored
 * OpenSSL sockets or wrappers. SSL parameters are read by reflection from the wrapped factory, or
 * else taken from SSLParametersImpl's default. Each new socket gets a clone of those parameters,
 * and cipher suite queries go to the wrapped factory. install() does this once; later calls return
 * true.
 */
package com.welvilio.sdk.agent.instrument.network.socket.impl;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import com.android.org.conscrypt.SSLParametersImpl;

import com.welvilio.sdk.util.ReflectUtils;

/**
 * SSLSocketFactory that wraps the default factory and creates monitored sockets
 * with a copy of its SSL parameters.
 */
public final class MonitorSSLSocketFactory extends SSLSocketFactory {

    /**
     * Holds the parameters most recently extracted by any instance. It is the fallback when
     * cloning fails, so a failed clone shares this object instead of copying it.
     */
    private static SSLParametersImpl defaultParameters;
    private SSLSocketFactory delegateFactory;
    private SSLParametersImpl sslParameters;
    private static boolean sslInitialized;

    public MonitorSSLSocketFactory(SSLSocketFactory delegate) {
        super();
        this.delegateFactory = delegate;
        sslParameters = extractParameters(delegate);
    }

    private static SSLParametersImpl extractParameters(SSLSocketFactory delegateFactory) {
        SSLParametersImpl sslParameters = null;
        try {
            // Reads the delegate's field of type SSLParametersImpl. Any reflection failure leaves
            // null and falls through to the default.
            sslParameters = (SSLParametersImpl) ReflectUtils.readField(
                    ReflectUtils.findFieldByType(delegateFactory.getClass(), SSLParametersImpl.class, false),
                    delegateFactory);
        } catch (Throwable inner) {
        }

        if (sslParameters == null) {
            sslParameters = getDefaultParameters();
        }

        // Can still be null if getDefault also failed; each new factory overwrites this static.
        defaultParameters = sslParameters;
        return sslParameters;
    }

    private static SSLParametersImpl cloneParameters(SSLParametersImpl base) {
        try {
            Method method = SSLParametersImpl.class.getDeclaredMethod("clone");
            method.setAccessible(true);
            return (SSLParametersImpl) method.invoke(base);
        } catch (Throwable th) {
            return defaultParameters;
        }
    }

    public static boolean install() {
        // Once installed, returns true without building another factory.
        if (sslInitialized) {
            return sslInitialized;
        }
        final SSLSocketFactory originalSslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        try {
            final MonitorSSLSocketFactory contextfactory = new MonitorSSLSocketFactory(originalSslSocketFactory);
            try {
                // Exercises both the plain creation path and the layered wrapper path before
                // installing. A SocketException is ignored, but any other Throwable skips setting
                // the default and makes install return false.
                Socket socket = contextfactory.createSocket();
                contextfactory.createSocket(socket, "localhost", 6895, true);
            } catch (SocketException ignored) {
            }
            HttpsURLConnection.setDefaultSSLSocketFactory(contextfactory);

            return sslInitialized = true;
        } catch (ThreadDeath death) {
            // ThreadDeath is rethrown so a stopped thread still stops; every other failure is
            // swallowed.
            throw death;
        } catch (Throwable th) {
        }
        return false;
    }

    private static SSLParametersImpl getDefaultParameters() {
        try {
            Method method = SSLParametersImpl.class.getDeclaredMethod("getDefault");
            method.setAccessible(true);
            return (SSLParametersImpl) method.invoke(null);
        } catch (Throwable th) {
        }
        return null;
    }

    @Override
    public Socket createSocket() {
        // Each socket gets its own clone, so changes made on one connection's parameters do not
        // reach another's.
        return new MonitorOpenSSLSocket(cloneParameters(sslParameters));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegateFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegateFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return new MonitorOpenSSLSocket(host, port, cloneParameters(sslParameters));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
        return new MonitorOpenSSLSocket(host, port, localHost, localPort, cloneParameters(sslParameters));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) {
        return new MonitorOpenSSLSocket(host, port, cloneParameters(sslParameters));
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
            InetAddress localAddress, int localPort) {
        return new MonitorOpenSSLSocket(address, port, localAddress, localPort, cloneParameters(sslParameters));
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        // Layers TLS over an existing socket; the wrapper reuses the monitor registered for that
        // socket.
        return new MonitorSSLSocketWrapper(socket, host, port, autoClose, cloneParameters(sslParameters));
    }

}
