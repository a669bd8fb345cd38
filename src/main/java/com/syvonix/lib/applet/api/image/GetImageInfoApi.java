package com.syvonix.lib.applet.api.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.welvilio.sdk.agent.d.a.d_2;
import com.syvonix.lib.applet.api.ApiListener;
import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.utils.IoUtil;
import com.syvonix.lib.applet.utils.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetImageInfoApi extends BaseApi {

    /**
     * Absolute path of the storage cache directory, fixed at construction; downloads are written
     * here, and it is the only directory from which a plain local path is accepted.
     */
    private final String cacheDir;
    private final ApiListener mApiManager;

    public GetImageInfoApi(Context context, ApiListener apiManager) {
        super(context);
        cacheDir = StorageUtil.getCacheDir(context).getAbsolutePath();
        mApiManager = apiManager;
    }

    /**
     * When the file cannot be read or has no orientation tag, the value stays
     * ORIENTATION_UNDEFINED, matches no case and the default "up" is returned; e.g.
     * ORIENTATION_ROTATE_90 gives "right".
     */
    private String getImageOrientation(String src) {
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;

        try {
            ExifInterface exif = new ExifInterface(src);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String orientationStr = "up";
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                orientationStr = "up";
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                orientationStr = "up-mirrored";
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                orientationStr = "down";
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                orientationStr = "down-mirrored";
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                orientationStr = "right";
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                orientationStr = "left-mirrored";
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                orientationStr = "left";
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                orientationStr = "right-mirrored";
                break;
        }
        return orientationStr;
    }

    /**
     * The request is sent asynchronously. Its outcome arrives on an OkHttp thread and is posted
     * through HANDLER, so the callback is always called from HANDLER's thread.
     */
    private void downloadAndGetImageInfo(String src, ICallback callback) {
        Request.Builder urlBuilder = new Request.Builder();
        urlBuilder.url(src);
        Request request = urlBuilder.build();
        mApiManager.getAppContext().getOkHttpUtil().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail();
                    }
                });
            }

            @Override
            public void onResponse(Call httpCall, Response response) {

                // Stays null unless the whole image was written to the cache file
                String path = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    File cacheFile = new File(cacheDir, String.valueOf(System.currentTimeMillis()));
                    String absolutePath = cacheFile.getAbsolutePath();
                    is = response.body().byteStream();
                    // A non-success status throws an IOException, which the empty catch absorbs;
                    // path stays null and the posted task fails the callback. The body stream is
                    // already open at this point, so the finally block closes it.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    fos = new FileOutputStream(absolutePath);
                    byte[] b = new byte[1024 * 4];
                    int len;
                    // read returns -1 at end of stream, which ends the loop; each pass copies up
                    // to 4 KB.
                    while ((len = is.read(b)) >= 0) {
                        fos.write(b, 0, len);
                    }
                    fos.flush();
                    path = absolutePath;
                } catch (IOException e) {
                } finally {
                    // Runs on success and on failure, so both streams are closed in either case.
                    IoUtil.closeQuietly(is, fos);
                }

                final String finalPath = path;
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(finalPath)) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            // The options are passed with inJustDecodeBounds set, and the result
                            // below reads outWidth, outHeight and outMimeType back from them.
                            d_2.f(finalPath, options);

                            JSONObject result = new JSONObject();
                            try {
                                result.put("width", options.outWidth);
                                result.put("height", options.outHeight);
                                // Only in this branch does the reported path differ from src: it
                                // is the downloaded cache file, not the URL.
                                result.put("path", finalPath);
                                result.put("orientation", getImageOrientation(finalPath));
                                result.put("type", getImageType(options.outMimeType));
                                callback.onSuccess(result);
                            } catch (JSONException e) {
                                FinAppTrace.e("ImageInfoModule", "getImageInfo assemble result exception!");
                                callback.onFail();
                            }
                        } else {
                            callback.onFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Splits on / or \, skips empty and "." segments, and tracks depth, returning true as soon as
     * ".." would go above the start. E.g. "a/../../b" goes 1, 0, -1 and returns true; "a/b/../c"
     * never drops below 0 and returns false. It works on the text alone and resolves no symlinks.
     */
    private static boolean escapesBase(String relativePath) {
        int depth = 0;
        for (String segment : relativePath.split("[/\\\\]")) {
            if (segment.isEmpty() || ".".equals(segment)) {
                continue;
            }
            if ("..".equals(segment)) {
                depth--;
                if (depth < 0) {
                    return true;
                }
            } else {
                depth++;
            }
        }
        return false;
    }

    /**
     * Canonical paths collapse ".." and symlinks before comparing; the added separator keeps a
     * sibling such as cache2 from matching cache, and an IOException counts as outside.
     */
    private static boolean isInsideDir(File file, File baseDir) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Keeps what follows the first slash, e.g. "image/png" gives "png"; null, empty or slash-less
     * input gives "".
     */
    private String getImageType(String mimeType) {
        String type = "";

        if (mimeType != null && !mimeType.isEmpty()) {
            int loc = mimeType.indexOf("/");
            if (loc != -1) {
                type = mimeType.substring(loc + 1);
            }
        }
        return type;
    }

    @Override
    public String[] apis() {
        return new String[]{"getImageInfo"};
    }

    @Override
    public void invoke(String event, JSONObject param, ICallback callback) {
        // param must not be null; a missing src gives "" and fails on the next check.
        String src = param.optString("src");

        if (TextUtils.isEmpty(src)) {
            callback.onFail();
        } else if (URLUtil.isNetworkUrl(src)) {
            downloadAndGetImageInfo(src, callback);
        } else if (src.startsWith("finfile://")) {
            String imgPath;
            if (src.startsWith("finfile://usr/")) {
                imgPath = mApiManager.getAppConfig().getUserDataFileAbsolutePath(getContext(), src);
            } else {
                imgPath = mApiManager.getAppConfig().getFinFileAbsolutePath(getContext(), src);
            }
            // A path the config cannot map and a mapped file that does not exist both fail with
            // the same errMsg.
            if (imgPath == null) {
                try {
                    callback.onFail(new JSONObject().put("errMsg", "getImageInfo:fail file not found"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                File file = new File(imgPath);
                if (!file.exists()) {
                    try {
                        callback.onFail(new JSONObject().put("errMsg", "getImageInfo:fail file not found"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                d_2.f(imgPath, options);

                JSONObject result = new JSONObject();
                try {
                    result.put("width", options.outWidth);
                    result.put("height", options.outHeight);
                    result.put("path", src);
                    result.put("orientation", getImageOrientation(imgPath));
                    result.put("type", getImageType(options.outMimeType));

                    callback.onSuccess(result);
                } catch (JSONException e) {
                    FinAppTrace.e("ImageInfoModule", "getImageInfo assemble result exception!");
                    callback.onFail();
                }
            }
        } else {
            // A relative path that climbs above its start is never passed to the resource lookup.
            // If there is no resource file, src is tried as a plain file path, accepted only if it
            // exists and lies inside cacheDir, e.g. a file from an earlier download.
            File file = escapesBase(src) ? null : mApiManager.getAppConfig().getMiniAppResourcePath(getContext(), src);
            if (file == null || !file.exists()) {
                file = new File(src);
                if (!file.exists() || !isInsideDir(file, new File(cacheDir))) {
                    try {
                        callback.onFail(new JSONObject().put("errMsg", "getImageInfo:fail file not found"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds are read from the resolved file, while the result below still reports the
            // original src as its path.
            d_2.f(file.getAbsolutePath(), options);

            JSONObject result = new JSONObject();
            try {
                result.put("width", options.outWidth);
                result.put("height", options.outHeight);
                result.put("path", src);
                result.put("orientation", getImageOrientation(file.getAbsolutePath()));
                result.put("type", getImageType(options.outMimeType));
                callback.onSuccess(result);
            } catch (JSONException e) {
                FinAppTrace.e("ImageInfoModule", "getImageInfo assemble result exception!");
                callback.onFail();
            }
        }
    }

}
