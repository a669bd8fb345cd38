package com.tencent.cloud.huiyansdkface.wejson;

import com.google.gson.Gson;

/**
 * JSON of the SDK's requests and answers, by public field names.
 */
public class WeJson {

    private static final Gson GSON = new Gson();

    public String toJson(Object o) {
        return GSON.toJson(o);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public <T> T fromJson(String json, java.lang.reflect.Type type) {
        return GSON.fromJson(json, type);
    }
}
