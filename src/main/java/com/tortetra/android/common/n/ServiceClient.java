/*
 * Per-interface Retrofit client: each instance owns an OkHttp stack (a 50 MB cache in the
 * "xinhuawang" folder, an offline force-cache step, auth and device headers, optional body
 * logging, BASE_URL header rewriting) and one proxy for the interface passed to the constructor.
 * getService can move the instance to another base URL, which rebuilds the whole stack and proxy;
 * calling it with no argument moves it back to AppConfig2.BASE_URL. subscribeRx runs an Observable
 * on the io scheduler, delivers on the main thread and resubscribes once on error. The constructor
 * builds everything at once, so BaseApp.appContext must already be set.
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

public class ServiceClient<T> {
    /**
     * 服务器对象
     */
    private T service;

    /**
     * 本客户端的url
     */
    private String baseUrl = AppConfig2.BASE_URL;
    /**
     * retrofit
     */
    private Retrofit retrofit;
    /**
     * Kept so that initRetrofit can create a fresh proxy each time the base URL changes.
     */
    private Class<T> serviceClass;
    /**
     * Replaced by a new builder on every initRetrofit call, so settings never carry over from an
     * earlier base URL.
     */
    private OkHttpClient.Builder builder;
    /**
     * Passed to retry(): one resubscription, so at most two attempts before onError reaches the
     * observer.
     */
    private int retryCount = 1;

    /**
     * The service class must be stored before initRetrofit runs, because that method ends by
     * creating the proxy from it.
     */
    public ServiceClient(Class<T> clazz) {
        this.serviceClass = clazz;
        initRetrofit();
    }

    /**
     * Rebuilds everything from the current value of this.baseUrl, so getService assigns the new
     * URL first; proxies obtained earlier keep their old Retrofit and therefore the old URL.
     */
    private void initRetrofit() {
        builder = new OkHttpClient.Builder();
        //设置缓存文件路径
        File httpCacheDirectory = new File(BaseApp.appContext.getExternalCacheDir(), "xinhuawang");
        //设置缓存 50M
        Cache cache = new Cache(httpCacheDirectory, 50 * 1024 * 1024);
        // 创建拦截器
        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // 如果没有网络，则启用 FORCE_CACHE
                if (!NetworkUtils.isNetworkConnected()) {
                    // Offline requests are limited to the disk cache; if nothing is cached for the
                    // URL, OkHttp answers with a 504 instead of trying the network.
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
                Response originalResponse = chain.proceed(request);
                if (!NetworkUtils.isNetworkConnected()) {
                    int maxAge = 0;
                    originalResponse.newBuilder()
                            .header("Cache-Control", "public, max-age=" + maxAge)
                            .removeHeader("xinhuawang")
                            .build();
                } else {
                    // 4周
                    int maxStale = 60 * 60 * 24 * 28;
                    originalResponse.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .removeHeader("xinhuawang")
                            .build();
                }
                return originalResponse;
            }
        };
        // Interceptors run in the order added: cache, headers, logging when enabled, then base
        // URL.
        builder.cache(cache).addInterceptor(cacheInterceptor);
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Read at send time, so a later login takes effect without a rebuild; when there
                // is no user, the auth-token and auth-uuid headers are empty.
                UserInfo user = AppContext.getInstance().getUserModule().getUserInfo();
                // addHeader appends, so a value already set on the service method, such as
                // Content-Type, is sent alongside this one.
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
            }
        };
        builder.addInterceptor(headerInterceptor);
        // Because logging is added before BaseUrlInterceptor, it shows the URL and BASE_URL header
        // as they were before the rewrite, with auth-token hidden.
        if (Logger2.enabled) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            logging.redactHeader("auth-token");
            builder.addInterceptor(logging);
        }
        //设置全局url
        builder.addInterceptor(new BaseUrlInterceptor());
        // Each timeout is 30 seconds, and OkHttp may retry a failed connection on its own as well.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        // The Retrofit builder returned by q_2.e is given Gson conversion, the RxJava2 adapter and
        // this instance's current baseUrl.
        Retrofit.Builder retrofitBuilder = q_2.e(new Retrofit.Builder(), com.welvilio.sdk.agent.d.a.p.c(builder))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl);
        retrofit = q_2.c(retrofitBuilder);
        // Replaces the previous proxy, and getService returns this one from then on.
        service = retrofit.create(serviceClass);
    }

    /**
     * 获取服务对象
     *
     * @param baseUrl 本客户端新的url，不传则重置为默认值
     * @return 服务对象
     */
    public T getService(String... baseUrl) {
        if (baseUrl != null && baseUrl.length > 0) {
            String url = baseUrl[0];
            if (!this.baseUrl.equals(url)) {
                this.baseUrl = url;
                initRetrofit();
            }
        } else {
            //重置为默认值
            if (!this.baseUrl.equals(AppConfig2.BASE_URL)) {
                // Reset only when the URL differs, so repeated no-argument calls on the default
                // URL do not rebuild anything.
                this.baseUrl = AppConfig2.BASE_URL;
                initRetrofit();
            }
        }
        return service;
    }

    /**
     * This T is the method's own type parameter and is unrelated to the class's service type, so
     * any Observable can be passed in.
     */
    public <T> void subscribeRx(io.reactivex.Observable<T> observable, io.reactivex.observers.DisposableObserver<T> observer) {
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .retry(retryCount)
                .subscribe(observer);
    }
}
