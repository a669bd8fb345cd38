/*
 * Records the request and response headers of an okhttp call into the NetworkTransaction
 * registered for that call. It also binds the transaction to the socket of the current connection,
 * so socket monitors can attribute traffic to it. The call is keyed by its identity hash and
 * looked up in TransactionRegistry. When no transaction is registered, the request passes through
 * untouched. Request headers are merged into the transaction's map and rendered as text. After
 * proceeding, response headers are flattened into a map and stored along with their text form.
 */
package com.welvilio.sdk.agent.instrument.network.okhttp.impl;

import com.welvilio.sdk.agent.engine.network.socket.business.NetworkSocketTracer;
import com.welvilio.sdk.agent.engine.network.socket.business.PlainSocketTracer;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.util.MapUtils;
import com.welvilio.sdk.util.ReflectUtils;
import com.welvilio.sdk.netdata.NetworkTransaction;

import java.io.IOException;
import java.net.Socket;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The transaction is read and bound to the socket before the request is forwarded, and
        // the response is always returned even if recording fails.
        int hashCode = 0;
        // If chain.call() throws, the key stays 0 and the registry lookup below runs with 0.
        try {
            hashCode = System.identityHashCode(chain.call());
        } catch (Throwable throwable) {

        }
        NetworkTransaction transaction = null;
        try {
            transaction = TransactionRegistry.find(hashCode);
            if (transaction != null) {
                if (chain.request() != null) {
                    // 解析请求头
                    Headers headers = chain.request().headers();
                    if (headers != null && headers.size() > 0) {
                        Request request = chain.request();
                        try {
                            Headers okHeaders = request.headers();
                            if (okHeaders != null) {
                                // Reuses the transaction's existing header map, so earlier entries
                                // stay. A new LinkedHashMap is attached only when none exists, and
                                // it keeps insertion order for the text built below.
                                Map<String, String> requestHeaders = transaction.requestHeaders;
                                if (requestHeaders == null) {
                                    requestHeaders = new LinkedHashMap<String, String>();
                                    transaction.attachHeaderMap(requestHeaders);
                                }
                                for (String key : okHeaders.names()) {
                                    // For a repeated header name, okhttp's get returns the last
                                    // value, so only one value per name is stored.
                                    requestHeaders.put(key, okHeaders.get(key));
                                }
                                transaction.updateHeaders(requestHeaders);

                                // The text comes from the merged map, so it can include keys added
                                // before this call. Each entry becomes one line such as "Host:
                                // a.b" followed by a newline.
                                Iterator<String> it = requestHeaders.keySet().iterator();
                                StringBuilder header = new StringBuilder();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    header.append(key).append(": ").append(requestHeaders.get(key)).append("\n");
                                }
                                transaction.setRequestHeaderText(header.toString());
                            }
                        } catch (Throwable throwable) {
                            LoggerFactory.getLogger().error("parse request failed:", throwable);
                        }
                    }
                }

                // 将请求数据绑定到socket监控
                if (transaction != null && chain != null && chain.connection() != null) {
                    final Socket socket = chain.connection().socket();
                    if (socket != null && transaction != null) {
                        try {
                            // Monitored SSL sockets take the transaction directly. For any other
                            // socket, the plain socket implementation is reached by reflection.
                            if (socket instanceof NetworkSocketTracer) {
                                ((NetworkSocketTracer) socket).setTransaction(transaction);
                            } else {
                                Object socketImpl = null;
                                try {
                                    // First tries the impl of a wrapped socket held in the
                                    // "socket" field. If that throws or yields null, it falls back
                                    // to this socket's own "impl" field.
                                    socketImpl = ReflectUtils.getFieldValue(ReflectUtils.getFieldValue(socket, "socket"), "impl");
                                } catch (Throwable throwable) {
                                }
                                if (socketImpl == null) {
                                    socketImpl = ReflectUtils.getFieldValue(socket, "impl");
                                }
                                // Only an impl that is a PlainSocketTracer can take the
                                // transaction; any other impl stays unbound.
                                if (socketImpl instanceof PlainSocketTracer) {
                                    PlainSocketTracer tracer = (PlainSocketTracer) socketImpl;
                                    tracer.setTransaction(transaction);
                                }
                            }
                        } catch (Throwable throwable) {
                            LoggerFactory.getLogger().error("network error: " + throwable);
                        }
                    }
                }

            }
        } catch (Throwable throwable) {
            LoggerFactory.getLogger().error("networkInterception" + ":" + throwable);
        }

        // Runs outside every try, so an IOException from the network reaches the caller and no
        // response headers are recorded.
        Response response = chain.proceed(chain.request());
        try {
            if (transaction != null) {
                if (response.headers() != null && response.headers().size() > 0) {
                    // toMultimap groups values for repeated names into lists, and MapUtils.flatten
                    // turns that into a map with one string per name, which replaces the
                    // transaction's response map.
                    Map<String, String> headers = MapUtils.flatten(response.headers().toMultimap());
                    if (headers != null) {
                        transaction.responseHeaders = headers;
                        transaction.setResponseHeaderText(response.headers().toString());
                    }
                }
            }
        } catch (Throwable throwable) {
            LoggerFactory.getLogger().error("networkInterception" + ":" + throwable);
        }

        return response;
    }

}
