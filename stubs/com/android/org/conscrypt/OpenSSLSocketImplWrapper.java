/*
 * Compile-only shape of a hidden Android platform class (not in the SDK's android.jar); on a
 * device the platform's own class is loaded instead. Stands in for the platform's conscrypt
 * SSL layer over an existing socket.
 */
package com.android.org.conscrypt;

import java.io.IOException;
import java.net.Socket;

public class OpenSSLSocketImplWrapper extends OpenSSLSocketImpl {

    protected OpenSSLSocketImplWrapper(Socket socket, String hostname, int port, boolean autoClose,
                                       SSLParametersImpl sslParameters) throws IOException {
        super(sslParameters);
    }
}
