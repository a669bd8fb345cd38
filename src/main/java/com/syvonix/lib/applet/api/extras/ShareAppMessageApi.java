package com.syvonix.lib.applet.api.extras;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.welvilio.sdk.agent.d.a.d_2;
import com.welvilio.sdk.agent.d.a.m;
import com.syvonix.lib.applet.api.ApiListener;
import com.syvonix.lib.applet.api.BaseApi;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.file.ToastUtils2;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.ipc.AppletServiceInterface;
import com.syvonix.lib.applet.ipc.AppletIpcCallback;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback;
import com.syvonix.lib.applet.modules.imageloader.ImageLoader;
import com.syvonix.lib.applet.page.PageContainer;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAppMessageApi extends BaseApi {
    private static final String TAG = "e";
    /**
     * Supplies the app config used to resolve image paths and the bridge that runs code against
     * the main-process interface.
     */
    private ApiListener mApiManager;
    private Context mContext;

    public ShareAppMessageApi(Context context, ApiListener manager) {
        super(context);
        mContext = context;
        mApiManager = manager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public String[] apis() {
        // The only event registered here; invoke does nothing for any other name.
        return new String[]{"shareAppMessage"};
    }

    /**
     * With no current page this returns null, so callers treat a missing page the same as a failed
     * capture.
     */
    private Bitmap capturePage(PageContainer page) {
        if (page == null) {
            return null;
        } else {
            return page.capturePage(false);
        }
    }

    /**
     * Both paths are made canonical first, so "." and ".." segments and symlinks are resolved
     * before the prefix test; e.g. base /data/src and path /data/src/../x become /data/src and
     * /data/x, which fails. The trailing separator keeps /data/src2/a from counting as inside
     * /data/src. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(String path, String baseDir) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs the share inside the function given to callMainProcess, which receives the main-process
     * interface.
     */
    private void doShareAppMessage(final FinAppHomeActivity activity, final FinAppInfo info, final JSONObject params, final Bitmap bitmap, final ICallback callback) {
        mApiManager.callMainProcess("shareAppMessage", new Function1<AppletServiceInterface, Object>() {
            @Override
            public Object invoke(AppletServiceInterface anInterface) {
                try {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("appTitle", info.getAppTitle());
                        json.put("appAvatar", info.getAppAvatar());
                        json.put("appId", info.getAppId());
                        json.put("appType", info.getAppType());
                        json.put("userId", info.getUserId());
                        json.put("cryptInfo", info.getCryptInfo());
                        json.put("params", params);

                        // The key is always written, as an empty object when the app has no login
                        // info, so the receiver finds it in either case.
                        JSONObject wechatLoginInfo = new JSONObject();
                        if (info.getWechatLoginInfo() != null) {
                            wechatLoginInfo.put("phoneUrl", info.getWechatLoginInfo().getPhoneUrl());
                            wechatLoginInfo.put("profileUrl", info.getWechatLoginInfo().getProfileUrl());
                            wechatLoginInfo.put("wechatOriginId", info.getWechatLoginInfo().getWechatOriginId());
                        }
                        json.put("wechatLoginInfo", wechatLoginInfo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail();
                        return null;
                    }
                    anInterface.shareAppMessage(m.c(json), bitmap, new AppletIpcCallback.IpcCallback() {
                        @Override
                        public void onFailure(int code, String msg) {
                            bringAppToFront();
                        }

                        @Override
                        public void onSuccess(String msg) {
                            bringAppToFront();
                        }

                        @Override
                        public void onCancel() {
                            bringAppToFront();
                        }

                        // Success, failure and cancel from the main process all end by moving this
                        // activity's task to the front; none of them reaches callback.
                        private void bringAppToFront() {
                            activity.moveTaskToFront();
                        }
                    });
                    // Success is reported as soon as the IPC call returns without throwing, before
                    // the main process reports how the share ended.
                    callback.onSuccess(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    callback.onFail();
                }
                return null;
            }
        });
    }

    private void handleShare(String event, JSONObject params, ICallback callback) {
        FinAppTrace.d(TAG, String.format("invoke event:%s", event));
        // A null or empty params object fails at once, before the Context is cast or an image is
        // loaded.
        if (params == null || params.length() == 0) {
            callback.onFail();
            return;
        }

        // optBoolean gives false when the key is absent, so only an explicit true takes this
        // cancel path, which skips both the image and the main process.
        if (params.optBoolean("isCheck")) {
            callback.onCancel();
            return;
        }
        final FinAppInfo info = ((FinAppHomeActivity) mContext).getMFinAppInfo();

        final FinAppHomeActivity activity = (FinAppHomeActivity) mContext;

        // optString gives "" when imageUrl is missing, which loadShareImage treats as no image and
        // answers with the page screenshot.
        String imgUrl = params.optString("imageUrl");

        loadShareImage(activity, imgUrl, new FinCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result) {
                // A downloaded image arrives on the loader's thread, so the share is posted to
                // the UI thread.
                activity.runOnUiThread(() -> doShareAppMessage(activity, info, params, result, callback));
            }

            @Override
            public void onError(int errCode, String error) {
                // The error path is also posted to the UI thread, so the toast is shown there
                // before the call fails.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.toast(activity, "获取图片信息失败");
                        callback.onFail();
                    }
                });
            }

            @Override
            public void onProgress(int current, String message) {

            }
        });
    }

    @SuppressLint("CheckResult")
    private void loadShareImage(final FinAppHomeActivity activity, String imgUrl, final FinCallback<Bitmap> callback) {
        // A screenshot of the current page is used when the image cannot be loaded
        final Bitmap fallbackBitmap = capturePage(activity.getCurrentPage());
        if (TextUtils.isEmpty(imgUrl)) {
            if (fallbackBitmap == null) {
                callback.onError(-1, "");
            } else {
                callback.onSuccess(fallbackBitmap);
            }
        } else if (URLUtil.isNetworkUrl(imgUrl)) {
            // A failed network load sends the screenshot instead; onError is used only when that
            // is null as well.
            ImageLoader.Companion.get(activity).load(imgUrl, new BitmapCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    callback.onSuccess(bitmap);
                }

                @Override
                public void onLoadFailure() {
                    if (fallbackBitmap == null) {
                        callback.onError(-1, "");
                    } else {
                        callback.onSuccess(fallbackBitmap);
                    }
                }
            });
        } else if (imgUrl.startsWith("finfile://")) {
            Bitmap bitmap = d_2.e(mApiManager.getAppConfig().getFinFileAbsolutePath(activity, imgUrl));
            if (bitmap == null) {
                bitmap = fallbackBitmap;
            }
            if (bitmap == null) {
                callback.onError(-1, "");
            } else {
                callback.onSuccess(bitmap);
            }
        } else {
            // A leading slash is dropped before the source path is prepended, so "/img/a.png" and
            // "img/a.png" name the same file.
            if (imgUrl.startsWith("/")) {
                imgUrl = imgUrl.substring(1);
            }
            String sourcePath = mApiManager.getAppConfig().getMiniAppSourcePath(activity);
            String imgPath = sourcePath + imgUrl;
            // A path that resolves outside the source directory, e.g. "../../x.png", is not read
            // and takes the screenshot instead.
            Bitmap bitmap = isInsideDir(imgPath, sourcePath) ? d_2.e(imgPath) : null;
            if (bitmap == null) {
                bitmap = fallbackBitmap;
            }
            if (bitmap == null) {
                callback.onError(-1, "");
            } else {
                callback.onSuccess(bitmap);
            }
        }
    }

    @Override
    public void invoke(String event, JSONObject params, ICallback callback) {

        // No callback method is called for any other event.
        if ("shareAppMessage".equals(event)) {

            handleShare(event, params, callback);

        }
    }
}
