/*
 * Converts between JSON text and objects, mostly for replies that carry their payload in a "data"
 * field and a message in "msg". org.json picks out the field; each object is then built by passing
 * a new Gson, the text or element and the class to i_2.e or i_2.c, and toJson goes the other way
 * through i_2.k. Methods report failure in different ways: null, an empty list, "" or an uncaught
 * exception.
 */
package com.tortetra.android.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * 通过Json字符串直接转换成实体，或者转换成List<Entity>格式数组
     *
     * @param jsonStr Json字符串
     * @param clazz   实体类型
     * @param <T>     Entity实体
     * @return 返回实体类，或者List<实体>
     */
    public static <T> T fromJson(String jsonStr, Class<T> clazz) {
        Gson gson = new Gson();
        return com.welvilio.sdk.agent.d.a.i_2.e(gson, jsonStr, clazz);
    }

    public static <T> T fromDataField(String jsonStr, Class<T> clazz) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            // "data" must be an object; if the text is not JSON, or the field is missing or of
            // another type, the caught JSONException leads to null.
            JSONObject entity = jsonObject.getJSONObject("data");
            T t = fromJson(com.welvilio.sdk.agent.d.a.m.c(entity), clazz);
            // Primitives.wrap maps a primitive class such as int.class to Integer.class, so the
            // cast also works for primitive classes.
            return Primitives.wrap(clazz).cast(t);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getDataField(String jsonStr) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            // A nested object or array comes back as its JSON text.
            return jsonObject.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /** The answer's "msg"; "" when there is none. */
    public static String parseMessage(String jsonStr) {
        try {
            // optString turns a msg that is not a string, such as 5, into "5".
            return new JSONObject(jsonStr).optString("msg");
        } catch (JSONException e) {
            return "";
        }
    }

    public static <T> T fromJsonOrNull(String jsonStr, Class<T> clazz) {
        Gson gson = new Gson();
        try {
            return com.welvilio.sdk.agent.d.a.i_2.e(gson, jsonStr, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> fromDataArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("data");
            JsonParser parser = new JsonParser();
            // The org.json array is turned back into text and reparsed with Gson so that each
            // element can be mapped; {"data":[{...},{...}]} gives a two-item list.
            JsonArray Jarray = parser.parse(String.valueOf(array)).getAsJsonArray();
            for (JsonElement obj : Jarray) {
                Gson gson = new Gson();
                T cse = com.welvilio.sdk.agent.d.a.i_2.c(gson, obj, clazz);
                list.add(cse);
            }
        } catch (JSONException e) {
            // A JSONException can only occur before any element is added, so the list comes back
            // empty.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 转换List<Entity>格式数组
     *
     * @param json
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        JsonParser parser = new JsonParser();
        // Nothing is caught here: text that is not a top-level JSON array makes getAsJsonArray
        // throw.
        JsonArray Jarray = parser.parse(json).getAsJsonArray();
        for (JsonElement obj : Jarray) {
            Gson gson = new Gson();
            T cse = com.welvilio.sdk.agent.d.a.i_2.c(gson, obj, clazz);
            list.add(cse);
        }
        return list;
    }


    /**
     * 对象转换成Json字符串
     *
     * @return Json字符串
     */
    public static String toJson(Object object) {
        Gson gson = new Gson();
        return com.welvilio.sdk.agent.d.a.i_2.k(gson, object);
    }
}
