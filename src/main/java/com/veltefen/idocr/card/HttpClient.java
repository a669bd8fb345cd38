package com.veltefen.idocr.card;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * JSON POSTs of the pass-through read, on their own thread. An answer carrying a session token
 * and data is a step (onProgress: the next command for the card); any other is the end.
 */
public final class HttpClient {

    private HttpClient() {
    }

    public static void post(String url, JSONObject json, ReadCallback callback) {
        post(url, json, null, callback);
    }

    public static void post(final String url, final JSONObject json, final String sessionToken, final ReadCallback callback) {
        new Thread(() -> {
            callback.onStart();
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                if (sessionToken != null) {
                    conn.setRequestProperty("sessionToken", sessionToken);
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(json.toString().getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
                String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                JSONObject answer = new JSONObject(body);
                if (answer.has("sessionToken") && answer.has("data")) {
                    callback.onProgress(answer.getString("sessionToken"), answer.getString("data"));
                } else {
                    callback.onSuccess(body);
                }
            } catch (Exception e) {
                callback.onFailed(String.valueOf(e.getMessage()));
            }
        }).start();
    }
}
