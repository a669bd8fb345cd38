package com.syvonix.lib.applet.main;

import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.net.OkHttpUtil;
import com.syvonix.lib.applet.net.domain.DomainCertStore;
import com.syvonix.lib.applet.net.domain.DomainConfig;
import com.syvonix.lib.applet.packages.PackageLoader;
import com.syvonix.lib.applet.sdk.api.IAppletPerformanceManager;

/**
 * One running applet as the SDK's parts see it: its id, info and settings, its app.json config,
 * its package loader, domain certificates and performance entries.
 */
public class FinAppContext implements FinAppContextInner {

    private final FinAppHomeActivity activity;

    public FinAppContext(FinAppHomeActivity activity) {
        this.activity = activity;
    }

    /** Makes the applet of this screen the current one. */
    public static void prepare(String appId, FinAppHomeActivity activity) {
        FinAppContext2.setCurrent(activity);
    }

    private FinAppletContainer container() {
        return activity.finAppletContainer;
    }

    public String getAppId() {
        return container().getAppId();
    }

    public FinAppInfo getFinAppInfo() {
        return container().getFinAppInfo();
    }

    public FinAppConfig getFinAppConfig() {
        return container().getFinAppConfig();
    }

    public AppConfig getAppConfig() {
        return container().getAppConfig();
    }

    public String getFrameworkVersion() {
        return getFinAppInfo().getFrameworkVersion();
    }

    /** An applet that comes with the app rather than from a store. */
    public boolean isLocalApplet() {
        return FinStoreConfig.LOCAL_FIN_STORE_NAME.equals(getFinAppInfo().getFinStoreConfig().getStoreName());
    }

    public DomainCertStore getDomainCrtChecker() {
        return container().getDomainCertStore();
    }

    /** Requests to a host the organisation holds a certificate for must present that certificate. */
    public boolean isStrongVerify(String hostname) {
        return getDomainCrtChecker().findByDomain(hostname) != null;
    }

    public IAppletPerformanceManager getPerformanceManager() {
        return container().getAppDataSource().getPerformanceManager();
    }

    /** The domains the applet's requests, downloads, uploads and sockets may reach. */
    @Override
    public DomainConfig getDomainConfig() {
        return container().getDomainConfig();
    }

    public OkHttpUtil getOkHttpUtil() {
        return container().getOkHttpUtil();
    }

    @Override
    public PackageLoader getPackageLoader() {
        return container().getAppDataSource().getPackageLoader();
    }
}
