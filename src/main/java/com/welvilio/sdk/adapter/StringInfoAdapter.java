package com.welvilio.sdk.adapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A custom event's info text: written as JSON when it is JSON (an object or array), else as a
 * string; read back from either form as text.
 */
public final class StringInfoAdapter extends com.google.gson.TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        String text = value == null ? "" : value.trim();
        if (text.startsWith("{") || text.startsWith("[")) {
            try {
                Streams.write(JsonParser.parseString(text), out);
                return;
            } catch (RuntimeException notJson) {
                // written as a string below
            }
        }
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.STRING) {
            return in.nextString();
        }
        JsonElement element = JsonParser.parseReader(in);
        return element.isJsonNull() ? null : element.toString();
    }
}
