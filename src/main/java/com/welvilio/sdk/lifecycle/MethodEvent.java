package com.welvilio.sdk.lifecycle;

import android.content.Intent;
import android.os.Looper;

/**
 * One traced method call as the agent's hooks report it: phase 0 when the method begins, 1 when
 * it ends (methodStatus), its name and kind (methodType), the page it ran in and its thread.
 * methodTime is the time since boot (for durations), methodTimeStamp the agent time.
 */
public class MethodEvent {

    protected String activityName;
    protected String fragmentName;
    protected String methodName;
    protected int methodType;
    protected int methodStatus;
    protected long methodTime;
    protected long methodTimeStamp;
    protected String threadId;
    protected String threadName;
    protected boolean isMain;
    protected Intent[] intents;
    private String key;
    private String actionId;
    private String viewName;
    private Class<?> pageInfo;
    private boolean longClick;
    private boolean userTriggered;

    public MethodEvent() {
        Thread thread = Thread.currentThread();
        threadId = String.valueOf(thread.getId());
        threadName = thread.getName();
        isMain = Looper.myLooper() == Looper.getMainLooper();
    }

    public MethodEvent(String methodName, int phase, long time, long timeStamp) {
        this();
        this.methodName = methodName;
        this.methodStatus = phase;
        this.methodTime = time;
        this.methodTimeStamp = timeStamp;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public int getPhase() {
        return methodStatus;
    }

    public void setPhase(int phase) {
        this.methodStatus = phase;
    }

    public int getType() {
        return methodType;
    }

    public void setType(int type) {
        this.methodType = type;
    }

    /** Time since boot, in milliseconds. */
    public long getTime() {
        return methodTime;
    }

    public void setTime(long time) {
        this.methodTime = time;
    }

    /** Agent time (see TimeUtils), negative while pending. */
    public long getStartTime() {
        return methodTimeStamp;
    }

    public void setStartTime(long timeStamp) {
        this.methodTimeStamp = timeStamp;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getThreadId() {
        return threadId;
    }

    public String getThreadName() {
        return threadName;
    }

    public boolean isMain() {
        return isMain;
    }

    /** Pairs the begin and the end of one call. */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public Class<?> getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(Class<?> pageInfo) {
        this.pageInfo = pageInfo;
    }

    public boolean isLongClick() {
        return longClick;
    }

    public boolean isUserTriggered() {
        return userTriggered;
    }

    public void setUserTriggered(boolean userTriggered) {
        this.userTriggered = userTriggered;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{methodName='" + methodName + "', phase=" + methodStatus
                + ", type=" + methodType + ", activityName='" + activityName + "'}";
    }
}
