package com.welvilio.sdk.agent.d.a;

import android.os.SystemClock;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** Retrofit.Builder hooks: e sets the client, c builds (timed). */
public final class q_2 {

    private q_2() {
    }

    public static Retrofit.Builder e(Retrofit.Builder builder, OkHttpClient client) {
        return builder.client(client);
    }

    public static Retrofit c(Retrofit.Builder builder) {
        long start = SystemClock.uptimeMillis();
        Retrofit retrofit = builder.build();
        ApmRecorder.since("network.retrofit", retrofit.baseUrl().toString(), start);
        return retrofit;
    }
}
