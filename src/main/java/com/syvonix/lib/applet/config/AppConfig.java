package com.syvonix.lib.applet.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.welvilio.sdk.agent.d.a.i_2;
import com.welvilio.sdk.agent.d.a.m;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.file.JsonUtils;
import com.syvonix.lib.applet.main.FinAppContext;
import com.syvonix.lib.applet.main.FinAppContext2;
import com.syvonix.lib.applet.model.TabItemInfo;
import com.syvonix.lib.applet.modules.common.CommonKt;
import com.syvonix.lib.applet.utils.StorageUtil;
import com.syvonix.lib.applet.utils.ThemeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class AppConfig {

    /**
     * These are returned to callers as strings. getBackgroundTextStyle maps the "light" and "dark"
     * keywords onto the two grey constants below.
     */
    public static final String COLOR_000000 = "#000000";
    public static final String COLOR_C6C6C6 = "#c6c6c6";
    public static final String COLOR_FFFFFF = "#ffffff";
    public static final String COLOR_F8F8F8 = "#f8f8f8";
    public static final String COLOR_DARK_GREY = "#73000000";
    public static final String COLOR_LIGHT_GREY = "#99ffffff";
    public static final String COLOR_CHRYSANTHEMUM_START_DARK_GREY = "#1a888888";
    public static final String COLOR_CHRYSANTHEMUM_END_DARK_GREY = "#cc888888";
    public static final String COLOR_CHRYSANTHEMUM_START_LIGHT_GREY = "#1affffff";
    public static final String COLOR_CHRYSANTHEMUM_END_LIGHT_GREY = "#99ffffff";
    public static final String COLOR_BLUE = "#4285F4";

    /**
     * Chosen by getTabBarBorderStyle: the value "white" picks the white border and anything else,
     * null included, picks the black one.
     */
    public static final String COLOR_TAB_BAR_BORDER_BLACK = "#1A000000";
    public static final String COLOR_TAB_BAR_BORDER_WHITE = "#26FFFFFF";

    public static final String COLOR_TEXT_WHITE = "#ffffffff";
    public static final String COLOR_TEXT_BLACK = "#ff000000";
    /**
     * These are keywords, not hex colors. getNavigationBarTextStyle returns only BLACK or WHITE.
     */
    public static final String BLACK = "black";
    public static final String WHITE = "white";
    public static final String LIGHT = "light";
    public static final String DARK = "dark";

    /**
     * getPageOrientation turns any value outside these three, empty included, into portrait.
     */
    public static final String PAGE_ORIENTATION_AUTO = "auto";
    public static final String PAGE_ORIENTATION_PORTRAIT = "portrait";
    public static final String PAGE_ORIENTATION_LANDSCAPE = "landscape";

    /**
     * isInvalidNavigationStyle rejects anything but these four exact, case-sensitive values, so
     * empty and null count as invalid.
     */
    public static final String NAVIGATION_STYLE_DEFAULT = "default";
    public static final String NAVIGATION_STYLE_CUSTOM = "custom";
    public static final String NAVIGATION_STYLE_HIDE = "hide";
    public static final String NAVIGATION_STYLE_CUSTOM_V2 = "customV2";

    /**
     * A PreloadRuleItem starts with the wifi value.
     */
    public static final String PRELOAD_RULE_NETWORK_WIFI = "wifi";
    public static final String PRELOAD_RULE_NETWORK_ALL = "all";

    private static final String TAG = "AppConfig";

    /**
     * Parsed root object. It stays null until initConfig parses valid JSON, and every section
     * field below is derived from it.
     */
    private JSONObject mConfig;
    /**
     * Null when the config has no "window" object. Every per-page getter then returns its fixed
     * default.
     */
    private WindowConfig mWindowConfig;
    private TabBarConfig mTabBarConfig;
    private DomainsConfig mDomainsConfig;
    /**
     * Raw "plugins" object, read only by replacePluginUrl.
     */
    private JSONObject mPlugins;
    /**
     * Raw "preloadRule" object, keyed by page path without extension.
     */
    private JSONObject mPreloadRule;

    /**
     * Set only from outside through setShowBackToHomePage, never from the JSON.
     */
    private boolean mShowBackToHomePage;
    /**
     * These three, together with mAppId, select the applet's directories in StorageUtil. The
     * constructor guarantees they are non-empty.
     */
    private String mFinAppletStoreName;
    private String mAppId;
    private String mFrameworkVersion;
    /**
     * Host-side settings. initConfig and the theme-aware getters call its methods directly, so it
     * must be non-null by then.
     */
    private FinAppConfig mFinAppConfig;

    /**
     * Both stay false until initConfig resolves them from the host and JSON settings.
     */
    private boolean enableWatermark;
    private boolean enableScreenShot;

    /**
     * Only assigned under BASIC watermark priority when the JSON watermark object has "enable".
     * Otherwise it stays null.
     */
    private JSONObject watermarkExtra = null;

    /**
     * Callbacks waiting for the first successful initConfig. They are cleared once dispatched, and
     * the flag below decides whether new ones are queued or run at once.
     */
    private List<InitializeCallback> initializeCallbacks = new LinkedList<>();
    private boolean isAlreadyInitialized = false;

    /**
     * Rejects null or empty identifiers up front, so the storage paths built from them always have
     * all their parts. finAppConfig is stored without a check.
     */
    public AppConfig(String appId, String finAppletStoreName, String frameworkVersion, FinAppConfig finAppConfig) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId must not be empty!");
        }
        if (TextUtils.isEmpty(finAppletStoreName)) {
            throw new IllegalArgumentException("finAppletStoreName must not be empty!");
        }
        if (TextUtils.isEmpty(frameworkVersion)) {
            throw new IllegalArgumentException("frameworkVersion must not be empty!");
        }
        mAppId = appId;
        mFinAppletStoreName = finAppletStoreName;
        mFrameworkVersion = frameworkVersion;
        mFinAppConfig = finAppConfig;
    }

    /**
     * The comparison is case-sensitive, so "White" or null yields the black border.
     */
    public static String getTabBarBorderStyle(String color) {
        return WHITE.equals(color) ? COLOR_TAB_BAR_BORDER_WHITE : COLOR_TAB_BAR_BORDER_BLACK;
    }

    /**
     * Normalises a page URL to a pages/preloadRule key: Uri.getPath drops any query and fragment,
     * then the text after the last dot is removed. Example: "pages/index/index.html?id=1" gives
     * path "pages/index/index.html", which becomes "pages/index/index". A dot at index 0 is kept,
     * so ".html" is returned unchanged.
     */
    private String getPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int i = path.lastIndexOf(".");
        if (i > 0) {
            return path.substring(0, i);
        }
        return path;
    }

    /**
     * The temp directory with a trailing separator, so a file name can be appended directly.
     */
    private String getMiniAppTempPath(Context context) {
        return StorageUtil.getMiniAppTempDir(context, mFinAppletStoreName, mFrameworkVersion, mAppId).getAbsolutePath() + File.separator;
    }

    private boolean isInvalidNavigationStyle(String navigationStyle) {
        return !NAVIGATION_STYLE_DEFAULT.equals(navigationStyle)
                && !NAVIGATION_STYLE_CUSTOM.equals(navigationStyle)
                && !NAVIGATION_STYLE_CUSTOM_V2.equals(navigationStyle)
                && !NAVIGATION_STYLE_HIDE.equals(navigationStyle);
    }

    /**
     * Null-safe, and the prefix match is case-sensitive.
     */
    private boolean isPluginUrl(String url) {
        return url != null && url.startsWith("plugin://");
    }

    /**
     * Both sides are canonicalised, so ".." segments and symlinks are resolved before comparing.
     * The separator is appended so that a sibling such as "/data/app2/x" does not match base
     * "/data/app". A target equal to the base counts as inside. Any IOException is treated as
     * outside.
     */
    private static boolean isInsideDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * After initialization the callback runs synchronously on the caller's thread and is not
     * stored. Before it, a callback already in the list (by equals) is ignored, so each one is
     * notified once.
     */
    public void addOnInitializeCallback(InitializeCallback callback) {
        if (isAlreadyInitialized) {
            callback.onInitialized(this);
            return;
        }

        if (initializeCallbacks.contains(callback)) {
            return;
        }
        initializeCallbacks.add(callback);
    }

    /**
     * True only if the extension-stripped path is a key of window.pages. For example,
     * "pages/a.html" looks up "pages/a". Pages with no per-page entry report false.
     */
    public boolean containsPage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (mWindowConfig == null) {
            return false;
        }

        if (mWindowConfig.pages == null) {
            return false;
        }

        path = getPath(path);

        return mWindowConfig.pages.optJSONObject(path) != null;
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * Layers are page, then window, then white, with an enabled theme on top. An empty value at
     * any layer resets to white rather than to the layer below. Example: window "#eeeeee" with
     * page "backgroundColor": "" gives "" from optString, which becomes "#ffffff". The theme
     * lookup receives the page object and defaults to the page-resolved color.
     */
    public String getBackgroundColor(Context context, String path) {
        if (mWindowConfig == null) {
            return COLOR_FFFFFF;
        }

        String backgroundColor = mWindowConfig.backgroundColor;
        if (TextUtils.isEmpty(backgroundColor)) {
            backgroundColor = COLOR_FFFFFF;
        }

        if (mWindowConfig.pages == null) {
            return backgroundColor;
        }

        JSONObject pageConfig = mWindowConfig.pages.optJSONObject(getPath(path));
        if (pageConfig == null) {
            return backgroundColor;
        }

        backgroundColor = pageConfig.optString("backgroundColor", backgroundColor);
        if (TextUtils.isEmpty(backgroundColor)) {
            backgroundColor = COLOR_FFFFFF;
        }

        JSONObject pageConfigFromTheme = ThemeUtils.getThemeConfig(context, pageConfig);
        if (pageConfigFromTheme != null && ThemeUtils.isThemeEnabled(mFinAppConfig.getUiConfig())) {
            String backgroundColorFromTheme = pageConfigFromTheme.optString("backgroundColor", backgroundColor);
            return TextUtils.isEmpty(backgroundColorFromTheme) ? COLOR_FFFFFF : backgroundColorFromTheme;
        }

        return backgroundColor;
    }

    /**
     * Returns one of the two grey color constants, never a keyword. Example: window "light" gives
     * "#99ffffff". A page value of "dark" then gives "#73000000", and any unknown value also gives
     * dark grey.
     */
    @SuppressWarnings("ConstantConditions")
    public String getBackgroundTextStyle(Context context, String path) {
        if (mWindowConfig == null) {
            return COLOR_DARK_GREY;
        }

        String backgroundTextStyle = LIGHT.equals(mWindowConfig.backgroundTextStyle) ? COLOR_LIGHT_GREY : COLOR_DARK_GREY;
        if (mWindowConfig.pages == null) {
            return backgroundTextStyle;
        }

        JSONObject pageConfig = mWindowConfig.pages.optJSONObject(getPath(path));
        if (pageConfig == null) {
            return backgroundTextStyle;
        }

        backgroundTextStyle = pageConfig.optString("backgroundTextStyle", backgroundTextStyle);
        // The optString default may already be one of the grey constants carried over from the
        // window level, so those pass through unchanged and only keywords are mapped.
        if (COLOR_LIGHT_GREY.equals(backgroundTextStyle) || COLOR_DARK_GREY.equals(backgroundTextStyle)) {
            //NO-OP
        } else {
            backgroundTextStyle = LIGHT.equals(backgroundTextStyle) ? COLOR_LIGHT_GREY : COLOR_DARK_GREY;
        }

        JSONObject pageConfigFromTheme = ThemeUtils.getThemeConfig(context, pageConfig);
        if (pageConfigFromTheme != null && ThemeUtils.isThemeEnabled(mFinAppConfig.getUiConfig())) {
            String backgroundTextStyleFromTheme = pageConfigFromTheme.optString("backgroundTextStyle", backgroundTextStyle);
            // The theme value is normalised the same way: grey constants pass through, "light"
            // maps to light grey, and anything else maps to dark grey.
            if (COLOR_LIGHT_GREY.equals(backgroundTextStyleFromTheme) || COLOR_DARK_GREY.equals(backgroundTextStyleFromTheme)) {
                return backgroundTextStyleFromTheme;
            } else {
                return LIGHT.equals(backgroundTextStyleFromTheme) ? COLOR_LIGHT_GREY : COLOR_DARK_GREY;
            }
        }
        return backgroundTextStyle;
    }

    /**
     * False before initConfig, when "darkmode" is missing, or when it is not a boolean.
     */
    public boolean getDarkMode() {
        if (mConfig == null) {
            return false;
        }
        return mConfig.optBoolean("darkmode", false);
    }

    /**
     * Returns null, not an empty list, when the config has no "domains" array.
     */
    public List<String> getDomains() {
        if (mDomainsConfig == null) {
            return null;
        }
        return mDomainsConfig.domains;
    }

    public boolean getEnableScreenShot() {
        return enableScreenShot;
    }

    public boolean getEnableWatermark() {
        return enableWatermark;
    }

    public String getFinFileAbsolutePath(Context context, String finFileUrl) {
        if (!finFileUrl.startsWith("finfile://")) {
            return null;
        }
        if (finFileUrl.startsWith("finfile://usr/")) {
            return getUserDataFileAbsolutePath(context, finFileUrl);
        }
        String resName = finFileUrl.substring("finfile://".length());
        FinAppTrace.d("AppConfig", "getFinFileAbsolutePath resName=" + resName);
        if (TextUtils.isEmpty(resName)) {
            return null;
        }
        String parentPath = null;
        if (resName.startsWith("tmp_")) {
            FinAppTrace.d("AppConfig", "getFinFileAbsolutePath PREFIX_TMP");
            // The parent of the pending file is used so the name is joined onto the same directory
            // StorageUtil chooses for it.
            parentPath = getMiniAppTempPendingFile(context, resName).getParent();
        } else if (resName.startsWith("store_")) {
            FinAppTrace.d("AppConfig", "getFinFileAbsolutePath PREFIX_STORE");
            parentPath = getMiniAppStorePath(context);
        }
        if (TextUtils.isEmpty(parentPath)) {
            FinAppTrace.d("AppConfig", "getFinFileAbsolutePath return null");
            return null;
        }
        File resFile = new File(parentPath, resName);
        // Rejects names that climb out of their root, such as "tmp_/../../x", whose canonical path
        // lands two levels above the parent directory.
        if (!isInsideDir(new File(parentPath), resFile)) {
            return null;
        }
        return resFile.getAbsolutePath();
    }

    /**
     * Null when the resolver gives null or "", so callers get either a File or null.
     */
    public File getLocalFile(Context context, String source) {
        String path = getLocalFileAbsolutePath(context, source);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    public String getLocalFileAbsolutePath(Context context, String source) {
        // Both spellings, with or without the trailing slash, name the user-data root itself.
        if (TextUtils.equals(source, "finfile://usr/") || TextUtils.equals(source, "finfile://usr")) {
            return getMiniAppUserDataPath(context);
        } else if (source.startsWith("finfile://usr/")) {
            return getUserDataFileAbsolutePath(context, source);
        } else if (TextUtils.equals(source, "finfile://temp/") || TextUtils.equals(source, "finfile://temp")) {
            return getMiniAppTempPathWithUserId(context);
        } else if (source.startsWith("finfile://temp/")) {
            // The containment root is the pending file for an empty name, which is the temp
            // directory itself.
            File tempFile = getMiniAppTempPendingFile(context, source.substring("finfile://temp/".length()));
            if (!isInsideDir(getMiniAppTempPendingFile(context, ""), tempFile)) {
                return "";
            }
            return tempFile.getAbsolutePath();
        } else if (TextUtils.equals(source, "finfile://store/") || TextUtils.equals(source, "finfile://store")) {
            return getMiniAppStorePath(context);
        } else if (source.startsWith("finfile://store/")) {
            String storePath = getMiniAppStorePath(context);
            File storeFile = new File(storePath, source.substring("finfile://store/".length()));
            if (!isInsideDir(new File(storePath), storeFile)) {
                return "";
            }
            return storeFile.getAbsolutePath();
        } else if (source.startsWith("finfile://")) {
            return getFinFileAbsolutePath(context, source);
        } else if (new File(source).exists() && (isInsideDir(new File(getMiniAppSourcePath(context)), new File(source))
                || isInsideDir(getMiniAppTempPendingFile(context, ""), new File(source))
                || isInsideDir(new File(getMiniAppUserDataPath(context)), new File(source))
                || isInsideDir(new File(StorageUtil.getDiskCacheDir(context)), new File(source)))) {
            return source;
        }

        // Otherwise the source is treated as relative to the applet package. Exactly one leading
        // "/" is removed and the result must exist inside the source directory. Example:
        // "/images/a.png" becomes "<source>/images/a.png".
        String result = getMiniAppSourcePath(context) + StringsKt.removePrefix(source, "/");
        if (new File(result).exists() && isInsideDir(new File(getMiniAppSourcePath(context)), new File(result))) {
            return result;
        }
        return "";
    }

    /**
     * Joins path onto the source directory without checking that the file exists.
     */
    public File getMiniAppResourcePath(Context context, String path) {
        return new File(StorageUtil.getMiniAppSourceDir(context, mFinAppletStoreName, mFrameworkVersion, mAppId), path);
    }

    /**
     * Ends with a separator, so relative paths can be concatenated directly, as
     * getLocalFileAbsolutePath does.
     */
    public String getMiniAppSourcePath(Context context) {
        return StorageUtil.getMiniAppSourceDir(context, mFinAppletStoreName, mFrameworkVersion, mAppId).getAbsolutePath() + File.separator;
    }

    public File getMiniAppSourcePendingFile(Context context, String pendingPath) {
        return new File(getMiniAppSourcePath(context), pendingPath);
    }

    public String getMiniAppStorePath(Context context) {
        return StorageUtil.getMiniAppStoreDir(context, mFinAppletStoreName, mFrameworkVersion, mAppId).getAbsolutePath() + File.separator;
    }

    /**
     * Creates the directory tree on demand before returning it with a trailing separator.
     */
    public String getMiniAppTempPathWithUserId(Context context) {
        String tmpAppPath = StorageUtil.getMiniAppTempDirWithUserId(context, mFinAppletStoreName, mFrameworkVersion, mAppId).getAbsolutePath() + File.separator;
        File tmpAppDir = new File(tmpAppPath);
        if (!tmpAppDir.exists()) {
            tmpAppDir.mkdirs();
        }
        return tmpAppPath;
    }

    public File getMiniAppTempPendingFile(Context context, String pendingPath) {
        return StorageUtil.getMiniAppTempPendingFile(context, mFinAppletStoreName, mFrameworkVersion, mAppId, pendingPath);
    }

    /**
     * No trailing separator, so getUserDataFileAbsolutePath inserts "/" itself.
     */
    public String getMiniAppUserDataPath(Context context) {
        return StorageUtil.getMiniAppUserDataDir(context, mFinAppletStoreName, mFrameworkVersion, mAppId).getAbsolutePath();
    }

    /**
     * Layers are page, then window, then black, with an enabled theme on top. An empty value at
     * any layer resets to "#000000".
     */
    @SuppressWarnings("ConstantConditions")
    public String getNavigationBarBackgroundColor(Context context, String path) {
        if (mWindowConfig == null) {
            return COLOR_000000;
        }

        String navigationBarBackgroundColor = mWindowConfig.navigationBarBackgroundColor;
        if (TextUtils.isEmpty(navigationBarBackgroundColor)) {
            navigationBarBackgroundColor = COLOR_000000;
        }

        if (mWindowConfig.pages == null) {
            return navigationBarBackgroundColor;
        }

        JSONObject pageConfig = mWindowConfig.pages.optJSONObject(getPath(path));
        if (pageConfig == null) {
            return navigationBarBackgroundColor;
        }

        navigationBarBackgroundColor = pageConfig.optString("navigationBarBackgroundColor", navigationBarBackgroundColor);
        if (TextUtils.isEmpty(navigationBarBackgroundColor)) {
            navigationBarBackgroundColor = COLOR_000000;
        }

        JSONObject pageConfigFromTheme = ThemeUtils.getThemeConfig(context, pageConfig);
        if (pageConfigFromTheme != null && ThemeUtils.isThemeEnabled(mFinAppConfig.getUiConfig())) {
            String navigationBarBackgroundColorFromTheme = pageConfigFromTheme.optString("navigationBarBackgroundColor", navigationBarBackgroundColor);
            return TextUtils.isEmpty(navigationBarBackgroundColorFromTheme) ? COLOR_000000 : navigationBarBackgroundColorFromTheme;
        }
        return navigationBarBackgroundColor;
    }

    /**
     * Only the exact value "white" yields WHITE, and everything else yields BLACK. The window
     * value defaults to "white" when the key is absent. Example: page "black" gives BLACK, and a
     * theme value "#ffffff" also gives BLACK because it is not the keyword.
     */
    public String getNavigationBarTextStyle(Context context, String path) {
        if (mWindowConfig == null) {
            return WHITE;
        }

        String navigationBarTextStyle = WHITE.equals(mWindowConfig.navigationBarTextStyle) ? WHITE : BLACK;
        if (mWindowConfig.pages == null) {
            return navigationBarTextStyle;
        }

        JSONObject pageConfig = mWindowConfig.pages.optJSONObject(getPath(path));
        if (pageConfig == null) {
            return navigationBarTextStyle;
        }

        navigationBarTextStyle = WHITE.equals(pageConfig.optString("navigationBarTextStyle", navigationBarTextStyle)) ? WHITE : BLACK;

        JSONObject pageConfigFromTheme = ThemeUtils.getThemeConfig(context, pageConfig);
        if (pageConfigFromTheme != null && ThemeUtils.isThemeEnabled(mFinAppConfig.getUiConfig())) {
            return !WHITE.equals(pageConfigFromTheme.optString("navigationBarTextStyle", navigationBarTextStyle)) ? BLACK : WHITE;
        }
        return navigationBarTextStyle;
    }

    /**
     * No theme layer here. The window title comes from optString and is never null, though it may
     * be empty. A page entry without the key inherits it.
     */
    @SuppressWarnings("ConstantConditions")
    public String getNavigationBarTitleText(String path) {
        if (mWindowConfig == null) {
            return "";
        }

        String navigationBarTitleText = mWindowConfig.navigationBarTitleText;
        if (mWindowConfig.pages == null) {
            return navigationBarTitleText;
        }

        JSONObject pageConfig = mWindowConfig.pages.optJSONObject(getPath(path));
        if (pageConfig == null) {
            return navigationBarTitleText;
        }

        return pageConfig.optString("navigationBarTitleText", navigationBarTitleText);
    }

    /**
     * A valid page value wins, else the window value, and a final check maps anything invalid to
     * "default". Example: page "foo" with window "hide" gives "hide". Page "foo" with window ""
     * gives "default".
     */
    @SuppressWarnings("ConstantConditions")
    public String getNavigationStyle(String path) {
        if (TextUtils.isEmpty(path)) {
            return NAVIGATION_STYLE_DEFAULT;
        }
        if (mWindowConfig == null) {
            return NAVIGATION_STYLE_DEFAULT;
        }

        String navigationStyle;
        if (mWindowConfig.pages == null) {
            navigationStyle = mWindowConfig.navigationStyle;
        } else {
            JSONObject pageConfig = mWindowConfig.pages.optJSONObject(getPath(path));
            if (pageConfig == null) {
                navigationStyle = mWindowConfig.navigationStyle;
            } else {
                navigationStyle = pageConfig.optString("navigationStyle");
                if (isInvalidNavigationStyle(navigationStyle)) {
                    navigationStyle = mWindowConfig.navigationStyle;
                }
            }
        }

        return !isInvalidNavigationStyle(navigationStyle) ?
                navigationStyle : NAVIGATION_STYLE_DEFAULT;
    }

    /**
     * Same fallback as getNavigationStyle. Example: page "landscape" gives landscape, page
     * "sideways" takes the window value, and an empty window value ends as portrait.
     */
    @SuppressWarnings("ConstantConditions")
    public String getPageOrientation(String path) {
        String orientation = PAGE_ORIENTATION_PORTRAIT;
        if (TextUtils.isEmpty(path)) {
            return orientation;
        }

        if (mWindowConfig == null) {
            return orientation;
        }

        if (mWindowConfig.pages == null) {
            orientation = mWindowConfig.pageOrientation;
        } else {
            JSONObject pageConfig = mWindowConfig.pages.optJSONObject(getPath(path));
            if (pageConfig == null) {
                orientation = mWindowConfig.pageOrientation;
            } else {
                orientation = pageConfig.optString("pageOrientation");
                if (!PAGE_ORIENTATION_AUTO.equals(orientation)
                        && !PAGE_ORIENTATION_PORTRAIT.equals(orientation)
                        && !PAGE_ORIENTATION_LANDSCAPE.equals(orientation)) {
                    orientation = mWindowConfig.pageOrientation;
                }
            }
        }

        return !PAGE_ORIENTATION_AUTO.equals(orientation)
                && !PAGE_ORIENTATION_PORTRAIT.equals(orientation)
                && !PAGE_ORIENTATION_LANDSCAPE.equals(orientation)
                ? PAGE_ORIENTATION_PORTRAIT : orientation;
    }

    /**
     * The preloadRule key is the extension-stripped path. For example, "pages/a.html?x=1" looks up
     * "pages/a". The matching object is converted to JSON text and deserialised into a
     * PreloadRuleItem. A JsonSyntaxException is printed and produces null.
     */
    public PreloadRuleItem getPreloadRuleItem(String path) {

        String prefix;
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        prefix = getPath(path);
        if (TextUtils.isEmpty(prefix)) {
            return null;
        }

        if (mPreloadRule == null) {
            return null;
        }

        JSONObject prefixObject = mPreloadRule.optJSONObject(prefix);

        if (prefixObject == null) {
            return null;
        }

        try {
            Gson gson = CommonKt.getGSon();
            String json = !(prefixObject instanceof JSONObject) ? prefixObject.toString() : m.c(prefixObject);
            return !(gson instanceof Gson) ? gson.fromJson(json, PreloadRuleItem.class)
                    : i_2.e(gson, json, PreloadRuleItem.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends ".html" to "root", so "pages/index" becomes "pages/index.html". Returns "" when root
     * is absent.
     */
    public String getRootPath() {
        if (mConfig == null) {
            return "";
        }

        String root = mConfig.optString("root");
        return TextUtils.isEmpty(root) ? "" : root + ".html";
    }

    /**
     * An absent tabBar or an empty backgroundColor gives white.
     */
    @SuppressWarnings("ConstantConditions")
    public String getTabBarBackgroundColor() {
        if (mTabBarConfig == null || TextUtils.isEmpty(mTabBarConfig.backgroundColor)) {
            return COLOR_FFFFFF;
        }
        return mTabBarConfig.backgroundColor;
    }

    /**
     * With no tabBar the null value falls through to the black border.
     */
    public String getTabBarBorderStyle() {
        final String tabBarBorderStyle = mTabBarConfig != null ? mTabBarConfig.borderStyle : null;
        return getTabBarBorderStyle(tabBarBorderStyle);
    }

    /**
     * Returns null, not an empty list, when there is no tabBar or list. Null or empty entries are
     * skipped, so indexes in the result can differ from the config. The bar-level color and
     * selectedColor are copied into every item.
     */
    public List<TabItemInfo> getTabItemList() {
        if (mTabBarConfig == null || mTabBarConfig.list == null) {
            return null;
        }

        JSONObject object;
        TabItemInfo info;
        List<TabItemInfo> infos = new ArrayList<>();
        int length = mTabBarConfig.list.length();
        for (int i = 0; i < length; i++) {
            object = mTabBarConfig.list.optJSONObject(i);
            if (object == null || object.length() == 0) {
                continue;
            }

            info = new TabItemInfo();
            info.color = mTabBarConfig.color;
            info.selectedColor = mTabBarConfig.selectedColor;
            info.iconPath = object.optString("iconPath");
            info.selectedIconPath = object.optString("selectedIconPath");
            info.text = object.optString("text");
            info.pagePath = object.optString("pagePath");
            // pagePath gets ".html" only when present, matching the form getRootPath returns.
            if (!TextUtils.isEmpty(info.pagePath)) {
                info.pagePath += ".html";
            }
            infos.add(info);
        }

        return infos;
    }

    public String getUserDataFileAbsolutePath(Context context, String finFileUrl) {
        if (!finFileUrl.startsWith("finfile://usr/")) {
            return null;
        }
        String resName = finFileUrl.substring("finfile://usr/".length());
        if (TextUtils.isEmpty(resName)) {
            return null;
        }
        String userDataPath = getMiniAppUserDataPath(context);
        String result = userDataPath + "/" + resName;
        if (!isInsideDir(new File(userDataPath), new File(result))) {
            return null;
        }
        return result;
    }

    public JSONObject getWatermarkExtra() {
        return watermarkExtra;
    }

    /**
     * Returns the raw window value without the validation getPageOrientation applies, so it can be
     * empty or unrecognised.
     */
    @SuppressWarnings("ConstantConditions")
    public String getWindowOrientation() {
        if (mWindowConfig == null) {
            return PAGE_ORIENTATION_PORTRAIT;
        }
        return mWindowConfig.pageOrientation;
    }

    /**
     * The array is scanned with optString(i, null), so non-string entries never match "audio".
     */
    @SuppressWarnings("unused")
    public boolean hasRequiredBackgroundAudio() {
        if (mConfig == null) {
            return false;
        }
        JSONArray requiredBackgroundModes = mConfig.optJSONArray("requiredBackgroundModes");
        if (requiredBackgroundModes == null) {
            return false;
        }

        String tmp;
        for (int i = 0; i < requiredBackgroundModes.length(); i++) {
            tmp = requiredBackgroundModes.optString(i, null);
            if ("audio".equals(tmp)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Order: parse, window section, theme overrides on the window, tab bar, gated theme overrides
     * on the tab bar, domains, plugins, preload rule, screenshot and watermark policy, then
     * notification. Invalid JSON on a first call returns early without setting the flag, and
     * queued callbacks stay queued. Sections are only assigned when present, so a repeat call
     * keeps earlier sections whose keys are now missing.
     */
    public void initConfig(Context context, String config) {
        FinAppTrace.d(TAG, "initConfig : " + config);

        try {
            mConfig = new JSONObject(config);
        } catch (JSONException e) {
            FinAppTrace.e(TAG, String.format("config is not JSON format! config=%s", config));
        }
        if (mConfig == null) {
            FinAppTrace.e(TAG, "config is not initialized!");
            return;
        }

        // optString and optBoolean default to "" and false, except navigationBarTextStyle, which
        // defaults to "white".
        JSONObject object = mConfig.optJSONObject("window");
        if (object != null) {
            mWindowConfig = new WindowConfig();
            mWindowConfig.backgroundColor = object.optString("backgroundColor");
            mWindowConfig.backgroundTextStyle = object.optString("backgroundTextStyle");
            mWindowConfig.navigationBarBackgroundColor = object.optString("navigationBarBackgroundColor");
            mWindowConfig.navigationBarTextStyle = object.optString("navigationBarTextStyle", WHITE);
            mWindowConfig.navigationBarTitleText = object.optString("navigationBarTitleText");
            mWindowConfig.navigationStyle = object.optString("navigationStyle");
            mWindowConfig.enablePullDownRefresh = object.optBoolean("enablePullDownRefresh");
            mWindowConfig.disableNavigationBack = object.optBoolean("isDisableNavigationBack");
            mWindowConfig.navigationBarHideMoreButton = object.optBoolean("navigationBarHideMoreButton");
            mWindowConfig.navigationBarHideCloseButton = object.optBoolean("navigationBarHideCloseButton");
            mWindowConfig.pageOrientation = object.optString("pageOrientation");
            mWindowConfig.pages = object.optJSONObject("pages");
        }

        // Window-level theme values are applied whenever getThemeConfig returns an object, without
        // the isThemeEnabled check used for the tab bar. The per-page getters apply that check
        // themselves.
        JSONObject themeConfig = ThemeUtils.getThemeConfig(context, mConfig);
        if (themeConfig != null && mWindowConfig != null) {
            String navigationBarBackgroundColorTheme = themeConfig.optString("navigationBarBackgroundColor");
            if (!TextUtils.isEmpty(navigationBarBackgroundColorTheme)) {
                mWindowConfig.navigationBarBackgroundColor = navigationBarBackgroundColorTheme;
            }

            String navigationBarTextStyleTheme = themeConfig.optString("navigationBarTextStyle");
            if (!TextUtils.isEmpty(navigationBarTextStyleTheme)) {
                mWindowConfig.navigationBarTextStyle = navigationBarTextStyleTheme;
            }

            String backgroundColorTheme = themeConfig.optString("backgroundColor");
            if (!TextUtils.isEmpty(backgroundColorTheme)) {
                mWindowConfig.backgroundColor = backgroundColorTheme;
            }

            String backgroundTextStyleTheme = themeConfig.optString("backgroundTextStyle");
            if (!TextUtils.isEmpty(backgroundTextStyleTheme)) {
                mWindowConfig.backgroundTextStyle = backgroundTextStyleTheme;
            }
        }

        object = mConfig.optJSONObject("tabBar");
        if (object != null) {
            mTabBarConfig = new TabBarConfig();
            mTabBarConfig.custom = object.optBoolean("custom");
            mTabBarConfig.color = object.optString("color");
            mTabBarConfig.selectedColor = object.optString("selectedColor");
            mTabBarConfig.backgroundColor = object.optString("backgroundColor");
            mTabBarConfig.borderStyle = object.optString("borderStyle");
            mTabBarConfig.position = object.optString("position");
            mTabBarConfig.list = object.optJSONArray("list");
        }

        JSONObject tabBarTheme;
        // The tab bar takes theme values only when the host UI config enables theming.
        if (themeConfig == null || !ThemeUtils.isThemeEnabled(mFinAppConfig.getUiConfig())) {
            tabBarTheme = null;
        } else {
            tabBarTheme = themeConfig.optJSONObject("tabBar");
        }
        if (tabBarTheme != null && mTabBarConfig != null) {
            String colorTheme = tabBarTheme.optString("color");
            if (!TextUtils.isEmpty(colorTheme)) {
                mTabBarConfig.color = colorTheme;
            }

            String selectedColorTheme = tabBarTheme.optString("selectedColor");
            if (!TextUtils.isEmpty(selectedColorTheme)) {
                mTabBarConfig.selectedColor = selectedColorTheme;
            }

            String backgroundColorTheme = tabBarTheme.optString("backgroundColor");
            if (!TextUtils.isEmpty(backgroundColorTheme)) {
                mTabBarConfig.backgroundColor = backgroundColorTheme;
            }

            String borderStyleTheme = tabBarTheme.optString("borderStyle");
            if (!TextUtils.isEmpty(borderStyleTheme)) {
                mTabBarConfig.borderStyle = borderStyleTheme;
            }

            // A theme list replaces the whole item list rather than merging with it entry by
            // entry.
            JSONArray listTheme = tabBarTheme.optJSONArray("list");
            if (listTheme != null) {
                mTabBarConfig.list = listTheme;
            }
        }

        JSONArray domains = mConfig.optJSONArray("domains");
        if (domains != null) {
            mDomainsConfig = new DomainsConfig();
            mDomainsConfig.domains = JsonUtils.toStringList(domains);
        }

        mPlugins = mConfig.optJSONObject("plugins");

        mPreloadRule = mConfig.optJSONObject("preloadRule");

        //处理enableWatermark，enableScreenShot
        switch (mFinAppConfig.getScreenShotPriority()) {
            // HIGH and LOW both let the host setting decide. BASIC prefers the JSON key when
            // present. Example: "disableRecordScreen": true gives enableScreenShot false.
            case HIGH:
            case LOW:
                enableScreenShot = mFinAppConfig.isEnableScreenShot();
                break;
            case BASIC:
                if (mConfig.has("disableRecordScreen")) {
                    enableScreenShot = !mConfig.optBoolean("disableRecordScreen", false);
                } else {
                    enableScreenShot = mFinAppConfig.isEnableScreenShot();
                }
                break;
        }

        switch (mFinAppConfig.getWatermarkPriority()) {
            // Same priority rule. Under BASIC, extra is read only when the watermark object
            // contains "enable".
            case HIGH:
            case LOW:
                enableWatermark = mFinAppConfig.isEnableWatermark();
                break;
            case BASIC:
                JSONObject watermarkConfig = mConfig.optJSONObject("watermark");
                if (watermarkConfig != null && watermarkConfig.has("enable")) {
                    enableWatermark = watermarkConfig.optBoolean("enable");
                    watermarkExtra = watermarkConfig.optJSONObject("extra");
                } else {
                    enableWatermark = mFinAppConfig.isEnableWatermark();
                }
                break;
        }

        // The flag is set before dispatch, so a callback that registers another one gets it
        // invoked immediately instead of adding to the list during iteration.
        isAlreadyInitialized = true;
        for (InitializeCallback callback : initializeCallbacks) {
            callback.onInitialized(this);

        }
        // Clearing releases the callbacks, since later registrations no longer use the list.
        initializeCallbacks.clear();
    }

    /** app.json asks for the service to run on V8 instead of a web view. */
    public boolean isJ2V8Enabled() {
        // False before initConfig, when the key is missing, or when it is not a boolean.
        return mConfig != null && mConfig.optBoolean("enableJ2V8");
    }

    /**
     * True only after initConfig has parsed valid JSON at least once.
     */
    public boolean isInitialized() {
        return isAlreadyInitialized;
    }

    /**
     * False when the config has no tabBar.
     */
    public boolean isCustomTabBar() {
        return mTabBarConfig != null && mTabBarConfig.custom;
    }

    /**
     * The window-level flag is read from the key "isDisableNavigationBack", while the per-page key
     * is "disableNavigationBack". An empty path gives false.
     */
    public boolean isDisableNavigationBack(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (mWindowConfig == null) {
            return false;
        }

        boolean disableNavigationBack = mWindowConfig.disableNavigationBack;
        if (mWindowConfig.pages == null) {
            return disableNavigationBack;
        }

        JSONObject pageConfig = mWindowConfig.pages.optJSONObject(getPath(path));
        if (pageConfig == null) {
            return disableNavigationBack;
        }

        return pageConfig.optBoolean("disableNavigationBack", disableNavigationBack);
    }

    /**
     * Window default first, then the page entry's "enablePullDownRefresh" if present. An empty
     * path or no window section gives false.
     */
    public boolean isEnablePullDownRefresh(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (mWindowConfig == null) {
            return false;
        }

        boolean enablePullDownRefresh = mWindowConfig.enablePullDownRefresh;
        if (mWindowConfig.pages == null) {
            return enablePullDownRefresh;
        }

        JSONObject pageConfig = mWindowConfig.pages.optJSONObject(getPath(path));
        if (pageConfig == null) {
            return enablePullDownRefresh;
        }

        return pageConfig.optBoolean("enablePullDownRefresh", enablePullDownRefresh);
    }

    /**
     * Host UI settings win first, then the applet info of the globally current FinAppContext, and
     * only then the page and window flags. Each earlier source can only force true.
     */
    public boolean isHideNavigationBarCloseButton(String path) {
        FinAppConfig.UIConfig uiConfig = mFinAppConfig.getUiConfig();
        if (uiConfig != null) {
            if (uiConfig.isHideCapsuleCloseButton()) {
                return uiConfig.isHideCapsuleCloseButton();
            }
        }

        FinAppContext finAppContext = FinAppContext2.AppletConfig.getCurrentFinAppContext();
        if (finAppContext != null && finAppContext.getFinAppInfo().isHideMiniProgramCloseButton()) {
            return true;
        }

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (mWindowConfig == null) {
            return false;
        }

        boolean navigationBarHideCloseButton = mWindowConfig.navigationBarHideCloseButton;
        if (mWindowConfig.pages == null) {
            return navigationBarHideCloseButton;
        }

        JSONObject pageConfig = mWindowConfig.pages.optJSONObject(getPath(path));
        if (pageConfig == null) {
            return navigationBarHideCloseButton;
        }

        return pageConfig.optBoolean("navigationBarHideCloseButton", navigationBarHideCloseButton);
    }

    /**
     * Same page-over-window layering as isEnablePullDownRefresh, for the more button.
     */
    public boolean isHideNavigationBarMoreButton(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (mWindowConfig == null) {
            return false;
        }

        boolean navigationBarHideMoreButton = mWindowConfig.navigationBarHideMoreButton;
        if (mWindowConfig.pages == null) {
            return navigationBarHideMoreButton;
        }

        JSONObject pageConfig = mWindowConfig.pages.optJSONObject(getPath(path));
        if (pageConfig == null) {
            return navigationBarHideMoreButton;
        }

        return pageConfig.optBoolean("navigationBarHideMoreButton", navigationBarHideMoreButton);
    }

    /**
     * There is no window-level default, so only a per-page "navigationBarTitleFixed": true makes
     * this true.
     */
    public boolean isNavigationBarTitleFixed(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (mWindowConfig == null) {
            return false;
        }

        if (mWindowConfig.pages == null) {
            return false;
        }

        JSONObject pageConfig = mWindowConfig.pages.optJSONObject(getPath(path));
        return pageConfig != null && pageConfig.optBoolean("navigationBarTitleFixed");
    }

    /**
     * Substring match. Root "pages/index" gives "pages/index.html", so "/pages/index.html?x=1"
     * returns true.
     */
    public boolean isRootPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        String rootPath = getRootPath();
        if (TextUtils.isEmpty(rootPath)) {
            return false;
        }

        return path.contains(rootPath);
    }

    public boolean isShowBackToHomePage() {
        return mShowBackToHomePage;
    }

    /**
     * Compares the extension-stripped URL with the raw pagePath from the config. Example:
     * "pages/home.html" becomes "pages/home" and matches pagePath "pages/home".
     */
    public boolean isTabPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (mTabBarConfig == null || mTabBarConfig.list == null) {
            return false;
        }

        url = getPath(url);
        int len = mTabBarConfig.list.length();
        JSONObject object;
        for (int i = 0; i < len; i++) {
            object = mTabBarConfig.list.optJSONObject(i);
            if (object != null && url.equals(object.optString("pagePath"))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the exact value "top" counts, and every other position is treated as not top.
     */
    public boolean isTopTabBar() {
        return mTabBarConfig != null && "top".equals(mTabBarConfig.position);
    }

    public String replacePluginUrl(String url) {
        FinAppTrace.d(TAG, "getPathByPluginUrl url : " + url);
        if (!isPluginUrl(url)) {
            return url;
        }

        if (mPlugins == null) {
            return null;
        }

        final String pluginPathPrefix = "plugin://";
        String path = StringsKt.substringAfter(url, pluginPathPrefix, "");
        if (path.isEmpty()) {
            return null;
        }
        String pluginName = StringsKt.substringBefore(path, "/", "");
        if (pluginName.isEmpty()) {
            return null;
        }
        String pageName = StringsKt.substringAfter(path, "/", "");
        // Only the suffix is removed, so "detail" and "detail.html" look up the same key.
        pageName = StringsKt.removeSuffix(pageName, ".html");
        if (pageName.isEmpty()) {
            return null;
        }

        JSONObject pluginConfig = mPlugins.optJSONObject(pluginName);
        if (pluginConfig == null) {
            return null;
        }

        JSONObject jsonObject = pluginConfig.optJSONObject("pages");
        if (jsonObject == null) {
            return null;
        }

        String result = jsonObject.optString(pageName);
        if (result.isEmpty()) {
            return null;
        }

        String end = ".html";
        result = "plugin/" + pluginName + "/" + result;
        // The mapped page may already end in ".html". The suffix is added only if absent, so it
        // never appears twice.
        if (!result.endsWith(end)) {
            result = result + end;
        }

        FinAppTrace.d(TAG, "getPathByPluginUrl result : " + result);
        return result;
    }

    public void setShowBackToHomePage(boolean showBackToHomePage) {
        mShowBackToHomePage = showBackToHomePage;
    }

    /**
     * Invoked synchronously on whichever thread calls initConfig, or addOnInitializeCallback after
     * initialization.
     */
    public interface InitializeCallback {
        void onInitialized(AppConfig appConfig);
    }

    /**
     * Set only when the config has a "domains" array.
     */
    private static class DomainsConfig {
        List<String> domains;
    }

    /**
     * Filled with optString and optBoolean, so absent keys read as "" or false, and list may be
     * null.
     */
    private static class TabBarConfig {
        boolean custom;
        String color;
        String selectedColor;
        String backgroundColor;
        String borderStyle;
        String position;
        JSONArray list;
    }

    /**
     * String fields are "" when absent, except navigationBarTextStyle, which defaults to "white".
     * pages is null without a "pages" object.
     */
    private static class WindowConfig {
        String backgroundColor;
        String backgroundTextStyle;
        String navigationBarBackgroundColor;
        String navigationBarTextStyle;
        String navigationBarTitleText;
        String navigationStyle;
        String pageOrientation;
        boolean enablePullDownRefresh;
        boolean disableNavigationBack;
        boolean navigationBarHideCloseButton;

        boolean navigationBarHideMoreButton;
        JSONObject pages;
    }
    /**
     * Result type of getPreloadRuleItem. network starts as the wifi value, and packages stays null
     * unless assigned.
     */
    public static class PreloadRuleItem {
        private String network = PRELOAD_RULE_NETWORK_WIFI;
        private List<String> packages;

        public String getNetwork() {
            return network;
        }

        public List<String> getPackages() {
            return packages;
        }

        @Override
        public String toString() {
            // Debug representation of both fields, used in log output.
            return "PreloadRuleItem{" +
                    "network='" + network + '\'' +
                    ", packages=" + packages +
                    '}';
        }
    }
}
