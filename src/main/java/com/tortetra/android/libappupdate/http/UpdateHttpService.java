/*
 * Supplies the update library's network layer over OkHttp. asyncGet and asyncPost send the update
 * check and hand the response body text to the library's callback. download streams a file to disk
 * through saveFile, reporting start, percentage progress, the finished file or an error. Every
 * request carries the same device and app headers, built from DeviceIdManager, the installed
 * version name and the package name. All callbacks fire from OkHttp's enqueue, so they run on
 * OkHttp's worker threads rather than the caller's.
 */
package com.tortetra.android.libappupdate.http;

import com.welvilio.sdk.agent.d.a.p;
import com.tortetra.android.common.base.BaseApp;
import com.tortetra.android.common.utils.DeviceIdManager;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

import org.jetbrains.annotations.NotNull;

public class UpdateHttpService implements IUpdateHttpService {

    @Override
    public void asyncGet(String url, Map<String, Object> params, final IUpdateHttpService.Callback callBack) {
        OkHttpClient client = p.h();
        Request request = new Request.Builder()
                .addHeader("device-token", DeviceIdManager.getInstance().getDeviceId())
                .addHeader("version", UpdateUtils.getVersionName(BaseApp.appContext))
                .addHeader("appKey", BaseApp.appContext.getPackageName())
                .addHeader("platform", "ANDROID")
                .addHeader("auth-token", "")
                .addHeader("auth-uuid", "")
                .url(url).build();

        Call call = null;
        if (!(client instanceof OkHttpClient)) {
            call = client.newCall(request);
        } else {
            call = p.k(client, request);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                callBack.onError(e.fillInStackTrace());
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // body().string() reads the whole body into memory and consumes it. Any response
                // that arrives, whatever its status code, is passed on as text; only transport
                // failures reach onError.
                callBack.onSuccess(response.body().string());
            }

        });
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, final IUpdateHttpService.Callback callBack) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS);
        OkHttpClient client;
        if (!(builder instanceof OkHttpClient.Builder)) {
            client = builder.build();
        } else {
            client = p.c(builder);
        }
        // isPost turns true only when at least one parameter has a non-null value. A null or empty
        // map, or one holding only null values, leaves the request as a plain GET without a body,
        // since Request.Builder defaults to GET.
        boolean isPost = false;

        FormBody.Builder formbodyBuilder = new FormBody.Builder();
        RequestBody regParams = null;
        if (null != params && params.keySet().size() > 0) {
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    // Each value is sent as its toString() text, so an Integer 5 becomes the form
                    // field "5".
                    formbodyBuilder.add(key, params.get(key).toString());
                    isPost = true;
                }
            }
            regParams = formbodyBuilder.build();
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("device-token", DeviceIdManager.getInstance().getDeviceId());
        requestBuilder.addHeader("version", UpdateUtils.getVersionName(BaseApp.appContext));
        requestBuilder.addHeader("appKey", BaseApp.appContext.getPackageName());
        requestBuilder.addHeader("platform", "ANDROID");
        requestBuilder.addHeader("auth-token", "");
        requestBuilder.addHeader("auth-uuid", "");

        if (isPost) {
            requestBuilder.url(url).post(regParams);
        } else {
            requestBuilder.url(url);
        }

        Request request = requestBuilder.build();

        // Exceptions thrown while creating or enqueuing the call are only printed, and in that
        // case the callback is never invoked.
        try {
            Call call = null;
            if (!(client instanceof OkHttpClient)) {
                call = client.newCall(request);
            } else {
                call = p.k(client, request);
            }
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    callBack.onError(e.fillInStackTrace());
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    callBack.onSuccess(response.body().string());
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void download(String url, String path, String fileName, IUpdateHttpService.DownloadCallback callback) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS);
        OkHttpClient client;
        if (!(builder instanceof OkHttpClient.Builder)) {
            client = builder.build();
        } else {
            client = p.c(builder);
        }
        Request request = new Request.Builder()
                .url(url)
                .addHeader("device-token", DeviceIdManager.getInstance().getDeviceId())
                .addHeader("version", UpdateUtils.getVersionName(BaseApp.appContext))
                .addHeader("appKey", BaseApp.appContext.getPackageName())
                .addHeader("platform", "ANDROID")
                .addHeader("auth-token", "")
                .addHeader("auth-uuid", "")
                .build();
        Call call = null;
        if (!(client instanceof OkHttpClient)) {
            call = client.newCall(request);
        } else {
            call = p.k(client, request);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.fillInStackTrace());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // onStart is signalled before any bytes are written, and anything thrown on
                    // the way becomes onError. saveFile also catches its own failures and reports
                    // them the same way.
                    callback.onStart();
                    saveFile(response, path, fileName, callback);
                } catch (Exception e) {
                    callback.onError(e.fillInStackTrace());
                }
            }
        });
    }

    public void saveFile(Response response, String path, String fileName, final IUpdateHttpService.DownloadCallback callback) {
        try {
            // A missing target directory, parents included, is created first so the file can be
            // opened inside it.
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File result = new File(file, fileName);
            // Rejects names that resolve outside the directory. A fileName of ../app.apk
            // canonicalises to the parent folder, fails the check and reaches onError as an
            // IOException before anything is written.
            if (!isInsideDirectory(file, result)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            Sink sink = Okio.sink(result);
            Source source = Okio.source(response.body().byteStream());
            final long totalSize = response.body().contentLength();
            BufferedSink bufferedSink = Okio.buffer(sink);
            // Wrapping the body source lets every chunk pulled by writeAll update a running byte
            // count, so progress is reported while the file is copied rather than only at the end.
            bufferedSink.writeAll(new ForwardingSource(source) {
                long sum = 0;
                int oldRate = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    if (bytesRead != -1) {
                        sum += bytesRead;
                        // Progress is a whole percentage, and onProgress fires only when that
                        // number changes, so there are at most about a hundred calls. Example:
                        // 1,010 of 2,000 bytes gives 50.5, rounded to 51, reported as 0.51 with
                        // the total size.
                        int rate = Math.round(sum * 1.0f / totalSize * 100);
                        if (oldRate != rate) {
                            callback.onProgress(rate * 1.0f / 100, totalSize);
                            oldRate = rate;
                        }
                    }
                    return bytesRead;
                }
            });
            // Buffered bytes are flushed before the sink is closed, so the file is complete when
            // onSuccess hands it over.
            bufferedSink.flush();
            Util.closeQuietly(sink);
            Util.closeQuietly(source);
            callback.onSuccess(result);
        } catch (Exception e) {
            callback.onError(e.fillInStackTrace());
        }
    }

    private static boolean isInsideDirectory(File dir, File target) throws IOException {
        // Both paths are canonicalised so that . and .. segments and symlinks are resolved before
        // comparing.
        String dirPath = new File(dir, ".").getCanonicalPath();
        // The trailing separator stops a sibling such as /data/app2 from counting as inside
        // /data/app through a plain prefix match.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return target.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * 取消下载
     *
     * @param url 下载地址
     */
    @Override
    public void cancelDownload(String url) {

    }
}
