/*
 * Process-wide Retrofit factory: one OkHttp client is built with a disk cache, an offline
 * force-cache step, per-request auth and device headers, optional body logging and BASE_URL header
 * rewriting, then one Retrofit instance bound to AppConfig2.BASE_URL. createService hands out one
 * proxy per service interface from a map, and subscribeRx runs an Observable on the io scheduler,
 * delivers on the main thread and resubscribes once on error. Building the client reads
 * BaseApp.appContext, so the application context must be set before the first getInstance call.
 */
package com.tortetra.android.common.n;

import com.welvilio.sdk.agent.d.a.q_2;
import com.tortetra.android.common.AppConfig2;
import com.tortetra.android.common.AppContext;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.globalbeans.UserInfo;
import com.tortetra.android.common.utils.AppUtils;
import com.tortetra.android.common.utils.DeviceIdManager;
import com.tortetra.android.common.utils.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Base URL handed to Retrofit; a single request can still reach another host through the
     * BASE_URL header that BaseUrlInterceptor rewrites.
     */
    private static String    baseUrl    = AppConfig2.BASE_URL;
    private              Retrofit retrofit;

    /**
     * The instance is created when InstanceHolder is first loaded, that is on the first call here,
     * and the same object is returned afterwards.
     */
    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Passed to retry(), so a failing Observable is subscribed at most twice in total before the
     * observer sees onError.
     */
    private int retryCount = 1;

    /**
     * Keyed by the interface's fully qualified class name and holding the proxy Retrofit created
     * for it.
     */
    private final Map<String, Object> serviceCache = new HashMap<>();

    /**
     * Public, so a caller using new gets a second client with its own Retrofit and service map
     * instead of the shared one from getInstance.
     */
    public ApiClient() {
        initRetrofit();
    }

    private void initRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置缓存文件路径
        File httpCacheDirectory = new File(BaseApp.appContext.getExternalCacheDir(), "pelvevo");
        //设置缓存 50M
        Cache cache = new Cache(httpCacheDirectory, 50 * 1024 * 1024);
        // 创建拦截器
        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Network state is checked before the request is sent, and again after the
                // response arrives.
                Request request = chain.request();
                // 如果没有网络，则启用 FORCE_CACHE
                if (!NetworkUtils.isNetworkConnected()) {
                    // FORCE_CACHE makes OkHttp answer only from the disk cache; with nothing
                    // cached for the URL, OkHttp returns a 504 response instead of going to the
                    // network.
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
                Response originalResponse = chain.proceed(request);
                if (!NetworkUtils.isNetworkConnected()) {
                    int maxAge = 0;
                    originalResponse.newBuilder()
                            .header("Cache-Control", "public, max-age=" + maxAge)
                            .removeHeader("pelvevo")
                            .build();
                } else {
                    // 4周
                    int maxStale = 60 * 60 * 24 * 28;
                    originalResponse.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .removeHeader("pelvevo")
                            .build();
                }
                return originalResponse;
            }
        };
        // The cache holds 50 * 1024 * 1024 = 52,428,800 bytes in the "pelvevo" folder of the
        // external cache dir; interceptors then run in the order added: cache, headers, logging
        // when enabled, base URL.
        builder.cache(cache).addInterceptor(cacheInterceptor);
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            // Looked up on every request, so a token saved after the client was built is used
            // without rebuilding; a null user yields empty auth-token and auth-uuid values.
            UserInfo user = AppContext.getInstance().getUserModule().getUserInfo();
            // addHeader appends rather than replaces, so a header already set by the service
            // interface, such as Content-Type, is sent twice; method and body are carried over
            // unchanged.
            Request build = request.newBuilder()
                    .addHeader("Accept-Encoding", "gzip")
                    .addHeader("platform", "Android")
                    .addHeader("version", AppUtils.getVersionName(BaseApp.appContext))
                    .addHeader("device-token", DeviceIdManager.getInstance().getDeviceId())
                    .addHeader("auth-token", user != null ? user.getUser().getToken() : "")
                    .addHeader("auth-uuid", user != null ? user.getUser().getId() : "")
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .method(request.method(), request.body())
                    .build();
            return chain.proceed(build);
        });
        // Body logging is added only when Logger2 is enabled; because it sits before
        // BaseUrlInterceptor, the logged URL and headers are the ones from before the BASE_URL
        // rewrite.
        if (Logger2.enabled) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Keeps the user token out of the log output while other headers and bodies are still
            // printed.
            logging.redactHeader("auth-token");
            builder.addInterceptor(logging);
        }
        //设置全局url
        builder.addInterceptor(new BaseUrlInterceptor());
        // Each timeout is 30 seconds, and OkHttp may retry a request itself after a connection
        // failure, separately from the Rx retry in subscribeRx.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        // The Retrofit builder returned by q_2.e is given Gson conversion, the RxJava2 call
        // adapter and the static baseUrl.
        Retrofit.Builder retrofitBuilder = q_2.e(new Retrofit.Builder(), com.welvilio.sdk.agent.d.a.p.c(builder))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl);
        retrofit = q_2.c(retrofitBuilder);
    }

    /**
     * Example: the first call for a service interface stores retrofit.create(clazz) under its
     * class name, and every later call returns that same proxy through an unchecked cast.
     */
    public <T> T createService(Class<T> clazz) {
        String name = clazz.getName();
        if (serviceCache.get(name) == null) {
            serviceCache.put(name, retrofit.create(clazz));
        }
        return (T) serviceCache.get(name);
    }

    /**
     * Work and disposal run on the io scheduler and results arrive on the Android main thread, so
     * the observer may update views directly.
     */
    public <T> void subscribeRx(io.reactivex.Observable<T> observable, io.reactivex.observers.DisposableObserver<T> observer) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .retry(retryCount)
                .subscribe(observer);
    }

    /**
     * Holder class that delays building the client until getInstance first touches INSTANCE.
     */
    private static class InstanceHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }
}
