package com.welvilio.sdk.agent.system;

import com.welvilio.sdk.netdata.RequestData;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * The error code of a failed request, kept in the request data's errorCode: 1 unknown host,
 * 2 connection refused, 3 timeout, 5 SSL, 6 other I/O, 0 anything else.
 */
public final class ExceptionReporter {

    private ExceptionReporter() {
    }

    public static void recordErrorCode(Throwable e, RequestData data) {
        int code = 0;
        if (e instanceof UnknownHostException) {
            code = 1;
        } else if (e instanceof ConnectException) {
            code = 2;
        } else if (e instanceof SocketTimeoutException) {
            code = 3;
        } else if (e instanceof SSLException) {
            code = 5;
        } else if (e instanceof java.io.IOException) {
            code = 6;
        }
        data.errorCode = code;
    }
}
