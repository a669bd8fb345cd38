/*
 * Parses a JS bridge message's JSON into WebActionInfo with Gson and turns it into an action event
 * with source type 1 on the handler's queue. Any failure while parsing or building ends the
 * message silently.
 */
package com.welvilio.sdk.action;

import com.welvilio.sdk.agent.business.entity.ActionData;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.jsbridge.model.WebActionInfo;
import com.google.gson.Gson;
import com.welvilio.sdk.util.JsBridgeMessage;
import com.welvilio.sdk.util.JsonEncoder;

public class WebActionRecorder {

    private final ActionHandler handler;
    private final Gson gson;

    WebActionRecorder(final ActionHandler handler) {
        this.gson = new Gson();
        this.handler = handler;
    }

    public static StringBuilder bytesToHex(final byte[] array) {
        // Each byte is written as two uppercase hex digits and a space, e.g. {0x0A, 0xFF} gives
        // "0A FF "; the capacity is only a starting size that the builder grows past.
        final StringBuilder sb = new StringBuilder(array.length << 1);
        for (int length = array.length, i = 0;
             i < length; ++i) {
            sb.append(String.format("%02X ", array[i]));
        }
        return sb;
    }

    final void handleWebAction(final JsBridgeMessage message) {
        try {
            if (message == null) {
                return;
            }
            if (message.getJson() == null) {
                return;
            }
            final WebActionInfo info = this.gson.fromJson(message.getJson(), WebActionInfo.class);
            // Gson can return null for empty input, so that case returns before any event is
            // built.
            if (info == null) {
                return;
            }
            final EventBean eventBean = new EventBean();
            eventBean.type = "action";
            // The time is negated after conversion to microseconds, so it enters as pending, as in
            // the RN path.
            final long n = -JsonEncoder.msToMicros(info.a);
            eventBean.setTime(this.handler.resolveStartTime(n));
            eventBean.eventTime = eventBean.getEventTime();
            final ActionData actionData = new ActionData();
            // web type 0 maps to 1, type 1 maps to 4, anything else to 0
            final int webType = info.e;
            actionData.actionType = webType != 0 ? webType != 1 ? 0 : 4 : 1;
            actionData.sourceType = 1;
            actionData.name = info.d;
            actionData.viewName = info.g;
            // info is set only when this nested object exists, as its xpath and outerHTML text.
            if (info.f != null) {
                actionData.info = "xpath=" + info.f.b + ", outerHTML=" + info.f.a;
            }
            actionData.isSlow = false;
            actionData.isCustom = Boolean.FALSE;
            // The load time is converted to microseconds like the start time.
            actionData.loadTime = JsonEncoder.msToMicros(info.c);
            eventBean.data = actionData;
            eventBean.prepare();
            this.handler.addEvent(eventBean);
        } catch (Throwable t) {
        }
    }
}
