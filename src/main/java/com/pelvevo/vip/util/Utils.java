/*
 * Keeps process-wide helpers: a stored Context, a lazily created NetworkApi and VipService, and
 * factories for Gson, the Room database and repositories. init must run before getVipDatabase or
 * isConnected, since both use the stored Context. getVipService puts TokenInterceptor into its
 * client, and that interceptor calls back into getGson and getNetworkApi, so refreshes go through
 * the same NetworkApi instance.
 */
package com.pelvevo.vip.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.room.Room;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mmkv.MMKV;
import com.tortetra.android.common.AppConfig2;
import com.pelvevo.lib_common.base.AppExecutors;
import com.pelvevo.vip.base.DateDeserializer;
import com.pelvevo.vip.base.DateSerializer;
import com.pelvevo.vip.db.VipDatabase;
import com.pelvevo.vip.network.NetworkApi;
import com.pelvevo.vip.network.interceptor.RequestInterceptor;
import com.pelvevo.vip.network.interceptor.TokenInterceptor;
import com.pelvevo.vip.repository.VipRepository;
import com.pelvevo.vip.service.VipNetworkApi;
import com.pelvevo.vip.service.VipService;

import java.text.DateFormat;
import java.util.Date;

import okhttp3.OkHttpClient;

public final class Utils {
    @SuppressLint("StaticFieldLeak")
    private static Context sApplication;
    private static NetworkApi networkApi;
    private static VipService vipService;

    public static void init(Context context) {
        sApplication = context;
    }

    public static VipRepository getVipRepository() {
        return new VipRepository();
    }

    /**
     * The lock is taken only while the field is still null, so later calls return the one instance
     * without locking.
     */
    public static NetworkApi getNetworkApi() {
        if (networkApi == null) {
            synchronized (Utils.class) {
                if (networkApi == null) {
                    networkApi = new VipNetworkApi(AppConfig2.BASE_URL);
                }
            }
        }
        return networkApi;
    }

    public static synchronized VipService getVipService() {
        if (vipService == null) {
            OkHttpClient okHttpClient = getNetworkApi().getOkHttpClient(new RequestInterceptor(), new TokenInterceptor());
            vipService = getNetworkApi().getRetrofit(VipService.class, okHttpClient).create(VipService.class);
        }
        return vipService;
    }

    public static Gson getGson() {
        final GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateDeserializer()).setDateFormat(DateFormat.LONG);
        builder.registerTypeAdapter(Date.class, new DateSerializer()).setDateFormat(DateFormat.LONG);
        // A new Gson is built on every call; lenient parsing accepts relaxed JSON and
        // serializeNulls writes null fields instead of dropping them.
        return builder.setLenient().serializeNulls().create();
    }

    public static VipDatabase getVipDatabase() {
        // Each call builds a new database object; fallbackToDestructiveMigration wipes the
        // "vip.db" data when the schema version changes with no migration.
        return Room.databaseBuilder(sApplication, VipDatabase.class, "vip.db").fallbackToDestructiveMigration().build();
    }

    public static AppExecutors getAppExecutors() {
        return AppExecutors.Companion.getInstance();
    }

    public static boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) sApplication.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public static void clearAppCache() {
        // Clears every key in the default store, including "token", after which TokenInterceptor
        // passes requests through without refresh handling.
        MMKV.defaultMMKV().clearAll();
    }
}
