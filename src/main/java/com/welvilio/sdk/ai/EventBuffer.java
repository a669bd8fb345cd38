/*
 * Buffers events whose times may not be synchronized yet, marked by a negative value, and rewrites
 * those times once the clock gives a valid reading. A pending counter rises on each add and on
 * each unsynchronized clock read, and falls on each conversion made through toAgentTime.
 * checkAndFlush uses a valid reading to trigger a scan of the buffered events. normalizeTimes
 * separately converts method timings inside view and launch payloads.
 */
package com.welvilio.sdk.ai;

import android.text.TextUtils;

import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.LaunchEventBean;
import com.welvilio.sdk.agent.business.entity.MethodInfoBean;
import com.welvilio.sdk.agent.business.entity.ThreadMethodInfo;
import com.welvilio.sdk.agent.business.entity.ViewEntity;
import com.welvilio.sdk.util.TimeUtils;
import com.welvilio.sdk.core.AgentCore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class EventBuffer extends ObserverHub {
    /**
     * Not assigned in this class, so it must be set before addEvent or flushPending runs;
     * flushPending locks on this list object.
     */
    protected List<EventBean> events;

    /**
     * Example: two adds with time -5 bring it to 2, and a later checkAndFlush with a valid clock
     * converts both through toAgentTime, bringing it back to 0.
     */
    private AtomicInteger pendingCount = new AtomicInteger(0);

    public EventBuffer(AgentCore agentCore) {
        super(agentCore);
    }

    /**
     * 转换时间，并减少待转换计数
     */

    protected final long toAgentTime(long time) {
        long converted = TimeUtils.convertTime(time);
        pendingCount.decrementAndGet();
        return converted;
    }

    /**
     * 添加一个事件
     * 线程安全
     */
    public synchronized void addEvent(EventBean eventBean) {
        pendingCount.incrementAndGet();
        events.add(eventBean);
    }

    /**
     * 事件时间小于0时转换该事件的时间
     */

    protected final void completeEntry(EventBean eventBean) {
        if (eventBean == null) {
            return;
        }
        if (eventBean.getTime() < 0) {
            eventBean.setTime(toAgentTime(eventBean.getTime()));
        }
    }

    /**
     * 获取当前时间
     *
     * @return 小于0表示时间还没有同步，此时增加待转换计数；否则转换待处理事件的时间
     */

    protected synchronized long checkAndFlush() {
        long now = TimeUtils.currentTime();
        if (now < 0) {
            // An unsynchronized read also counts as pending, so the counter is above zero and a
            // later valid read still triggers a scan.
            pendingCount.incrementAndGet();
        } else {
            flushPending();
        }
        return now;
    }

    /**
     * 转化完成时间
     */

    protected void flushPending() {
        if (pendingCount.get() <= 0) {
            return;
        }
        synchronized (events) {
            for (EventBean eventBean : events) {
                // Only negative times are converted, so an event whose time is already
                // non-negative is skipped on later flushes.
                if (eventBean.getTime() < 0) {
                    eventBean.setTime(toAgentTime(eventBean.getTime()));
                }
            }
        }
    }

    /**
     * 时间预处理
     */
    protected static void normalizeTimes(EventBean eventBean) {
        if (eventBean == null) {
            return;
        }
        List<ThreadMethodInfo> list = new ArrayList<>();
        if (TextUtils.equals("view", eventBean.type)) {
            ViewEntity viewEntity = (ViewEntity) eventBean.data;
            if (viewEntity == null) {
                return;
            }
            list = viewEntity.threadMethodInfos;
            if (list == null) {
                return;
            }
        } else if (TextUtils.equals("launch", eventBean.type)) {
            LaunchEventBean launchEventBean = (LaunchEventBean) eventBean.data;
            if (launchEventBean == null) {
                return;
            }
            list = launchEventBean.mThreadMethodInfo;
            if (list == null) {
                return;
            }
        }
        // Types other than view and launch keep the empty list created above and stop here.
        if (list.size() == 0) {
            return;
        }
        Iterator<ThreadMethodInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            for (MethodInfoBean methodInfoBean : iterator.next().methodInfos) {
                long startTimeUs = methodInfoBean.startTimeUs;
                // A method is converted only when its start is zero or below, and its end is then
                // converted too, whatever its own sign. These calls go straight to TimeUtils and
                // leave pendingCount unchanged.
                if (startTimeUs <= 0) {
                    methodInfoBean.startTimeUs = TimeUtils.convertTime(startTimeUs);
                    methodInfoBean.endTimeUs = TimeUtils.convertTime(methodInfoBean.endTimeUs);
                }
            }
        }
    }
}
