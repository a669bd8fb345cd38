package com.welvilio.sdk.lifecycle;

/**
 * A lifecycle call of a page: its kind (TYPE_ACTIVITY or TYPE_FRAGMENT as the event type) and
 * its state (0 when the page is shown by it, 1 otherwise).
 */
public class LifecycleEvent extends MethodEvent {

    public static final Integer TYPE_ACTIVITY = 1;
    public static final Integer TYPE_FRAGMENT = 2;

    private final int state;

    public LifecycleEvent(int type, String page, String methodName, int phase, int state, long time, long timeStamp) {
        super(methodName, phase, time, timeStamp);
        this.methodType = type;
        this.state = state;
        if (type == TYPE_FRAGMENT) {
            fragmentName = page;
        } else {
            activityName = page;
        }
    }

    public int getState() {
        return state;
    }

    /** The activity or fragment class name. */
    public String getPageName() {
        return methodType == TYPE_FRAGMENT ? fragmentName : activityName;
    }
}
