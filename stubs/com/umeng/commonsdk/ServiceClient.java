/*
 * Part of the UMeng stand-in (not a UMeng class): sends what the push and analytics SDKs get to
 * the UMeng services, which can't be had here; their stand-ins (in the backend stand-in) record it.
 * The services' address is the setting app.umeng.url; without it nothing is sent and the answer is
 * a failure. Form fields are posted with the app key on a background thread; the answer (HTTP 2xx
 * or not, with its message) is handed back on the main thread.
 */
package com.umeng.commonsdk;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ServiceClient {

    public interface Answer {
        void onAnswer(boolean success, String message);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private ServiceClient() {
    }

    /** fields: name, value, name, value, ... */
    public static void post(String path, Answer answer, String... fields) {
        String base = System.getProperty("app.umeng.url");
        Handler main = new Handler(Looper.getMainLooper());
        if (base == null || base.isEmpty()) {
            main.post(() -> answer.onAnswer(false, "no UMeng service address (app.umeng.url)"));
            return;
        }
        FormBody.Builder form = new FormBody.Builder().add("appkey", String.valueOf(UMConfigure.appKey));
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], String.valueOf(fields[i + 1]));
        }
        CLIENT.newCall(new Request.Builder().url(base + path).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                main.post(() -> answer.onAnswer(false, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                boolean ok = response.isSuccessful();
                String message = ok ? "ok" : "HTTP " + response.code();
                response.close();
                main.post(() -> answer.onAnswer(ok, message));
            }
        });
    }
}
