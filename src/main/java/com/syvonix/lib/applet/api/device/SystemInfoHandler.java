/*
 * Builds the device, locale and screen-layout JSON returned to applets by getSystemInfo and
 * getSystemInfoSync. The constructor caches values that stay fixed for the activity: density,
 * status bar height in dp, and device and app strings. Each call reads the current page from the
 * activity's applet container for nav bar, tab bar and window sizes. Pixel sizes become dp by
 * dividing by density and rounding up. getSystemInfo reports one flat layout for the current
 * orientation, while getSystemInfoSync nests a landscape-shaped and a portrait-shaped layout. Both
 * return null if JSON assembly fails.
 */
package com.syvonix.lib.applet.api.device;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.widget.FrameLayout;

import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.devtools.debug.AppletDebugChecker;
import com.syvonix.lib.applet.file.AppletActivityKind;
import com.syvonix.lib.applet.file.ActivityKt;
import com.syvonix.lib.applet.main.FinAppContext;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.modules.common.CommonKt;
import com.syvonix.lib.applet.modules.common.DeviceIdProvider;
import com.syvonix.lib.applet.page.PageContainer;
import com.syvonix.lib.applet.utils.AppVersionUtils;
import com.syvonix.lib.applet.utils.ThemeUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfoHandler {
    /**
     * Refreshed from the app context at the start of each info call and reported as SDKVersion.
     */
    private String frameworkVersion;

    private final FinAppHomeActivity activity;
    private FinAppContext appContext;
    private final Resources resources;
    private final float density;
    /**
     * Stored in dp, computed once: 63 px at density 2.75 is 22.9, rounded up to 23.
     */
    private final int statusBarHeight;
    private final String brand;
    private final String model;
    private final String systemVersion;
    private final String platform;
    private final String appVersion;
    /**
     * Fixed string reported as runtimeSDKVersion by both info methods.
     */
    private final String runtimeSdkVersion;

    public SystemInfoHandler(FinAppHomeActivity activity) {
        this.activity = activity;
        this.appContext = activity.getAppContext();
        resources = activity.getResources();
        density = resources.getDisplayMetrics().density;
        statusBarHeight = (int)Math.ceil(AppletActivityKind.getStatusBarHeight(activity) / density);

        brand = Build.BRAND;
        model = Build.MODEL;
        systemVersion = CommonKt.getAndroidSystemVersion();
        platform = "android";
        appVersion = AppVersionUtils.getVersionName(activity);
        runtimeSdkVersion = "2.39.5";
    }

    /**
     * Top inset used for the safe area. Landscape gives 0. With no current page it gives the
     * status bar height. A page with a non-default navigation style draws under the status bar and
     * gives 0; a default-style page gives the status bar height.
     */
    private int getContentTop(int screenOriented) {
        if (screenOriented == Configuration.ORIENTATION_LANDSCAPE) {
            return 0;
        }

        PageContainer pageContainer = activity.finAppletContainer.getCurrentPage();
        if (pageContainer == null) {
            return statusBarHeight;
        }

        if (!pageContainer.isDefaultNavigationStyle()) {
            return 0;
        }

        return statusBarHeight;
    }

    /**
     * Same page rules as getContentTop without the landscape case: a custom-styled page reports 0,
     * otherwise the container's navigation bar height is returned as the container gives it.
     */
    private int getNavBarHeight() {
        PageContainer pageContainer = activity.finAppletContainer.getCurrentPage();
        if (pageContainer == null) {
            return activity.finAppletContainer.getNavigationBarHeight();
        }

        if (!pageContainer.isDefaultNavigationStyle()) {
            return 0;
        }

        return activity.finAppletContainer.getNavigationBarHeight();
    }

    /**
     * Tab bar height in dp: a 147 px tab bar at density 2.75 is 53.5, rounded up to 54. No current
     * page yields 0.
     */
    private int getTabBarHeightDp() {
        return (int)Math.ceil(getPageTabBarHeight() / density);
    }

    private int getPageTabBarHeight() {
        PageContainer pageContainer = activity.finAppletContainer.getCurrentPage();
        if (pageContainer == null) {
            return 0;
        }

        return pageContainer.getTabBarHeight();
    }

    private JSONObject getTabBarConfig() {
        return activity.finAppletContainer.getTabBarInfo();
    }

    /**
     * Measured height of the current page's core view in dp, or defaultHeight when there is no
     * page or core. A core that has not been measured yet reports 0, and that 0 is returned
     * instead of the default.
     */
    private int getWindowHeight(int defaultHeight) {
        int height = defaultHeight;
        PageContainer pageContainer = activity.finAppletContainer.getCurrentPage();
        if (pageContainer != null) {
            FrameLayout currentPageCore = pageContainer.getCurrentPageCore();
            if (currentPageCore != null) {
                height = (int)Math.ceil(currentPageCore.getMeasuredHeight() / density);
            }
        }

        return height;
    }

    /**
     * Describes the landscape-shaped layout. In landscape the app's own axes are used; in portrait
     * width and height are swapped. Either way the wider side is reported as width.
     */
    private JSONObject getHorizontalInfo(int screenOriented) {
        int screenWidth;
        int screenHeight;
        if (screenOriented == Configuration.ORIENTATION_LANDSCAPE) {
            screenHeight = ActivityKt.floatAppScreenHeight(activity);
            screenWidth = (int)Math.ceil(ActivityKt.floatAppScreenWidth(activity) / density);
        } else {
            screenHeight = ActivityKt.floatAppScreenWidth(activity);
            screenWidth = (int)Math.ceil(ActivityKt.floatAppScreenHeight(activity) / density);
        }
        // The height is converted to dp here after the axis is chosen; the width was already
        // converted above.
        screenHeight = (int)Math.ceil(screenHeight / density);

        int windowHeight = getWindowHeight(screenHeight);

        // The safe-area top here is always the status bar height, whereas getSystemInfo uses
        // getContentTop.
        JSONObject safeArea = new JSONObject();
        try {
            safeArea.put("left", 0);
            safeArea.put("right", screenWidth);
            safeArea.put("top", statusBarHeight);
            safeArea.put("bottom", screenHeight);
            safeArea.put("width", screenWidth);
            safeArea.put("height", screenHeight - statusBarHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int navBarHeight = getNavBarHeight();

        JSONObject result = new JSONObject();
        try {
            result.put("windowHeight", windowHeight);
            result.put("windowWidth", screenWidth);
            result.put("safeArea", safeArea);
            result.put("screenHeight", screenHeight);
            result.put("screenWidth", screenWidth);
            // The tabBarHeight key carries the container's tab bar info object, not a number.
            result.put("tabBarHeight", getTabBarConfig());
            result.put("statusBarHeight", statusBarHeight);
            result.put("navBarHeight", navBarHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Mirror of getHorizontalInfo for the portrait-shaped layout. Landscape swaps the axes and
     * portrait keeps them, so the narrower side is reported as width.
     */
    private JSONObject getVerticalInfo(int screenOriented) {
        int screenWidth;
        int screenHeight;
        if (screenOriented == Configuration.ORIENTATION_LANDSCAPE) {
            screenHeight = ActivityKt.floatAppScreenWidth(activity);
            screenWidth = (int)Math.ceil(ActivityKt.floatAppScreenHeight(activity) / density);
        } else {
            screenHeight = ActivityKt.floatAppScreenHeight(activity);
            screenWidth = (int)Math.ceil(ActivityKt.floatAppScreenWidth(activity) / density);
        }
        screenHeight = (int)Math.ceil(screenHeight / density);

        int windowHeight = getWindowHeight(screenHeight);

        JSONObject safeArea = new JSONObject();
        try {
            safeArea.put("left", 0);
            safeArea.put("right", screenWidth);
            safeArea.put("top", statusBarHeight);
            safeArea.put("bottom", screenHeight);
            safeArea.put("width", screenWidth);
            safeArea.put("height", screenHeight - statusBarHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int navBarHeight = getNavBarHeight();

        JSONObject result = new JSONObject();
        try {
            result.put("windowHeight", windowHeight);
            result.put("windowWidth", screenWidth);
            result.put("safeArea", safeArea);
            result.put("screenHeight", screenHeight);
            result.put("screenWidth", screenWidth);
            result.put("tabBarHeight", getTabBarConfig());
            result.put("statusBarHeight", statusBarHeight);
            result.put("navBarHeight", navBarHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Flat system info for the current orientation. It combines locale, font scale, safe area, bar
     * heights, screen size from getScreenSize, optional theme and the debug switch. It returns
     * null, after logging, if any put throws JSONException.
     */
    public JSONObject getSystemInfo() {
        try {

            frameworkVersion = this.appContext.getFrameworkVersion();

            String language = null;
            Configuration config = resources.getConfiguration();
            Locale locale;
            // Before Android N the single config.locale is used; from N on the first entry of the
            // locale list is used, falling back to config.locale if the list is empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                locale = config.locale;
            } else {
                if (config.getLocales().isEmpty()) {
                    locale = config.locale;
                } else {
                    locale = config.getLocales().get(0);
                }

            }
            // Non-Chinese locales report the bare language, e.g. "en" for en-US. For Chinese,
            // country CN gives zh_CN and TW gives zh_TW, and any other country, e.g. SG, gives
            // zh_HK. A null locale gives zh_CN.
            if (locale != null) {
                if (!locale.getLanguage().equals("zh")) {
                    language = locale.getLanguage();
                } else if (locale.getCountry().equalsIgnoreCase("CN")) {
                    language = "zh_CN";
                } else if (locale.getCountry().equalsIgnoreCase("TW")) {
                    language = "zh_TW";
                } else {
                    language = "zh_HK";
                }
            } else {
                language = "zh_CN";
            }
            Log.d("SystemInfoHandler", "language:" + language);

            // A 16-point base scaled by the user's font scale and rounded up: fontScale 1.15 gives
            // 18.4, reported as 19.
            int fontSizeSetting = (int)Math.ceil(16 * config.fontScale);
            int screenOriented = AppletActivityKind.getScreenOrientation(activity);
            int contentTop = getContentTop(screenOriented);
            int tabBarHeight = getTabBarHeightDp();
            int navBarHeight = getNavBarHeight();
            // Width and height come from the app's current axes without any orientation swap;
            // windowWidth always equals screenWidth.
            JSONObject screenSize = getScreenSize(screenOriented);
            int screenWidth = screenSize.optInt("screenWidth");
            int screenHeight = screenSize.optInt("screenHeight");
            int windowWidth = screenSize.optInt("windowWidth");
            int windowHeight = screenSize.optInt("windowHeight");

            JSONObject safeArea = new JSONObject();
            safeArea.put("left", 0);
            safeArea.put("right", screenWidth);
            safeArea.put("top", contentTop);
            safeArea.put("bottom", screenHeight);
            safeArea.put("width", screenWidth);
            // Safe height leaves out the content top: screenHeight 780 with contentTop 23 gives
            // 757, while a custom-styled page or landscape gives the full 780.
            safeArea.put("height", screenHeight - contentTop);

            JSONObject result = new JSONObject();
            result.put("bundleId",activity.getPackageName());
            result.put("deviceId",new DeviceIdProvider(activity).getDeviceId());
            result.put("brand", brand);
            result.put("model", model);
            result.put("pixelRatio", density);
            result.put("language", language);
            result.put("version", appVersion);
            result.put("appVersion", appVersion);
            result.put("system", systemVersion);
            result.put("platform", platform);
            result.put("fontSizeSetting", fontSizeSetting);
            result.put("SDKVersion", frameworkVersion);
            result.put("runtimeSDKVersion", runtimeSdkVersion);
            result.put("inFinChat", true);
            result.put("windowHeight", windowHeight);
            result.put("windowWidth", windowWidth);
            result.put("safeArea", safeArea);
            result.put("screenHeight", screenHeight);
            result.put("screenWidth", screenWidth);
            result.put("tabBarHeight", tabBarHeight);
            result.put("statusBarHeight", statusBarHeight);
            result.put("navBarHeight", navBarHeight);

            // The theme key is only added when the app config enables dark mode.
            if (this.appContext.getAppConfig().getDarkMode()) {
                result.put("theme", ThemeUtils.getThemeMode(activity));
            }

            result.put("deviceOrientation", getDeviceOrientation(screenOriented));

            String appId = this.appContext.getAppId();
            // The debug state is derived from the activity, the host config and the app id, so it
            // reflects the global mode as well as the per-app switch.
            result.put("enableDebug", AppletDebugChecker.isDebugEnabled(activity, this.appContext.getFinAppConfig(), appId));

            FinAppTrace.d("SystemInfoHandler", "getSystemInfo:" + result);

            return result;
        } catch (JSONException e) {
            FinAppTrace.e("SystemInfoHandler", "systemInfo assemble result exception!");
        }
        return null;
    }

    /**
     * Screen size in dp for the current axes, e.g. 1080 px wide at density 2.75 is 392.7, reported
     * as 393. windowHeight falls back to the converted screen height when the page core is absent.
     */
    public JSONObject getScreenSize(int screenOriented) {
        int screenHeight = ActivityKt.floatAppScreenHeight(activity);
        int screenWidth = (int) Math.ceil(ActivityKt.floatAppScreenWidth(activity) / density);
        screenHeight = (int) Math.ceil(screenHeight / density);
        int windowHeight = getWindowHeight(screenHeight);
        try {
            return new JSONObject()
                    .put("screenWidth", screenWidth)
                    .put("screenHeight", screenHeight)
                    .put("windowWidth", screenWidth)
                    .put("windowHeight", windowHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Variant of getSystemInfo that nests both layouts under horizontal and vertical instead of
     * flat size keys. It omits appVersion and reports the language without region mapping. It also
     * returns null after logging on JSONException.
     */
    public JSONObject getSystemInfoSync() {
        try {

            frameworkVersion = this.appContext.getFrameworkVersion();

            String language = null;
            Configuration config = resources.getConfiguration();
            Locale locale;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                locale = config.locale;
            } else {
                if (config.getLocales().isEmpty()) {
                    locale = config.locale;
                } else {
                    locale = config.getLocales().get(0);
                }

            }
            // Only the bare language code is reported, so zh-TW gives "zh"; a null locale gives
            // zh-CN with a hyphen.
            if (locale != null) {
                language = locale.getLanguage();
            } else {
                language = "zh-CN";
            }

            int fontSizeSetting = (int)Math.ceil(16 * config.fontScale);
            int screenOriented = AppletActivityKind.getScreenOrientation(activity);

            JSONObject result = new JSONObject();
            result.put("bundleId",activity.getPackageName());
            result.put("deviceId",new DeviceIdProvider(activity).getDeviceId());
            result.put("brand", brand);
            result.put("model", model);
            result.put("pixelRatio", density);
            result.put("language", language);
            result.put("version", appVersion);
            result.put("system", systemVersion);
            result.put("platform", platform);
            result.put("fontSizeSetting", fontSizeSetting);
            result.put("SDKVersion", frameworkVersion);
            result.put("runtimeSDKVersion", runtimeSdkVersion);
            result.put("inFinChat", true);
            // Both layouts are built on every call, whatever the current orientation.
            result.put("horizontal", getHorizontalInfo(screenOriented));
            result.put("vertical", getVerticalInfo(screenOriented));

            if (this.appContext.getAppConfig().getDarkMode()) {
                result.put("theme", ThemeUtils.getThemeMode(activity));
            }
            result.put("deviceOrientation", getDeviceOrientation(screenOriented));

            String appId = this.appContext.getAppId();
            result.put("enableDebug", AppletDebugChecker.isDebugEnabled(activity, this.appContext.getFinAppConfig(), appId));

            FinAppTrace.d("SystemInfoHandler", "getSystemInfoSync:" + result);

            return result;
        } catch (JSONException e) {
            FinAppTrace.e("SystemInfoHandler", "systemInfo assemble result exception!");
        }

        return null;
    }

    /**
     * Anything other than ORIENTATION_LANDSCAPE, including an undefined orientation, is reported
     * as portrait.
     */
    private String getDeviceOrientation(int screenOriented) {
        return screenOriented == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }
}
