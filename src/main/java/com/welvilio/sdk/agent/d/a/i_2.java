package com.welvilio.sdk.agent.d.a;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/** Gson hooks: parse or write as Gson does (its exceptions pass through), traced. */
public final class i_2 {

    private i_2() {
    }

    public static <T> T e(Gson gson, String json, Class<T> type) {
        Trace.dispatch(Trace.begin(Trace.JSON, "fromJson " + type.getName()));
        try {
            return gson.fromJson(json, type);
        } finally {
            Trace.end(Trace.JSON);
        }
    }

    public static <T> T f(Gson gson, String json, Type type) {
        Trace.dispatch(Trace.begin(Trace.JSON, "fromJson " + type));
        try {
            return gson.fromJson(json, type);
        } finally {
            Trace.end(Trace.JSON);
        }
    }

    public static <T> T c(Gson gson, JsonElement json, Class<T> type) {
        Trace.dispatch(Trace.begin(Trace.JSON, "fromJson " + type.getName()));
        try {
            return gson.fromJson(json, type);
        } finally {
            Trace.end(Trace.JSON);
        }
    }

    public static String k(Gson gson, Object src) {
        Trace.dispatch(Trace.begin(Trace.JSON, "toJson " + (src == null ? "null" : src.getClass().getName())));
        String json = gson.toJson(src);
        Trace.end(Trace.JSON);
        return json;
    }
}
