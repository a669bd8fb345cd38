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
import com.syvonix.lib.applet.page.PageContainer;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.ipc.AppletServiceInterface;
import com.syvonix.lib.applet.ipc.AppletIpcCallback;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback;
import com.syvonix.lib.applet.modules.imageloader.ImageLoader;
import com.syvonix.lib.applet.page.view.moremenu.MoreMenuDataCallbacks;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function5;
import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreMenuApi extends BaseApi {

    /**
     * Cast to FinAppHomeActivity in handleMenuButtonList, so constructing this with another
     * Context fails there with ClassCastException.
     */
    private final Context context;
    private final ApiListener host;

    public MoreMenuApi(Context context, ApiListener apiListener) {
        super(context);
        this.context = context;
        this.host = apiListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public String[] apis() {
        return new String[]{
                "menuButtonList"
        };
    }

    @Override
    public void invoke(String event, final JSONObject param, final ICallback callback) {
        // Any other event is ignored and its callback is never called.
        if ("menuButtonList".equals(event)) {
            handleMenuButtonList(event, param, callback);
        }
    }

    /**
     * Returns null for a null page, which leaves loadMenuImage with no fallback image.
     */
    private Bitmap getPageBitmap(PageContainer page) {
        if (page == null) {
            return null;
        }
        return page.capturePage(false);
    }

    private void handleMenuButtonList(String event, final JSONObject param, final ICallback callback) {
        FinAppTrace.d("MoreMenuModule", String.format("invoke event:%s", event));

        // A null or empty param object fails at once, before any image loading.
        if (param == null || param.length() == 0) {
            callback.onFail();
            return;
        }

        final FinAppInfo finAppInfo = ((FinAppHomeActivity) context).getMFinAppInfo();
        final FinAppHomeActivity activity = (FinAppHomeActivity) context;

        // optString yields "" when the key is absent, so an empty id selects the cross-process
        // dispatch path.
        final String miniProgramTypeMenuDataCallbackId = param.optString(MoreMenuApi.KEY_MENU_DATA_CALLBACK);
        Function5<String, String, String, String, Bitmap, Unit> miniProgramTypeMenuDataCallback = null;
        if (!miniProgramTypeMenuDataCallbackId.isEmpty()) {
            // The id is removed before param is embedded as "params" in menuData, and the entry is
            // removed from the registry, making the callback single-use. A second call with the
            // same id gets null and falls back to the IPC path.
            param.remove(MoreMenuApi.KEY_MENU_DATA_CALLBACK);
            miniProgramTypeMenuDataCallback = MoreMenuDataCallbacks.getMenuDataCallbacks().get(miniProgramTypeMenuDataCallbackId);
            MoreMenuDataCallbacks.getMenuDataCallbacks().remove(miniProgramTypeMenuDataCallbackId);
        }
        final Function5<String, String, String, String, Bitmap, Unit> finalMiniProgramTypeMenuDataCallback = miniProgramTypeMenuDataCallback;

        String imageUrl = param.optString("imageUrl");
        loadMenuImage(activity, imageUrl, new FinCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Hops to the UI thread so dispatch runs there whichever thread loadMenuImage
                // reports on.
                activity.runOnUiThread(() -> dispatchMenuClick(activity, finAppInfo, param, bitmap, callback, finalMiniProgramTypeMenuDataCallback));

            }

            // Progress updates are ignored.
            @Override
            public void onProgress(int status, String info) {

            }

            @Override
            public void onError(int code, String error) {
                activity.runOnUiThread(() -> {
                    ToastUtils2.toast(activity, "获取图片信息失败");
                    callback.onFail();
                });
            }
        });
    }

    /**
     * Runs inside callMainProcess, which passes in the service interface; menuData is built first,
     * so a JSON failure stops before either dispatch path runs.
     */
    final void dispatchMenuClick(FinAppHomeActivity activity,
                                 FinAppInfo finAppInfo,
                                 JSONObject param,
                                 Bitmap bitmap,
                                 ICallback callback,
                                 Function5<String, String, String, String, Bitmap, Unit> finalMiniProgramTypeMenuDataCallback) {
        host.callMainProcess("onRegisteredMoreMenuItemClicked",
                new Function1<AppletServiceInterface, Object>() {
                    @Override
                    public Object invoke(AppletServiceInterface appletServiceInterface) {
                        try {
                            String appId = finAppInfo.getAppId();
                            String menuId = param.optString(KEY_MENU_ID);
                            String menuPath = param.optString(KEY_MENU_PATH);
                            JSONObject menuData = new JSONObject();
                            try {
                                menuData.put("appTitle", finAppInfo.getAppTitle());
                                menuData.put("appAvatar", finAppInfo.getAppAvatar());
                                menuData.put("appId", appId);
                                menuData.put("appType", finAppInfo.getAppType());
                                menuData.put("userId", finAppInfo.getUserId());
                                menuData.put("cryptInfo", finAppInfo.getCryptInfo());
                                // params carries the caller's whole param object, minus the
                                // removed callback id.
                                menuData.put("params", param);
                                JSONObject jsonObject = new JSONObject();

                                // wechatLoginInfo is always present in menuData, as an empty
                                // object when the app has no login info.
                                if (finAppInfo.getWechatLoginInfo() != null) {
                                    jsonObject.put("phoneUrl", finAppInfo.getWechatLoginInfo().getPhoneUrl());
                                    jsonObject.put("profileUrl", finAppInfo.getWechatLoginInfo().getProfileUrl());
                                    jsonObject.put("wechatOriginId", finAppInfo.getWechatLoginInfo().getWechatOriginId());
                                }
                                menuData.put("wechatLoginInfo", jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Reports failure and skips dispatch, so no menu handler sees this
                                // click.
                                callback.onFail();
                                return null;
                            }
                            // In-process path: success is reported before the callback runs, and
                            // the activity is brought to the front right after it returns.
                            if (finalMiniProgramTypeMenuDataCallback != null) {
                                callback.onSuccess(null);
                                finalMiniProgramTypeMenuDataCallback.invoke(appId, menuPath, menuId, m.c(menuData), bitmap);
                                activity.moveTaskToFront();
                            } else {
                                // Each IPC outcome brings the activity back to the front, but the
                                // caller's success is reported as soon as this call returns,
                                // without waiting for the outcome.
                                appletServiceInterface.onMoreMenuItemClicked(appId, menuPath, menuId, m.c(menuData), bitmap, new AppletIpcCallback.IpcCallback() {
                                    @Override
                                    public void onFailure(int errCode, String errMsg) {
                                        activity.moveTaskToFront();
                                    }

                                    @Override
                                    public void onCancel() {
                                        activity.moveTaskToFront();
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        activity.moveTaskToFront();
                                    }

                                });
                                callback.onSuccess(null);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            callback.onFail();
                        }
                        return null;
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void loadMenuImage(FinAppHomeActivity activity, String imageUri, FinCallback<Bitmap> callback) {

        // The page capture is taken up front on every call, so each branch below can fall back to
        // it.
        Bitmap defaultBitmap = getPageBitmap(activity.getCurrentPage());

        // An empty URI uses the page capture, or fails with code -1 when there is none.
        if (TextUtils.isEmpty(imageUri)) {
            if (defaultBitmap == null) {
                callback.onError(-1, "");
            } else {
                callback.onSuccess(defaultBitmap);
            }
            return;
        }

        // URLUtil.isNetworkUrl accepts http and https URLs; a failed download also falls back to
        // the page capture.
        if (URLUtil.isNetworkUrl(imageUri)) {
            ImageLoader.Companion.get(activity).load(imageUri, new BitmapCallback() {
                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    callback.onSuccess(bitmap);
                }

                @Override
                public void onLoadFailure() {
                    if (defaultBitmap == null) {
                        callback.onError(-1, "");
                    } else {
                        callback.onSuccess(defaultBitmap);
                    }
                }
            });

        } else if (imageUri.startsWith("finfile://")) {
            Bitmap bitmap = d_2.e(host.getAppConfig().getFinFileAbsolutePath(activity, imageUri));
            if (bitmap == null) {
                bitmap = defaultBitmap;
            }
            if (bitmap == null) {
                callback.onError(-1, "");
            } else {
                callback.onSuccess(bitmap);
            }
        } else {
            // A leading slash is stripped, so "/img/a.png" and "img/a.png" both map to sourcePath
            // + "img/a.png".
            imageUri = imageUri.startsWith("/") ? imageUri.substring(1) : imageUri;
            String sourcePath = host.getAppConfig().getMiniAppSourcePath(activity);
            String imagePath = sourcePath + imageUri;
            // Paths that resolve outside the source directory, such as "../x.png", are not read
            // and get the page-capture fallback.
            Bitmap bitmap = isInsideDir(sourcePath, imagePath) ? d_2.e(imagePath) : null;
            if (bitmap == null) {
                bitmap = defaultBitmap;
            }
            if (bitmap == null) {
                callback.onError(-1, "");
            } else {
                callback.onSuccess(bitmap);
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops "/data/src" from matching "/data/src2/a.png"; the base
            // directory itself also fails the test.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // An unresolvable path counts as outside the directory.
            return false;
        }
    }

    /**
     * Keys read from the menuButtonList params; KEY_MENU_DATA_CALLBACK names the
     * MoreMenuDataCallbacks registry entry.
     */
    public static final String KEY_MENU_ID = "menuId";
    public static final String KEY_MENU_DATA_CALLBACK = "miniProgramTypeMenuDataCallbackId";
    public static final String KEY_MENU_PATH = "path";


}
