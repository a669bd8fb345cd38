/*
 * Stand-in for the Authing Java SDK (cn.authing.core): one prepared request to the sign-in
 * service. A 2xx answer is read into the result; any other answer becomes an ErrorInfo from its
 * {"code","message"} body (or the HTTP status), a failed connection one with code -1.
 */
package cn.authing.core.http;

import androidx.annotation.NonNull;

import cn.authing.core.graphql.GraphQLResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpCall<T> {

    /** Reads a successful answer's JSON body. */
    public interface Parser<T> {
        T parse(JSONObject body) throws JSONException;
    }

    private final OkHttpClient client;
    private final Request request;
    private final Parser<T> parser;

    public HttpCall(OkHttpClient client, Request request, Parser<T> parser) {
        this.client = client;
        this.request = request;
        this.parser = parser;
    }

    /** A call without a request (no service address) fails at once. */
    public void enqueue(Callback<T> callback) {
        if (request == null) {
            callback.onFailure(new GraphQLResponse.ErrorInfo(-1, "no sign-in service address"));
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailure(new GraphQLResponse.ErrorInfo(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                T result;
                GraphQLResponse.ErrorInfo error;
                try (ResponseBody body = response.body()) {
                    String text = body == null ? "" : body.string();
                    if (response.isSuccessful()) {
                        result = parser.parse(new JSONObject(text));
                        error = null;
                    } else {
                        result = null;
                        error = errorOf(response.code(), text);
                    }
                } catch (IOException | JSONException e) {
                    result = null;
                    error = new GraphQLResponse.ErrorInfo(-1, "bad answer: " + e.getMessage());
                }
                if (error == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }

    private static GraphQLResponse.ErrorInfo errorOf(int status, String text) {
        try {
            JSONObject json = new JSONObject(text);
            return new GraphQLResponse.ErrorInfo(json.optInt("code", status), json.optString("message", text));
        } catch (JSONException e) {
            return new GraphQLResponse.ErrorInfo(status, text);
        }
    }
}
