/*
 * Records view, render, lifecycle, resume and status events through the inherited addEvent, and
 * keeps two pieces of state that decide what isFiltered returns. View and lifecycle start or
 * restart events close the gate (filterEnabled false) and zero the pending count. A completed
 * resume reopens the gate. Render and resume start events raise pendingViewCount, and resume
 * completions lower it. isFiltered therefore returns true only while the gate is open and no view
 * is pending, and it tells the callback which way it went.
 */
package com.welvilio.sdk.view;

import com.welvilio.sdk.lifecycle.MethodEvent;
import com.welvilio.sdk.lifecycle.LifecycleEvent;
import com.welvilio.sdk.logging.LoggerFactory;
import com.welvilio.sdk.render.RenderEvent;
import com.welvilio.sdk.resume.ResumeEvent;
import com.welvilio.sdk.trace.TraceCollector;
import com.welvilio.sdk.status.StatusEvent;
import com.welvilio.sdk.viewevent.ViewEvent;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class ViewLoadFilter extends TraceCollector {
    /**
     * Once a start has been counted, later show or resume starts are not counted again in
     * handleRenderEvent or handleResumeEvent. It is cleared only by reset.
     */
    private boolean loadStarted;
    private final AtomicBoolean filterEnabled = new AtomicBoolean(true);
    /**
     * Number of views whose load began but whose resume has not yet finished.
     */
    private final AtomicInteger pendingViewCount = new AtomicInteger(0);
    private final ViewLoadCallback callback;

    ViewLoadFilter(ViewLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected final long convertTime(long time) {
        return callback.toLocalTime(time);
    }

    @Override
    public final void handleRange(long start, long end) {
        super.handleRange(start, end);
    }

    // 仅在页面加载结束且没有未完成的页面时放行数据
    @Override
    protected final boolean isFiltered(MethodEvent data) {
        // Example: with the gate open and a count of 1, the result is false and
        // onViewLoadEnd(false) is called. With the gate open and a count of 0, the result is true.
        if (!filterEnabled.get() || pendingViewCount.get() > 0) {
            if (null != callback) {
                callback.onViewLoadEnd(false);
            }
            return false;
        }

        LoggerFactory.getLogger().debug("ViewService isViewLoadEnd filter data is %s", data);

        if (null != callback) {
            callback.onViewLoadEnd(true);
        }
        return true;
    }

    @Override
    public final void reset() {
        // Beyond the parent state, only loadStarted is cleared. The gate and pending count keep
        // their values.
        super.reset();
        super.clearData();
        loadStarted = false;
    }

    // 阶段 0 为方法开始，阶段 1 为方法结束
    public final void handleViewEvent(ViewEvent viewEvent) {
        // The gate is closed before the event is recorded, and for a finished resume it is
        // reopened only after recording.
        if (viewEvent.getPhase() == 0) {
            if ((ViewEvent.START_METHOD.equals(viewEvent.getMethodName())) || (ViewEvent.RESTART_METHOD.equals(viewEvent.getMethodName()))) {
                filterEnabled.set(false);
                pendingViewCount.set(0);
            } else if (filterEnabled.get()) {
                if (ViewEvent.START_METHOD.equals(viewEvent.getMethodName()) || ViewEvent.RESUME_METHOD.equals(viewEvent.getMethodName())) {
                    filterEnabled.set(false);
                    pendingViewCount.set(0);
                }
            }
        }

        addEvent(viewEvent);

        if (viewEvent.getPhase() == 1 && ViewEvent.RESUME_METHOD.equals(viewEvent.getMethodName())) {
            filterEnabled.set(true);
        }
    }

    public final void handleRenderEvent(RenderEvent renderEvent) {
        if (renderEvent.getPhase() == 0) {
            if (ViewEvent.START_METHOD.equals(renderEvent.getMethodName())) {
                // Trace: a START at phase 0 with a count of 0 raises the count to 1 and sets
                // loadStarted, so neither branch below adds more. A later RESUME start changes
                // nothing, and the RESUME end returns the count to 0.
                pendingViewCount.incrementAndGet();
                loadStarted = true;
            }

            if (pendingViewCount.get() == 0 && ViewEvent.RESUME_METHOD.equals(renderEvent.getMethodName())) {
                pendingViewCount.incrementAndGet();
                loadStarted = true;
            } else if (!loadStarted && (ViewEvent.START_METHOD.equals(renderEvent.getMethodName())
                    || ViewEvent.RESUME_METHOD.equals(renderEvent.getMethodName()))) {
                pendingViewCount.incrementAndGet();
            }
        }

        addEvent(renderEvent);

        // The positive-count check keeps this decrement from taking the count below zero.
        if (pendingViewCount.get() > 0 && renderEvent.getPhase() == 1 && ViewEvent.RESUME_METHOD.equals(renderEvent.getMethodName())) {
            pendingViewCount.decrementAndGet();
        }
    }

    public final void handleLifecycleEvent(LifecycleEvent lifecycleEvent) {
        if (lifecycleEvent.getPhase() == 0) {
            // Mirrors handleViewEvent, using ResumeEvent names and literal method strings.
            if ((ResumeEvent.START_METHOD.equals(lifecycleEvent.getMethodName())) || ("onReStart".equals(lifecycleEvent.getMethodName()))) {
                filterEnabled.set(false);
                pendingViewCount.set(0);
            } else if (filterEnabled.get()) {
                if (ResumeEvent.SHOW_METHOD.equals(lifecycleEvent.getMethodName()) || "onResume".equals(lifecycleEvent.getMethodName())) {
                    filterEnabled.set(false);
                    pendingViewCount.set(0);
                }
            }
        }

        addEvent(lifecycleEvent);

        if (lifecycleEvent.getPhase() == 1 && "onResume".equals(lifecycleEvent.getMethodName())) {
            filterEnabled.set(true);
        }
    }

    public final void handleResumeEvent(ResumeEvent resumeEvent) {
        if (resumeEvent.getPhase() == 0) {
            if (ResumeEvent.START_METHOD.equals(resumeEvent.getMethodName())) {
                // The decrement in this method has no guard, so the count can be negative.
                // Clamping it before the increment makes a new start count as exactly 1.
                int count = pendingViewCount.get();
                if (count < 0) {
                    pendingViewCount.set(0);
                }
                pendingViewCount.incrementAndGet();
                loadStarted = true;
            } else if (!loadStarted && (ResumeEvent.SHOW_METHOD.equals(resumeEvent.getMethodName())
                    || "onResume".equals(resumeEvent.getMethodName()))) {
                pendingViewCount.incrementAndGet();
            }
        }

        addEvent(resumeEvent);

        if (resumeEvent.getPhase() == 1 && "onResume".equals(resumeEvent.getMethodName())) {
            pendingViewCount.decrementAndGet();
        }
    }

    /**
     * Status events are only recorded and never touch the gate or the count.
     */
    public final void handleStatusEvent(StatusEvent statusEvent) {
        addEvent(statusEvent);
    }
}
