package com.welvilio.sdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.welvilio.sdk.agent.SensitiveViewRule;
import com.welvilio.sdk.agent.business.entity.AppInfoBean;
import com.welvilio.sdk.agent.business.entity.SslConfig;
import com.welvilio.sdk.agent.business.entity.transfer.ConfigResponse;
import com.welvilio.sdk.device.DeviceInfoProvider;
import com.welvilio.sdk.util.AppContext;

import java.util.ArrayList;

/**
 * The agent's settings: the collector address and app key it was started with, and the switches
 * the collector's config answer sets.
 */
public final class AgentConfig {

    private static final AgentConfig INSTANCE = new AgentConfig();

    /** Session replay data older than this is not uploaded. */
    public int cacheExpireHours = 72;
    /** Upload encryption; none unless set. */
    public byte[] encryptionKey;
    public String encryptionMethod;
    public SslConfig sslConfig;

    private volatile String collectorUrl;
    private volatile String appKey;
    /** The app is taken to be shown from its start until its activities say otherwise. */
    private volatile boolean background;
    private volatile boolean uploadSuspended;
    private volatile boolean pageSelect;
    private volatile long lastEventTime;
    private volatile long lastActionTime;
    private final ArrayList<SensitiveViewRule> sensitiveViewRules = new ArrayList<>();

    public static AgentConfig getInstance() {
        return INSTANCE;
    }

    /** Whether ViewPager page selections count as actions (the collector's "ps" switch). */
    public static boolean isPageSelectEnabled() {
        return INSTANCE.pageSelect;
    }

    /** Session replay files stay in the app's own folder. */
    public static boolean useAlternateStorage() {
        return false;
    }

    void init(String collectorUrl, String appKey) {
        this.collectorUrl = collectorUrl.endsWith("/") ? collectorUrl.substring(0, collectorUrl.length() - 1) : collectorUrl;
        this.appKey = appKey;
        background = false;
        apply(new ConfigResponse.Data());
    }

    /** Takes the switches of the collector's config answer. */
    void apply(ConfigResponse.Data data) {
        uploadSuspended = data.uploadSuspended;
        pageSelect = data.pageSelect;
        synchronized (sensitiveViewRules) {
            sensitiveViewRules.clear();
            if (data.sensitiveViews != null) {
                sensitiveViewRules.addAll(data.sensitiveViews);
            }
        }
    }

    public String getCollectorUrl() {
        return collectorUrl;
    }

    /** Appended to the collector's addresses: the app key and the device. */
    public String getUrlParams() {
        return "?k=" + Uri.encode(appKey) + "&di=" + Uri.encode(DeviceInfoProvider.getInstance().getDeviceId());
    }

    public AppInfoBean getAppInfo() {
        Context context = AppContext.getContext();
        AppInfoBean info = new AppInfoBean();
        info.appId = appKey;
        info.appName = context.getPackageName();
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.appVersion = pkg.versionName;
        } catch (Exception e) {
            info.appVersion = null;
        }
        info.appType = 1;
        return info;
    }

    public ArrayList<SensitiveViewRule> getSensitiveViewRules() {
        return sensitiveViewRules;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public boolean isUploadSuspended() {
        return uploadSuspended;
    }

    public void recordEventTime(long time) {
        lastEventTime = time;
    }

    public void setLastActionTime(long time) {
        lastActionTime = time;
    }
}
