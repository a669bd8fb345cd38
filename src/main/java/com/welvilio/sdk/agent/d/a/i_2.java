package com.welvilio.sdk.agent.d.a;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/** Gson hooks: parse or write as Gson does (its exceptions pass through) and record the time. */
public final class i_2 {

    private i_2() {
    }

    public static <T> T e(Gson gson, String json, Class<T> type) {
        long start = SystemClock.uptimeMillis();
        T result = gson.fromJson(json, type);
        ApmRecorder.since("json.parse", type.getName(), start);
        return result;
    }

    public static <T> T f(Gson gson, String json, Type type) {
        long start = SystemClock.uptimeMillis();
        T result = gson.fromJson(json, type);
        ApmRecorder.since("json.parse", type.toString(), start);
        return result;
    }

    public static <T> T c(Gson gson, JsonElement json, Class<T> type) {
        long start = SystemClock.uptimeMillis();
        T result = gson.fromJson(json, type);
        ApmRecorder.since("json.parse", type.getName(), start);
        return result;
    }

    public static String k(Gson gson, Object src) {
        long start = SystemClock.uptimeMillis();
        String json = gson.toJson(src);
        ApmRecorder.since("json.write", src == null ? "null" : src.getClass().getName(), start);
        return json;
    }
}
