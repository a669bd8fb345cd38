package com.tencent.cloud.huiyansdkface.wehttp2;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.normal.net.BaseParam;
import com.tencent.cloud.huiyansdkface.wejson.WeJson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One POST of WeOkHttp. The answer is read into the type the callback names (Callback&lt;T&gt;)
 * and reported on the main thread, where the SDK's callbacks go on to its screens.
 */
public class WeReq {

    public enum ErrType { NETWORK, HTTP, SERVER, LOCAL }

    public interface Callback<T> {
        void onStart(WeReq weReq);

        void onFinish();

        void onSuccess(WeReq weReq, T t);

        void onFailed(WeReq weReq, ErrType errType, int code, String msg, IOException e);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final WeOkHttp client;
    private final String url;
    private String body = "{}";

    WeReq(WeOkHttp client, String url) {
        this.client = client;
        this.url = url;
    }

    /** The param's own JSON (toJson). */
    public WeReq body(BaseParam param) {
        body = param.toJson();
        return this;
    }

    /** The param's fields as JSON. */
    public WeReq bodyJson(Object param) {
        body = new WeJson().toJson(param);
        return this;
    }

    public <T> void execute(final Callback<T> callback) {
        final Type type = answerType(callback);
        callback.onStart(this);
        Request request = new Request.Builder().url(client.url(url)).post(RequestBody.create(JSON, body)).build();
        client.http().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> {
                    callback.onFailed(WeReq.this, ErrType.NETWORK, -1, String.valueOf(e.getMessage()), e);
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                Runnable answer;
                try (ResponseBody b = response.body()) {
                    if (!response.isSuccessful() || b == null) {
                        answer = () -> callback.onFailed(WeReq.this, ErrType.HTTP, response.code(), response.message(), null);
                    } else {
                        T t = new WeJson().fromJson(b.string(), type);
                        answer = () -> callback.onSuccess(WeReq.this, t);
                    }
                } catch (IOException | RuntimeException e) {
                    answer = () -> callback.onFailed(WeReq.this, ErrType.LOCAL, -1, String.valueOf(e.getMessage()),
                            e instanceof IOException ? (IOException) e : new IOException(e));
                }
                Runnable reported = answer;
                MAIN.post(() -> {
                    reported.run();
                    callback.onFinish();
                });
            }
        });
    }

    /** T of the Callback&lt;T&gt; the callback's class implements; Object when not named. */
    private static Type answerType(Callback<?> callback) {
        for (Type t : callback.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == Callback.class) {
                return ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
