package com.tortetra.android.common.n;

import android.text.TextUtils;

import com.tortetra.android.common.AppConfig2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Strips the custom BASE_URL header before sending and puts its value in place of the app's base
 * URL (AppConfig2.BASE_URL); requests without it pass through unchanged.
 */
public class BaseUrlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = null;
        //获取请求的 header 中的 BASE_URL 自定义标识
        String urlnameString = request.header("BASE_URL");
        // Empty or missing header leaves the request as is.
        if (!TextUtils.isEmpty(urlnameString)) {
            builder = request.newBuilder();
            builder.removeHeader("BASE_URL");

            String urlString = request.url().toString();
            urlString = urlString.replace(AppConfig2.BASE_URL, urlnameString);
            //把新的URL赋值给request
            builder.url(urlString);
        }

        // Falls back to the original request when no header was found.
        return chain.proceed(builder == null ? request : builder.build());
    }
}
