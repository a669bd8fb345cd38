package com.welvilio.sdk.agent.d.a;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** Retrofit.Builder hooks: e sets the client, c builds. */
public final class q_2 {

    private q_2() {
    }

    public static Retrofit.Builder e(Retrofit.Builder builder, OkHttpClient client) {
        return builder.client(client);
    }

    public static Retrofit c(Retrofit.Builder builder) {
        return builder.build();
    }
}
