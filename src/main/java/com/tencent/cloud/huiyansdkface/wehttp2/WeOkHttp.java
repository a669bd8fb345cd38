package com.tencent.cloud.huiyansdkface.wehttp2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The SDK's HTTP client: OkHttp with a base URL, timeouts, optional logging and in-memory cookies.
 */
public class WeOkHttp {

    private final Config config = new Config();
    private OkHttpClient client;

    public Config config() {
        return config;
    }

    public WeReq post(String path) {
        return new WeReq(this, path);
    }

    String url(String path) {
        if (path.startsWith("http")) {
            return path;
        }
        String base = config.baseUrl.endsWith("/") ? config.baseUrl : config.baseUrl + "/";
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    synchronized OkHttpClient http() {
        if (client == null) {
            OkHttpClient.Builder b = new OkHttpClient.Builder()
                    .connectTimeout(config.connect, TimeUnit.SECONDS)
                    .readTimeout(config.read, TimeUnit.SECONDS)
                    .writeTimeout(config.write, TimeUnit.SECONDS);
            if (config.cookies != null) {
                b.cookieJar(config.cookies);
            }
            if (config.log != null && config.log.level != WeLog.Level.NONE && config.log.logger != null) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor(config.log.logger::log);
                logging.setLevel(HttpLoggingInterceptor.Level.valueOf(config.log.level.name()));
                b.addInterceptor(logging);
            }
            client = b.build();
        }
        return client;
    }

    public class Config {
        long connect = 10;
        long read = 10;
        long write = 10;
        WeLog.Builder log;
        CookieJar cookies;
        String baseUrl = "";

        /** Seconds. */
        public Config timeout(long connect, long read, long write) {
            this.connect = connect;
            this.read = read;
            this.write = write;
            return this;
        }

        public Config log(WeLog.Builder log) {
            this.log = log;
            return this;
        }

        public Config cookieMemory() {
            final Map<String, List<Cookie>> store = new HashMap<>();
            cookies = new CookieJar() {
                @Override
                public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
                    List<Cookie> merged = new ArrayList<>(list);
                    List<Cookie> old = store.get(url.host());
                    if (old != null) {
                        for (Cookie c : old) {
                            boolean replaced = false;
                            for (Cookie n : list) {
                                replaced |= n.name().equals(c.name()) && n.domain().equals(c.domain())
                                        && n.path().equals(c.path());
                            }
                            if (!replaced) {
                                merged.add(c);
                            }
                        }
                    }
                    store.put(url.host(), merged);
                }

                @Override
                public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> list = store.get(url.host());
                    return list == null ? new ArrayList<>() : list;
                }
            };
            return this;
        }

        public Config baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }
    }
}
