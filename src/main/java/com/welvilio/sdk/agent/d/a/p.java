package com.welvilio.sdk.agent.d.a;

import com.welvilio.sdk.agent.instrument.network.okhttp.impl.NetworkInterceptor;
import com.welvilio.sdk.agent.instrument.network.okhttp.impl.TransactionRegistry;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttp hooks: the clients the app builds are monitored (each call gets a transaction of the
 * agent as its event listener, and the network interceptor reads its headers); calls are made
 * as asked.
 */
public final class p {

    private p() {
    }

    public static OkHttpClient c(OkHttpClient.Builder builder) {
        return monitored(builder).build();
    }

    public static OkHttpClient h() {
        return monitored(new OkHttpClient.Builder()).build();
    }

    public static Call k(OkHttpClient client, Request request) {
        return client.newCall(request);
    }

    private static OkHttpClient.Builder monitored(OkHttpClient.Builder builder) {
        for (Interceptor interceptor : builder.networkInterceptors()) {
            if (interceptor instanceof NetworkInterceptor) {
                return builder;
            }
        }
        return builder.eventListenerFactory(TransactionRegistry::create).addNetworkInterceptor(new NetworkInterceptor());
    }
}
