package com.syvonix.lib.applet.main;

import android.app.Application;

import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.packages.PackageLoader;
import com.syvonix.lib.applet.page.view.webview.PageWebViewManager;
import com.syvonix.lib.applet.performance.ActivityPerformanceManager;
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager;
import com.syvonix.lib.applet.utils.StorageUtil;

/**
 * The running applet's data for the engine and the pages: its start parameters, package loader,
 * page web views, performance entries, and when it was launched and started.
 */
public class AppDataSource {

    private final FinAppHomeActivity activity;
    private FinAppInfo.StartParams startParams;
    private PackageLoader packageLoader;
    private PageWebViewManager webViewManager;
    private IAppletPerformanceManager performanceManager;
    private long launchTime;
    private boolean started;
    private boolean ready;

    public AppDataSource(FinAppHomeActivity activity) {
        this.activity = activity;
    }

    private FinAppletContainer container() {
        return activity.finAppletContainer;
    }

    public void init(Application application) {
        startParams = getFinAppInfo().getStartParams();
        packageLoader = new PackageLoader(activity);
        webViewManager = new PageWebViewManager(activity);
    }

    public FinAppConfig getFinAppConfig() {
        return container().getFinAppConfig();
    }

    public FinAppInfo getFinAppInfo() {
        return container().getFinAppInfo();
    }

    public AppConfig getAppConfig() {
        return container().getAppConfig();
    }

    public String getSessionId() {
        return container().getSessionId();
    }

    public PackageLoader getPackageLoader() {
        if (packageLoader == null) {
            packageLoader = new PackageLoader(activity);
        }
        return packageLoader;
    }

    public PageWebViewManager getWebViewManager() {
        if (webViewManager == null) {
            webViewManager = new PageWebViewManager(activity);
        }
        return webViewManager;
    }

    public IAppletPerformanceManager getPerformanceManager() {
        if (performanceManager == null) {
            performanceManager = new ActivityPerformanceManager(activity);
        }
        return performanceManager;
    }

    public FinAppInfo.StartParams getStartParams() {
        return startParams;
    }

    public void setStartParams(FinAppInfo.StartParams startParams) {
        this.startParams = startParams;
    }

    public long getLaunchTime() {
        return launchTime;
    }

    public void setLaunchTime(long launchTime) {
        this.launchTime = launchTime;
    }

    /** The applet is unpacked: its service starts loading. */
    public void start() {
        started = true;
        container().getAppletEventBus().onServiceLoading();
    }

    /** The first page has shown. */
    public void markReady() {
        ready = true;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isReady() {
        return ready;
    }

    public AppInfo getAppInfo() {
        return new AppInfo();
    }

    public LaunchOptions getLaunchOptions() {
        return new LaunchOptions();
    }

    /** The unpacked applet on its framework. */
    public class AppInfo {

        /** Reads the applet's config again after it was unpacked. */
        public void refresh() {
            AppConfig appConfig = getAppConfig();
            if (appConfig == null) {
                container().setApplet(getFinAppInfo());
            }
        }

        /**
         * The framework's service reports serviceReady after serviceStart, and the first page
         * launches then; frameworks of the store do.
         */
        public boolean isNewFramework() {
            return StorageUtil.isFrameworkReady(activity, container().getStoreName(), container().getFrameworkVersion());
        }
    }

    /** How the service is loaded. */
    public class LaunchOptions {
        /** The service loads once without checking its file; only for local applets. */
        public boolean isLoadServiceDirectly() {
            return activity.getAppContext().isLocalApplet();
        }
    }
}
