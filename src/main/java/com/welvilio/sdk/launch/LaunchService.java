package com.welvilio.sdk.launch;

import com.welvilio.sdk.activity.ActivityEvent;
import com.welvilio.sdk.agent.business.entity.AppStateData;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.LaunchEventBean;
import com.welvilio.sdk.agent.business.entity.ThreadMethodInfo;
import com.welvilio.sdk.agent.business.entity.ViewEntity;
import com.welvilio.sdk.agent.engine.state.AppStateListener;
import com.welvilio.sdk.agent.engine.state.AppStateMonitor;
import com.welvilio.sdk.ai.ObserverHub;
import com.welvilio.sdk.core.NetworkManager;
import com.welvilio.sdk.datacenter.DataCenterService;
import com.welvilio.sdk.fragment.FragmentEvent;
import com.welvilio.sdk.lifecycle.LifecycleEvent;
import com.welvilio.sdk.lifecycle.LifecycleListener;
import com.welvilio.sdk.lifecycle.LifecycleMonitor;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.method.MethodDataDispatcher;
import com.welvilio.sdk.method.MethodDataListener;
import com.welvilio.sdk.util.TimeUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Start-up and page timing. The app's start (from attachBaseContext) runs until its first
 * activity has resumed: a "launch" event (cold); back from the background, from the activity's
 * restart to its resume (hot). Each activity's show, from onCreate or onRestart to the end of
 * onResume, is a "view" event. The launch collector gathers the calls traced meanwhile.
 */
public final class LaunchService implements LifecycleListener, MethodDataListener, AppStateListener {

    private static final LaunchService INSTANCE = new LaunchService();

    private final LaunchTraceCollector collector = new LaunchTraceCollector(this);
    private final Map<String, long[]> pageStarts = new ConcurrentHashMap<>();
    private volatile long launchStart = -1;
    private volatile long launchStartTime;
    private volatile int launchType;
    private volatile boolean background;

    public static LaunchService getInstance() {
        return INSTANCE;
    }

    public final long convertTime(long time) {
        return TimeUtils.convertTime(time);
    }

    /** The application class's start calls; attachBaseContext's begin starts a cold launch. */
    public void onLaunchEvent(LaunchEvent event) {
        if (event.getPhase() == 0 && "attachBaseContext".equals(event.getMethodName())) {
            collector.reset();
            pageStarts.clear();
            background = false;
            launchStart = event.getTime();
            launchStartTime = event.getStartTime();
            launchType = LaunchEventBean.TYPE_COLD_START;
            collector.onViewLoadStarted(new ViewLoadEvent(event.getMethodName(), 0, event.getTime(), event.getStartTime()));
        }
        DataCenterService.getInstance().onEvent(event);
    }

    public void start() {
        LifecycleMonitor.getInstance().addListener(this);
        MethodDataDispatcher.getInstance().register(this);
        AppStateMonitor.getInstance().register(this);
    }

    public void stop() {
        LifecycleMonitor.getInstance().removeListener(this);
        MethodDataDispatcher.getInstance().unregister(this);
        AppStateMonitor.getInstance().unregister(this);
    }

    @Override
    public void onLifecycleEvent(LifecycleEvent event) {
        if (event instanceof FragmentEvent) {
            collector.onFragmentEvent((FragmentEvent) event);
            return;
        }
        if (!(event instanceof ActivityEvent)) {
            return;
        }
        ActivityEvent activity = (ActivityEvent) event;
        String name = activity.getMethodName();
        if (activity.getPhase() == 0 && (ActivityEvent.ON_CREATE.equals(name) || ActivityEvent.ON_RESTART.equals(name))) {
            pageStarts.put(activity.getPageName(), new long[]{activity.getTime(), activity.getStartTime()});
            if (background) {
                background = false;
                launchStart = activity.getTime();
                launchStartTime = activity.getStartTime();
                launchType = LaunchEventBean.TYPE_HOT_START;
            }
        }
        collector.onActivityEvent(activity);
        if (activity.getPhase() == 1 && ActivityEvent.ON_RESUME.equals(name)) {
            long[] start = pageStarts.remove(activity.getPageName());
            if (start != null) {
                pageShown(activity, start);
            }
            if (launchStart >= 0) {
                launched(activity.getTime());
            }
        }
    }

    private void pageShown(ActivityEvent resumed, long[] start) {
        ViewEntity view = new ViewEntity();
        view.type = 1;
        view.pageName = resumed.getPageName();
        view.loadTime = (resumed.getTime() - start[0]) * 1000L;
        EventBean bean = new EventBean("view", view);
        bean.setTime(start[1]);
        NetworkManager.getInstance().addEvent(ObserverHub.EventKind.VIEW, bean);
    }

    private void launched(long end) {
        LaunchEventBean launch = new LaunchEventBean();
        launch.mType = launchType;
        launch.mLoadTime = (end - launchStart) * 1000L;
        List<ThreadMethodInfo> methods = collector.collectMethodInfo(launchStart, end, null);
        launch.mThreadMethodInfo = methods.isEmpty() ? null : methods;
        collector.clearViewLoading();
        launchStart = -1;
        EventBean bean = new EventBean("launch", launch);
        bean.setTime(launchStartTime);
        NetworkManager.getInstance().addEvent(ObserverHub.EventKind.LAUNCH, bean);
    }

    @Override
    public void onMethodData(MethodData methodData) {
        collector.onMethodData(methodData);
    }

    @Override
    public void onAppStateChanged(AppStateData state) {
        collector.onAppStateChanged(state);
        background = state == AppStateData.BACKGROUND;
    }
}
