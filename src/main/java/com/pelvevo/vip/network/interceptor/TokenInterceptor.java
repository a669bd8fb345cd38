/*
 * Retries an HTTP call once with a refreshed token when the reply body signals expiry. All work
 * runs under one lock on the class, so calls through any instance pass one at a time, and the
 * helpers' nested locks re-enter that same monitor. A retried reply is returned without a second
 * expiry check, so refresh is tried at most once per call.
 */
package com.pelvevo.vip.network.interceptor;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.pelvevo.vip.util.Utils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        synchronized (TokenInterceptor.class) {
            Request request = chain.request();
            String token = MMKV.defaultMMKV().decodeString("token");
            // With no stored token the request goes out unchanged and its body is neither read nor
            // rebuilt.
            if (StringUtils.isEmpty(token)) {
                return chain.proceed(request);
            }
            Response originalResponse = chain.proceed(request);
            // string() consumes the body, so any path that returns the original reply must rebuild
            // it around oldBody.
            String oldBody = originalResponse.body().string();
            //token过期
            if (isTokenExpired(oldBody)) {
                // On true the new token is read back from the same key, so the refresh call must
                // have stored it there first.
                if (refreshToken()) {
                    String newToken = MMKV.defaultMMKV().decodeString("token");
                    if (request.body() instanceof FormBody) {
                        FormBody.Builder builder = new FormBody.Builder();
                        FormBody formBody = (FormBody) request.body();
                        int size = formBody.size();
                        for (int i = 0; i < size; i++) {
                            // Only the field named "token" changes, e.g. token=abc&page=2 becomes
                            // token=<new>&page=2; newToken is added as if already encoded.
                            if (formBody.encodedName(i).equals("token")) {
                                builder.addEncoded(formBody.encodedName(i), newToken);
                            } else {
                                builder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                            }
                        }

                        // The header is removed before it is added, leaving a single "bearer"
                        // value.
                        request = chain.request().newBuilder().method(request.method(), builder.build())
                                .removeHeader("Authorization")
                                .addHeader("Authorization", "bearer " + newToken)
                                .build();
                        return chain.proceed(request);
                    } else {
                        // Non-form requests keep their URL and body; only the Authorization header
                        // carries the new token.
                        HttpUrl.Builder builder = request.url().newBuilder();
                        request = chain.request().newBuilder()
                                .method(request.method(), request.body())
                                .url(builder.build())
                                .removeHeader("Authorization")
                                .addHeader("Authorization", "bearer " + newToken)
                                .build();
                        return chain.proceed(request);
                    }
                } else {
                    return originalResponse.newBuilder()
                            .body(ResponseBody.create(oldBody, originalResponse.body().contentType()))
                            .build();
                }
            } else {
                return originalResponse.newBuilder()
                        .body(ResponseBody.create(oldBody, originalResponse.body().contentType()))
                        .build();
            }
        }
    }

    private boolean isTokenExpired(String oldData) {
        if (StringUtils.isEmpty(oldData)) {
            return false;
        }
        synchronized (TokenInterceptor.class) {
            try {
                JsonObject jsonObject = Utils.getGson().fromJson(oldData, new TypeToken<JsonObject>() {}.getType());
                // Only a top-level numeric code equal to 110161 triggers a refresh; a reply with
                // no code passes through untouched.
                return jsonObject != null && jsonObject.has("code") && (jsonObject.get("code").getAsInt() == 110161);
            } catch (RuntimeException e) {
                // A body that is not a JSON object or has a non-numeric code is not an expiry.
                return false;
            }
        }
    }

    private boolean refreshToken() throws IOException {
        synchronized (TokenInterceptor.class) {
            return Utils.getNetworkApi().refreshToken();
        }
    }
}
