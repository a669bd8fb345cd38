/*
 * Collects launch-trace events (activity, fragment, page, custom, method data and view-load
 * events) into the TraceCollector base through addEvent. Method events count only while a view
 * load or a page load is marked as running. Moving to the background resets collected state and
 * records the time. After that, a page or activity create or restart start event marks a page load
 * until the matching resume end event. Time conversion is delegated to LaunchService.
 */
package com.welvilio.sdk.launch;

import com.welvilio.sdk.activity.ActivityEvent;
import com.welvilio.sdk.agent.business.entity.AppStateData;
import com.welvilio.sdk.agent.business.entity.ThreadMethodInfo;
import com.welvilio.sdk.agent.business.entity.ThreadTraceInfo;
import com.welvilio.sdk.custom.CustomEvent;
import com.welvilio.sdk.fragment.FragmentEvent;
import com.welvilio.sdk.lifecycle.MethodEvent;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.method.MethodData;
import com.welvilio.sdk.page.PageEvent;
import com.welvilio.sdk.trace.TraceCollector;
import com.welvilio.sdk.util.TimeUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LaunchTraceCollector extends TraceCollector {
    /**
     * Set by onViewLoadStarted and cleared only by clearViewLoading, not by reset.
     */
    AtomicBoolean viewLoading = new AtomicBoolean(false);
    AtomicBoolean pageLoading = new AtomicBoolean(false);
    private final LaunchService delegate;
    /**
     * Zero until the app first goes to the background after a reset. Above zero, it enables
     * page-load detection on restart.
     */
    private long backgroundTime;

    @Override
    protected final long convertTime(long time) {
        return this.delegate.convertTime(time);
    }

    @Override
    public final List<ThreadMethodInfo> collectMethodInfo(long start, long end, List<ThreadTraceInfo> threads) {
        // A null or empty thread list means collect method info from all threads. afterCollect
        // runs after either branch.
        List<ThreadMethodInfo> result = (threads == null || threads.size() == 0) ? super.collectAllMethodInfo(start, end) : super.collectMethodInfo(start, end, threads);
        afterCollect();
        return result;
    }

    @Override
    public final void handleRange(long start, long end) {
        super.handleRange(start, end);
    }

    // Data is filtered out while neither a view nor a page is loading
    @Override
    protected final boolean isFiltered(MethodEvent event) {
        if (!this.viewLoading.get() && !this.pageLoading.get()) {
            LoggerFactory.getLogger().log("LaunchService isViewLoadEnd filter data is %s", event);
            return true;
        }
        return false;
    }

    @Override
    public final void reset() {
        super.reset();
        // onAppStateChanged calls reset before storing the new time, since the reverse order would
        // wipe the timestamp straight away.
        this.backgroundTime = 0;
    }

    public final void onActivityEvent(ActivityEvent event) {
        // After returning from background, loading lasts from the start event until the resume event ends
        if (this.backgroundTime > 0 && event.getPhase() == 0 && (ActivityEvent.ON_RESTART.equals(event.getMethodName()) || ActivityEvent.ON_CREATE.equals(event.getMethodName()))) {
            this.pageLoading.set(true);
        }
        // The flag is set before and cleared after addEvent, so both the starting and the ending
        // event are added while pageLoading is true.
        addEvent(event);
        if (event.getPhase() != 1 || !ActivityEvent.ON_RESUME.equals(event.getMethodName())) {
            return;
        }
        this.pageLoading.set(false);
    }

    public final void onFragmentEvent(FragmentEvent event) {
        addEvent(event);
    }

    public final void onPageEvent(PageEvent event) {
        // Mirrors onActivityEvent for page events, matched by these literal method names.
        if (this.backgroundTime > 0 && event.getPhase() == 0 && ("onReStart".equals(event.getMethodName()) || "onCreate".equals(event.getMethodName()))) {
            this.pageLoading.set(true);
        }
        addEvent(event);
        if (event.getPhase() != 1 || !"onResume".equals(event.getMethodName())) {
            return;
        }
        this.pageLoading.set(false);
    }

    public final void onCustomEvent(CustomEvent event) {
        addEvent(event);
    }

    public final void onAppStateChanged(AppStateData appStateData) {
        if (appStateData == AppStateData.BACKGROUND) {
            reset();
            // Stores the moment of backgrounding, which later page or activity start events rely
            // on.
            this.backgroundTime = TimeUtils.now();
        }
    }

    public final void onViewLoadStarted(ViewLoadEvent event) {
        this.viewLoading.set(true);
        addEvent(event);
    }

    public final void clearViewLoading() {
        this.viewLoading.set(false);
    }

    public final void onMethodData(MethodData methodData) {
        addEvent(methodData);
    }

    /**
     * Intentionally does nothing: it neither resets state nor clears the loading flags.
     */
    public final void onReset() {
    }

    LaunchTraceCollector(LaunchService launchService) {
        this.delegate = launchService;
    }
}
