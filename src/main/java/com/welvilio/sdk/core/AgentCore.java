package com.welvilio.sdk.core;

import android.app.Application;

import com.welvilio.sdk.action.ActionManager;
import com.welvilio.sdk.agent.SdkHolder;
import com.welvilio.sdk.agent.engine.state.AppStateMonitor;
import com.welvilio.sdk.datacenter.DataCenterService;
import com.welvilio.sdk.launch.LaunchService;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.sessionreplay.SessionReplayService;
import com.welvilio.sdk.util.AppContext;

/**
 * The running agent of one app. It starts from the app's own start (the launch hooks), when the
 * setting app.apm.url names the collector; app.apm.appkey is the app's key there. Without the
 * address no agent runs and nothing is gathered.
 */
public final class AgentCore {

    public static final String COLLECTOR_URL = "app.apm.url";
    public static final String APP_KEY = "app.apm.appkey";

    private static volatile AgentCore running;
    private final Application app;

    private AgentCore(Application app) {
        this.app = app;
    }

    /** Starts the agent in this app (a running agent of an earlier app is stopped first). */
    public static synchronized AgentCore start(Application app) {
        String url = System.getProperty(COLLECTOR_URL, "");
        if (running != null) {
            running.stop();
        }
        if (url.isEmpty()) {
            LoggerFactory.getLogger().info("APM agent off: no %s", COLLECTOR_URL);
            return null;
        }
        AgentCore core = new AgentCore(app);
        AppContext.init(app);
        AgentConfig.getInstance().init(url, System.getProperty(APP_KEY, ""));
        AppStateMonitor.getInstance().start(app);
        DataCenterService.getInstance().start();
        ActionManager.getInstance().start();
        LaunchService.getInstance().start();
        AppStateMonitor.getInstance().register(NetworkManager.getInstance());
        NetworkManager.getInstance().start();
        SdkHolder.setCore(core);
        running = core;
        return core;
    }

    /** The running agent, or null. */
    public static AgentCore get() {
        return running;
    }

    synchronized void stop() {
        NetworkManager.getInstance().stop();
        SessionReplayService.getInstance().stop();
        LaunchService.getInstance().stop();
        ActionManager.getInstance().stop();
        DataCenterService.getInstance().stop();
        AppStateMonitor.getInstance().unregister(NetworkManager.getInstance());
        SdkHolder.setCore(null);
        running = null;
    }
}
