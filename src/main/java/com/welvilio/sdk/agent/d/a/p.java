package com.welvilio.sdk.agent.d.a;

import android.os.SystemClock;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** OkHttp hooks: build the client (timed) and create calls (recorded). */
public final class p {

    private p() {
    }

    public static OkHttpClient c(OkHttpClient.Builder builder) {
        long start = SystemClock.uptimeMillis();
        OkHttpClient client = builder.build();
        ApmRecorder.since("network.client", "OkHttpClient", start);
        return client;
    }

    public static OkHttpClient h() {
        long start = SystemClock.uptimeMillis();
        OkHttpClient client = new OkHttpClient();
        ApmRecorder.since("network.client", "OkHttpClient", start);
        return client;
    }

    public static Call k(OkHttpClient client, Request request) {
        ApmRecorder.mark("network.call", request.method() + " " + request.url());
        return client.newCall(request);
    }
}
