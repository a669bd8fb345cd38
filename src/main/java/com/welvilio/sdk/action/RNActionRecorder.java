/*
 * Turns an RN action record into an action event with source type 2 and action type 1, then adds
 * it to the handler's queue.
 */
package com.welvilio.sdk.action;

import com.welvilio.sdk.agent.business.entity.ActionData;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.util.JsonEncoder;
import com.welvilio.sdk.view.ViewType;

public class RNActionRecorder {

    private final ActionHandler handler;

    RNActionRecorder(final ActionHandler handler) {
        this.handler = handler;
    }

    final void handleRNAction(final RNActionData rnActionData) {
        final EventBean eventBean = new EventBean();
        eventBean.type = "action";
        // The millisecond time is converted to microseconds and negated, so it enters as pending;
        // a timeMs of 0 gives 0, which resolveStartTime replaces with the current time.
        eventBean.setTime(this.handler.resolveStartTime(-JsonEncoder.msToMicros(rnActionData.timeMs)));
        eventBean.eventTime = eventBean.getEventTime();
        final ActionData actionData = new ActionData();
        actionData.actionType = 1;
        actionData.sourceType = 2;
        actionData.name = rnActionData.name;
        actionData.viewName = rnActionData.viewName;
        ViewType.RN.getCode();
        actionData.info = rnActionData.info;
        actionData.isSlow = false;
        actionData.isCustom = Boolean.FALSE;
        // loadTime arrives in milliseconds and is stored in microseconds.
        actionData.loadTime = JsonEncoder.msToMicros(rnActionData.loadTime);
        eventBean.data = actionData;
        eventBean.prepare();
        this.handler.addEvent(eventBean);
    }

    /**
     * Package-private fields are filled by code in this package; type appears only in toString.
     */
    static final class RNActionData {
        long timeMs;
        private int type;
        String name;
        String info;
        String viewName;
        int loadTime;

        @Override
        public final String toString() {
            return "RNActionData{timeMs=" + this.timeMs + ", type=" + this.type + ", name='" + this.name + '\'' + ", info='" + this.info + '\'' + ", viewName='" + this.viewName + '\'' + ", loadTime=" + this.loadTime + '}';
        }
    }
}
