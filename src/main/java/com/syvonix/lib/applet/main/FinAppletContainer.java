package com.syvonix.lib.applet.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.api.ApiHandler;
import com.syvonix.lib.applet.api.ApisManager;
import com.syvonix.lib.applet.appinfo.AppletDownloader;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.config.AppConfig;
import com.syvonix.lib.applet.db.entity.DomainCrt;
import com.syvonix.lib.applet.engine.AppService;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.interfaces.OnEventListener;
import com.syvonix.lib.applet.main.apievent.ApiEventNamesKt;
import com.syvonix.lib.applet.main.apievent.EventQueueManager;
import com.syvonix.lib.applet.main.apievent.FinAppletApiEvent;
import com.syvonix.lib.applet.main.loader.AppletEventBus;
import com.syvonix.lib.applet.main.loader.FinAppletLoader;
import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage;
import com.syvonix.lib.applet.net.OkHttpUtil;
import com.syvonix.lib.applet.net.domain.DomainCertStore;
import com.syvonix.lib.applet.net.domain.DomainConfig;
import com.syvonix.lib.applet.rest.model.AppRuntimeDomain;
import com.syvonix.lib.applet.page.KeyboardHeightProvider;
import com.syvonix.lib.applet.page.PageContainer;
import com.syvonix.lib.applet.page.view.CapsuleView;
import com.syvonix.lib.applet.page.view.vconsole.ContainerHolder;
import com.syvonix.lib.applet.utils.NetworkStateListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Everything an applet screen holds: the applet's info and settings, its loader, page stack,
 * loading page and capsule, and the engine; the states, engine and pages reach each other here.
 */
public class FinAppletContainer {

    private final FinAppHomeActivity activity;
    private FinAppletLoader finAppletLoader;
    private final AppDataSource appDataSource;
    private final PageManager pageManager;
    private final ServiceLoader serviceLoader;
    private final EventQueueManager apiEventQueue = new EventQueueManager();
    private final DomainCertStore domainCertStore = new DomainCertStore();
    private final NetworkMonitor networkMonitor = new NetworkMonitor();
    private final BroadcastReceiver cookieReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FinAppTrace.d("FinAppletContainer", "cookie broadcast " + intent.getAction());
        }
    };
    private final LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher();

    private FinAppConfig finAppConfig;
    private FinAppInfo finAppInfo;
    private List<String> extensionWhiteList;
    private AppConfig appConfig;
    private String appConfigFrameworkVersion;
    private IFinAppletLoadingPage loadingPage;
    private final List<ConfigLoadedListener> configLoadedListeners = new ArrayList<>();
    private CapsuleView capsuleView;
    private ContainerHolder containerHolder;
    private KeyboardHeightProvider keyboardHeightProvider;
    private View watermarkView;
    private ApiHandler webApisManager;
    private ApisManager apisManager;
    private AppService appService;
    private String sessionId = "";
    private boolean singleTask;
    private boolean singleProcess;
    private boolean relaunch;
    private boolean killedByMainProcess;
    private int uiMode;
    private DomainConfig domainConfig;
    private OkHttpUtil okHttpUtil;

    public FinAppletContainer(FinAppHomeActivity activity) {
        this.activity = activity;
        this.appDataSource = new AppDataSource(activity);
        this.pageManager = new PageManager(activity);
        this.serviceLoader = new ServiceLoader(activity);
    }

    // ---- the applet and its settings ----

    public void setConfig(FinAppConfig config) {
        this.finAppConfig = config;
    }

    /** The domains the store or the starter of a local applet gives it (none: a local applet may reach any). */
    public void setAppRuntimeDomain(AppRuntimeDomain appRuntimeDomain) {
        domainConfig = new DomainConfig(getFinAppContext(), appRuntimeDomain, false);
    }

    public DomainConfig getDomainConfig() {
        if (domainConfig == null) setAppRuntimeDomain(null);
        return domainConfig;
    }

    public OkHttpUtil getOkHttpUtil() {
        if (okHttpUtil == null) okHttpUtil = new OkHttpUtil(getFinAppContext());
        return okHttpUtil;
    }

    public boolean hasConfig() {
        return finAppConfig != null;
    }

    public void setInfo(FinAppInfo info, List<String> extensionWhiteList, boolean relaunch) {
        this.finAppInfo = info;
        this.extensionWhiteList = extensionWhiteList;
        this.relaunch = relaunch;
        this.sessionId = activity.getIntent().getStringExtra("sessionId");
        if (sessionId == null) {
            sessionId = "";
        }
    }

    private final java.util.Map<String, String> nativeComponents = new java.util.HashMap<>();

    public FinAppConfig getFinAppConfig() {
        return finAppConfig;
    }

    public FinAppInfo getFinAppInfo() {
        return finAppInfo;
    }

    public FinStoreConfig getStoreConfig() {
        return finAppInfo.getFinStoreConfig();
    }

    /** The applet's store as its page reads it (servers, name, signing; not the SDK key and secret); "" with no applet. */
    public String getFinAppletInfo() {
        if (finAppInfo == null) {
            return "";
        }
        FinStoreConfig store = getStoreConfig();
        try {
            return new org.json.JSONObject().put("storeName", store.getStoreName()).put("apiServer", store.getApiServer())
                    .put("apmServer", store.getApmServer()).put("cryptType", store.getCryptType()).toString();
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    public String getAppId() {
        return finAppInfo == null ? null : finAppInfo.getAppId();
    }

    public String getAppType() {
        return finAppInfo.getAppType();
    }

    /** The store the applet comes from; its files live under the store's directory. */
    public String getStoreName() {
        return getStoreConfig().getStoreName();
    }

    /** The framework version the applet runs on. */
    public String getFrameworkVersion() {
        return finAppInfo.getFrameworkVersion();
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public FinAppContext getFinAppContext() {
        return activity.getAppContext();
    }

    public AppDataSource getAppDataSource() {
        return appDataSource;
    }

    /** Creates the app.json config of the applet on its framework. */
    public void setupApplet(String appId, String storeName, String frameworkVersion, FinAppConfig config) {
        appConfig = new AppConfig(appId, storeName, frameworkVersion, config);
        appConfigFrameworkVersion = frameworkVersion;
        for (ConfigLoadedListener listener : configLoadedListeners) {
            listener.onConfigLoaded(appConfig);
        }
        configLoadedListeners.clear();
    }

    /** Told the applet's config once it is made; at once when it is made already. */
    public void addConfigLoadedListener(ConfigLoadedListener listener) {
        if (appConfig != null) {
            listener.onConfigLoaded(appConfig);
            return;
        }
        configLoadedListeners.add(listener);
    }

    /** The applet's info after loading; keeps the config when the applet and framework stay the same. */
    public void setApplet(FinAppInfo info) {
        this.finAppInfo = info;
        if (appConfig == null || !appConfig.getAppId().equals(info.getAppId())
                || !java.util.Objects.equals(appConfigFrameworkVersion, getFrameworkVersion())) {
            setupApplet(info.getAppId(), getStoreName(), getFrameworkVersion(), finAppConfig);
        }
    }

    /** The applet's info is known (the loading page shows its name); nothing starts yet. */
    public void prepareApplet(FinAppInfo info) {
        setApplet(info);
    }

    /** Starts an applet that is on this device: its service is started when not yet running. */
    public void launchApplet(FinAppInfo info) {
        prepareApplet(info);
        activity.runOnUiThread(getFinAppletLoader()::resumeIfReady);
    }

    public boolean isRelaunch() {
        return relaunch;
    }

    public void prepare() {
        FinAppTrace.d("FinAppletContainer", "prepare " + getAppId());
    }

    public void attach(ApiHandler webApisManager, ApisManager apisManager, AppService appService) {
        this.webApisManager = webApisManager;
        this.apisManager = apisManager;
        this.appService = appService;
        // the service's web view runs unseen in the screen's window, where its callbacks are posted
        appService.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(appService);
        pageManager.attach(webApisManager, appService);
    }

    public AppService getAppService() {
        return appService;
    }

    public ApisManager getApisManager() {
        return apisManager;
    }

    public ApiHandler getWebApisManager() {
        return webApisManager;
    }

    // ---- loader, states, pages ----

    /** Made on first use: the loader reads the screen's container, which must exist by then. */
    public FinAppletLoader getFinAppletLoader() {
        if (finAppletLoader == null) {
            finAppletLoader = new FinAppletLoader(activity);
        }
        return finAppletLoader;
    }

    public AppletEventBus getAppletEventBus() {
        return getFinAppletLoader();
    }

    public ServiceLoader getServiceLoader() {
        return serviceLoader;
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public PageContainer getPageContainer() {
        return pageManager.getPageContainer();
    }

    public PageContainer getCurrentPageContainer() {
        return pageManager.getPageContainer();
    }

    /** The page shown now. */
    public PageContainer getCurrentPage() {
        return pageManager.getPageContainer();
    }

    /**
     * A route the applet takes (appLaunch, navigateTo, ...) with its {"url"} parameters; the page
     * stack opens the page.
     */
    public void notifyAppRoute(String navType, String params, boolean fromNative, ICallback callback) {
        pageManager.route(navType, params, callback);
    }

    /** There is a page under the shown one to go back to. */
    public boolean canNavigateBack() {
        return pageManager.canNavigateBack();
    }

    public void dispatchApiEvent(FinAppletApiEvent event, Function0<Unit> onFailure) {
        apiEventQueue.postEvent(event, onFailure);
    }

    public void notifyPageChanged(String url) {
        FinAppTrace.d("FinAppletContainer", "page changed " + url);
    }

    public void notifyWebViewChanged(int webViewId) {
        getFinAppletLoader().notifyServiceSubscribeHandler("onWebviewChange", "{}", webViewId);
    }

    public void onPageReady(String path) {
        FinAppTrace.d("FinAppletContainer", "page ready " + path);
    }

    public void onLaunchRouteDispatched(String path) {
        FinAppTrace.d("FinAppletContainer", "launch route " + path);
    }

    /** A page event with its parameters: a toast or loading shows on the shown page, a route event opens or closes pages, the rest go to the page stack. */
    public void sendPageEvent(String event, String params, boolean sync, ICallback callback) {
        if (event != null && event.matches("(show|hide)(Toast|Loading)")) {
            PageContainer page = getCurrentPage();
            if (page != null && page.showToastEventOnCurrentPage(event, params)) {
                callback.onSuccess(null);
            } else {
                callback.onFail();
            }
            return;
        }
        if (java.util.Arrays.asList(ApiEventNamesKt.getFinAppletApiEventTypes()).contains(event)) {
            notifyAppRoute(event, params, false, callback);
            return;
        }
        pageManager.sendPageEvent(event, params, callback);
    }

    public void applyUpdate() {
        getFinAppletLoader().getFinAppletStateManager().enterPreloadState(true);
    }

    public LifecycleDispatcher getLifecycleDispatcher() {
        return lifecycleDispatcher;
    }

    // ---- screen parts ----

    public void setLoadingPage(IFinAppletLoadingPage loadingPage) {
        this.loadingPage = loadingPage;
    }

    public IFinAppletLoadingPage getLoadingPage() {
        return loadingPage;
    }

    /** The loading page covering the screen until the first page shows. */
    public View getLoadingPageView() {
        return loadingPage;
    }

    public CapsuleView getCapsuleView() {
        if (capsuleView == null) {
            capsuleView = new CapsuleView(activity);
        }
        return capsuleView;
    }

    public ContainerHolder getContainerHolder() {
        if (containerHolder == null) {
            containerHolder = new ContainerHolder(activity);
        }
        return containerHolder;
    }

    /** Implementation class names of native components (live-player, live-pusher, camera) by type. */
    public java.util.Map<String, String> getNativeComponents() {
        return nativeComponents;
    }

    public ContainerHolder getVConsoleManager() {
        return getContainerHolder();
    }

    public KeyboardHeightProvider getKeyboardHeightProvider() {
        if (keyboardHeightProvider == null) {
            keyboardHeightProvider = new KeyboardHeightProvider(activity);
        }
        return keyboardHeightProvider;
    }

    public void setWatermarkView(View view) {
        this.watermarkView = view;
    }

    public View getWatermarkView() {
        return watermarkView;
    }

    /** Puts the capsule into its place at the top of the screen. */
    public void setupContainer() {
        ViewGroup capsuleLayout = activity.findViewById(R.id.capsuleLayout);
        View capsule = getCapsuleView();
        if (capsule.getParent() == null) {
            capsuleLayout.addView(capsule);
        }
    }

    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    public void startLoading() {
        loadingPage.getLoadingLayout().setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingPage.getLoadingLayout().setVisibility(View.GONE);
    }

    public void refreshPage() {
        PageContainer page = pageManager.getPageContainer();
        if (page != null) {
            page.refreshPageStyle();
        }
    }

    public int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /** The current page's tab bar for getSystemInfo: its height in dp and whether the applet draws it. */
    public org.json.JSONObject getTabBarInfo() {
        PageContainer page = getCurrentPage();
        int height = page == null ? 0 : (int) Math.ceil(page.getTabBarHeight() / activity.getResources().getDisplayMetrics().density);
        try {
            return new org.json.JSONObject().put("height", height).put("custom", getAppConfig().isCustomTabBar());
        } catch (org.json.JSONException e) {
            return new org.json.JSONObject();
        }
    }

    /** The badge of an item of the shown page's tab bar; null removes it. */
    public void setTabBarBadge(int index, String text) {
        PageContainer page = getCurrentPage();
        if (page != null) {
            page.setTabBarItemBadge(index, text);
        }
    }

    /** Height of the applet's navigation bar: 44dp. */
    public int getNavigationBarHeight() {
        return (int) (44 * activity.getResources().getDisplayMetrics().density);
    }

    /** Always 0, the standard style; 2 would mean the applet draws its own navigation bar under the status bar. */
    public int getNavStyle() {
        return 0;
    }

    public boolean isNavigationHidden() {
        return false;
    }

    // ---- domain certificates ----

    public void setDomainCrts(String organId, List<DomainCrt> domainCrts) {
        domainCertStore.setCrts(domainCrts);
    }

    public DomainCertStore getDomainCertStore() {
        return domainCertStore;
    }

    public Helper getHelper() {
        return new Helper();
    }

    /** The applet's downloader. */
    public class Helper {
        public AppletDownloader getDownloader() {
            return getFinAppletLoader().getFinAppDownloader();
        }
    }

    // ---- session and process ----

    /** Where the host says this screen was opened from (start extras), handed on to applets it opens. */
    public String getNavigationSource() {
        return activity.getIntent().getStringExtra("navigationSource");
    }

    public String getNavigationSourceExtra() {
        return activity.getIntent().getStringExtra("navigationSourceExtra");
    }

    public String getSessionId() {
        return sessionId;
    }

    public void onSessionChanged(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSingleTask(boolean singleTask) {
        this.singleTask = singleTask;
    }

    public boolean isSingleTask() {
        return singleTask;
    }

    public void setSingleProcess(boolean singleProcess) {
        this.singleProcess = singleProcess;
    }

    public boolean isSingleProcess() {
        return singleProcess;
    }

    public boolean isKilledByMainProcess() {
        return killedByMainProcess;
    }

    public void setKilledByMainProcess(boolean killedByMainProcess) {
        this.killedByMainProcess = killedByMainProcess;
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    public BroadcastReceiver getCookieReceiver() {
        return cookieReceiver;
    }

    /** Closes the applet's screen. */
    public void closeContainer() {
        activity.finish();
    }

    public void finishApplet() {
        activity.finish();
    }

    public void finishAll() {
        activity.finishAndRemoveTask();
    }

    /** Tells the network listener when connectivity changes. */
    public static class NetworkMonitor extends BroadcastReceiver {
        private NetworkStateListener listener;

        public void setNetworkListener(NetworkStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) {
                android.net.ConnectivityManager cm =
                        (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                boolean connected = info != null && info.isConnected();
                listener.onNetworkChanged(connected, connected ? info.getTypeName().toLowerCase() : "none");
            }
        }
    }

    /** Passes the service's start and ready notices to the state machine. */
    public class LifecycleDispatcher {
        public ServiceCallbacks getServiceCallbacks() {
            return new ServiceCallbacks();
        }
    }

    public class ServiceCallbacks {
        public void onServiceStart(OnEventListener listener, String params) {
            getFinAppletLoader().getFinAppletStateManager().enterEventWaitState(listener, params);
        }

        public void onServiceReady(OnEventListener listener, String params) {
            getFinAppletLoader().getFinAppletStateManager().enterListeningState(listener, params);
        }
    }

    public interface ConfigLoadedListener {
        void onConfigLoaded(AppConfig appConfig);
    }
}
