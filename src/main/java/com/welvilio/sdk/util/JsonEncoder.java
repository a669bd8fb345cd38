package com.welvilio.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

/** JSON and small text helpers of the SDK. */
public final class JsonEncoder {

    private static final Gson GSON = new Gson();

    private JsonEncoder() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static Object decode(String json, Class<?> type) {
        return GSON.fromJson(json, type);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** A duration in milliseconds as the microseconds that events carry. */
    public static int msToMicros(long ms) {
        return (int) (ms * 1000L);
    }

    /** "(message)" and "#viewId" after a method name, each only when present. */
    public static String formatSuffix(String message, String viewId) {
        return (TextUtils.isEmpty(message) ? "" : "(" + message + ")") + (TextUtils.isEmpty(viewId) ? "" : "#" + viewId);
    }

    /** The app's files folder, or null before the agent knows the app. */
    public static String getStoragePath() {
        Context context = AppContext.getContext();
        return context == null ? null : context.getFilesDir().getPath();
    }
}
