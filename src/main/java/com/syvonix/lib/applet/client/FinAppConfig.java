package com.syvonix.lib.applet.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host's settings for the applet SDK: the stores it may load applets from, the user, debug
 * mode, UI options and logging. Passed to the applet screen as JSON.
 */
public class FinAppConfig {

    private List<FinStoreConfig> finStoreConfigs = new ArrayList<>();
    private String userId = "";
    private boolean debugMode;
    private UIConfig uiConfig = new UIConfig();
    private AppletDebugMode appletDebugMode = AppletDebugMode.appletDebugModeUndefined;
    private boolean enableScreenShot = true;
    private boolean enableWatermark;
    private FinAppConfigPriority screenShotPriority = FinAppConfigPriority.BASIC;
    private FinAppConfigPriority watermarkPriority = FinAppConfigPriority.BASIC;
    private String watermarkFactoryClass;
    private String appletText;
    private String xLogDir;
    private int logLevel;
    private long logMaxAliveSec = 7 * 24 * 3600;
    private boolean bindAppletWithMainProcess;
    private String killAppletProcessNotice;
    private boolean ignoreWebviewCertAuth;
    private List<String> schemes;
    private Map<String, String> header;
    private int pageCountLimit = 10;
    private boolean appletAutoAuthorize;
    private boolean disableGetSuperviseInfo;

    public List<FinStoreConfig> getFinStoreConfigs() {
        return finStoreConfigs;
    }

    public void setFinStoreConfigs(List<FinStoreConfig> finStoreConfigs) {
        this.finStoreConfigs = finStoreConfigs;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Whether scopes an applet asks for are granted without asking the user. */
    public boolean isAppletAutoAuthorize() {
        return appletAutoAuthorize;
    }

    /** Whether the applets may not read the device's supervise info (getSuperviseInfo). */
    public boolean isDisableGetSuperviseInfo() {
        return disableGetSuperviseInfo;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public UIConfig getUiConfig() {
        return uiConfig;
    }

    public boolean isFloatModel() {
        return uiConfig != null && uiConfig.floatWindowConfig != null && uiConfig.floatWindowConfig.floatMode;
    }

    public AppletDebugMode getAppletDebugMode() {
        return appletDebugMode;
    }

    public boolean isEnableScreenShot() {
        return enableScreenShot;
    }

    public boolean isEnableWatermark() {
        return enableWatermark;
    }

    public FinAppConfigPriority getScreenShotPriority() {
        return screenShotPriority;
    }

    public FinAppConfigPriority getWatermarkPriority() {
        return watermarkPriority;
    }

    public String getWatermarkFactoryClass() {
        return watermarkFactoryClass;
    }

    public String getAppletText() {
        return appletText;
    }

    public String getXLogDir() {
        return xLogDir;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public long getLogMaxAliveSec() {
        return logMaxAliveSec;
    }

    public boolean isBindAppletWithMainProcess() {
        return bindAppletWithMainProcess;
    }

    public String getKillAppletProcessNotice() {
        return killAppletProcessNotice;
    }

    /** How many pages an applet may have open at once. */
    public int getPageCountLimit() {
        return pageCountLimit;
    }

    public List<String> getSchemes() {
        return schemes;
    }

    /** Headers the host adds to every request and download of its applets. */
    public Map<String, String> getHeader() {
        return header;
    }

    public boolean isIgnoreWebviewCertAuth() {
        return ignoreWebviewCertAuth;
    }

    public enum AppletDebugMode {
        appletDebugModeUndefined, appletDebugModeEnable, appletDebugModeDisable, appletDebugModeForbidden
    }

    /** Look of the applet screens. */
    public static class UIConfig {
        private boolean autoAdaptDarkMode;
        private String loadingLayoutCls;
        private boolean hideCapsuleCloseButton;
        private boolean disableSlideCloseAppletGesture;
        private FloatWindowConfig floatWindowConfig;
        /** Navigation bar title and back button colors on light and dark pages; null uses white and black. */
        private Integer navigationBarTitleLightColor;
        private Integer navigationBarTitleDarkColor;
        private Integer navigationBarBackBtnLightColor;
        private Integer navigationBarBackBtnDarkColor;

        public Integer getNavigationBarTitleLightColor() {
            return navigationBarTitleLightColor;
        }

        public Integer getNavigationBarTitleDarkColor() {
            return navigationBarTitleDarkColor;
        }

        public Integer getNavigationBarBackBtnLightColor() {
            return navigationBarBackBtnLightColor;
        }

        public Integer getNavigationBarBackBtnDarkColor() {
            return navigationBarBackBtnDarkColor;
        }

        public boolean isAutoAdaptDarkMode() {
            return autoAdaptDarkMode;
        }

        public String getLoadingLayoutCls() {
            return loadingLayoutCls;
        }

        public boolean isHideCapsuleCloseButton() {
            return hideCapsuleCloseButton;
        }

        public boolean isDisableSlideCloseAppletGesture() {
            return disableSlideCloseAppletGesture;
        }

        public FloatWindowConfig getFloatWindowConfig() {
            return floatWindowConfig;
        }
    }

    /** The applet shown in a floating window of the given size instead of full screen. */
    public static class FloatWindowConfig {
        public boolean floatMode;
        public int width;
        public int height;
    }
}
