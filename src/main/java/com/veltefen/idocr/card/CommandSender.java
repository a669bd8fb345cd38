/*
 * Relays card commands over HTTP in a loop. requestPhotoRead opens the exchange with the device id
 * and read options. Each progress reply's session token is stored in sessionToken and sent with
 * the next postData call. Every progress reply goes through callback.encode, and the encoded text
 * is posted again, so the exchange continues until encode returns an empty string. Request
 * failures and the empty-command message go to callback.onData.
 */
package com.veltefen.idocr.card;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指令透传的 http 请求，保存会话 session 并循环发送指令
 */
public class CommandSender {

    /**
     * Created lazily in getInstance without locking; obtain it only through getInstance.
     */
    public static CommandSender instance;

    /**
     * Set here only from onProgress replies and attached to every postData request, so each
     * request carries the token of the latest reply.
     */
    public String sessionToken;

    public static CommandSender getInstance() {
        if (instance == null) {
            instance = new CommandSender();
        }
        return instance;
    }

    public final void postData(final String url, String data, final Callback2 callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(url, json, sessionToken, new ReadCallback() {
            @Override
            public void onStart() {
                callback.reset();
            }

            @Override
            public void onSuccess(String res) {
                // A reply delivered through onSuccess carries no next command and is passed to
                // callback.onError.
                callback.onError(res);
            }

            @Override
            public void onProgress(String sessionToken, String res) {

                CommandSender.this.sessionToken = sessionToken;

                String resx = callback.encode(res);
                if (TextUtils.isEmpty(resx)) {
                    callback.onData("指令返回为空");
                } else {
                    // Each non-empty encoded reply becomes the next request body, so the recursion
                    // ends only when encode returns empty or a request fails.
                    postData(url, resx, callback);
                }
            }

            @Override
            public void onFailed(String msg) {
                callback.onData(msg);
            }
        });
    }

    public void requestPhotoRead(final String url, String deviceno, final Callback2 callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", deviceno);
            json.put("readLen", "80");
            json.put("readPhoto", AppConfig2.photoEnabled ? "02" : "01");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The opening request carries no session token; the token from its first progress reply is
        // stored before postData takes over the loop.
        HttpClient.post(url, json,  new ReadCallback() {
            @Override
            public void onStart() {
                callback.reset();
            }

            @Override
            public void onSuccess(String res) {

            }

            @Override
            public void onProgress(String sessionToken, String res) {

                CommandSender.this.sessionToken = sessionToken;

                postData(url, callback.encode(res), callback);
            }

            @Override
            public void onFailed(String msg) {
                callback.onData(msg);
            }
        });
    }
}
