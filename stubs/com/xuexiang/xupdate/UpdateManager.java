/*
 * Stand-in for the XUpdate library (com.xuexiang.xupdate): one update run. It asks the server
 * through the HTTP service, parses the answer, hands a new version to the prompter and downloads
 * and installs the package when the prompter asks for it.
 */
package com.xuexiang.xupdate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class UpdateManager implements IUpdateProxy {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String updateUrl;
    private final Map<String, Object> params;
    private final boolean isGet;
    private final IUpdateHttpService httpService;
    private final IUpdateParser parser;
    private final IUpdatePrompter prompter;
    private UpdateEntity updateEntity;

    private UpdateManager(Builder builder) {
        context = builder.context;
        updateUrl = builder.updateUrl;
        params = builder.params;
        isGet = builder.isGet;
        httpService = builder.updateHttpService;
        parser = builder.updateParser;
        prompter = builder.updatePrompter;
    }

    /** Checks the server for a new version; failures go to the global failure listener. */
    public void update() {
        if (XUpdate.get().isWifiOnly && !onWifi()) {
            XUpdate.onUpdateError(UpdateError.CHECK_NET_REQUEST, "not on a Wi-Fi network");
            return;
        }
        if (httpService == null || parser == null || updateUrl == null) {
            XUpdate.onUpdateError(UpdateError.CHECK_NO_PARSER, "update url, parser or http service missing");
            return;
        }
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                MAIN.post(() -> parse(result));
            }

            @Override
            public void onError(Throwable throwable) {
                MAIN.post(() -> XUpdate.onUpdateError(UpdateError.CHECK_NET_REQUEST, String.valueOf(throwable.getMessage())));
            }
        };
        if (isGet) {
            httpService.asyncGet(updateUrl, params, callback);
        } else {
            httpService.asyncPost(updateUrl, params, callback);
        }
    }

    private void parse(String json) {
        try {
            if (parser.isAsyncParser()) {
                parser.parseJson(json, entity -> MAIN.post(() -> found(entity)));
            } else {
                found(parser.parseJson(json));
            }
        } catch (Exception e) {
            XUpdate.onUpdateError(UpdateError.CHECK_PARSE, String.valueOf(e.getMessage()));
        }
    }

    private void found(UpdateEntity entity) {
        if (entity == null || !entity.isHasUpdate()) {
            XUpdate.onUpdateError(UpdateError.CHECK_NO_NEW_VERSION, "no new version");
            return;
        }
        updateEntity = entity;
        if (prompter == null) {
            XUpdate.onUpdateError(UpdateError.CHECK_NO_PARSER, "no update prompter");
            return;
        }
        prompter.showPrompt(entity, this, new PromptEntity());
    }

    @Override
    public void startDownload(UpdateEntity entity, OnFileDownloadListener listener) {
        updateEntity = entity;
        String url = entity.getDownloadUrl();
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        String dir = new File(cache, "xupdate").getPath();
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || !name.endsWith(".apk")) {
            name = context.getPackageName() + "_" + entity.getVersionName() + ".apk";
        }
        httpService.download(url, dir, name, new IUpdateHttpService.DownloadCallback() {
            @Override
            public void onStart() {
                MAIN.post(listener::onStart);
            }

            @Override
            public void onProgress(float progress, long total) {
                MAIN.post(() -> listener.onProgress(progress, total));
            }

            @Override
            public void onSuccess(File file) {
                MAIN.post(() -> {
                    if (listener.onCompleted(file)) {
                        install(file, listener);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                MAIN.post(() -> {
                    listener.onError(throwable);
                    XUpdate.onUpdateError(UpdateError.DOWNLOAD_FAILED, String.valueOf(throwable.getMessage()));
                });
            }
        });
    }

    @Override
    public void cancelDownload() {
        if (updateEntity != null && updateEntity.getDownloadUrl() != null) {
            httpService.cancelDownload(updateEntity.getDownloadUrl());
        }
    }

    /** Opens the system installer through the app's "<package>.updateFileProvider" provider. */
    private void install(File apk, OnFileDownloadListener listener) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updateFileProvider", apk);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            listener.onError(e);
        }
    }

    private boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private final Map<String, Object> params = new TreeMap<>(XUpdate.get().params);
        private boolean isGet = XUpdate.get().isGet;
        private boolean isAutoMode = XUpdate.get().isAutoMode;
        private IUpdateHttpService updateHttpService = XUpdate.get().updateHttpService;
        private IUpdateParser updateParser;
        private IUpdatePrompter updatePrompter;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder param(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /** Kept for the caller; this stand-in always asks through the prompter. */
        public Builder isAutoMode(boolean isAutoMode) {
            this.isAutoMode = isAutoMode;
            return this;
        }

        public Builder isGet(boolean isGet) {
            this.isGet = isGet;
            return this;
        }

        public Builder updateHttpService(IUpdateHttpService updateHttpService) {
            this.updateHttpService = updateHttpService;
            return this;
        }

        public Builder updateParser(IUpdateParser updateParser) {
            this.updateParser = updateParser;
            return this;
        }

        public Builder updatePrompter(IUpdatePrompter updatePrompter) {
            this.updatePrompter = updatePrompter;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }

        public void update() {
            build().update();
        }
    }
}
