/*
 * Pairs an EventInfo with an integer code and stamps it with the current time from TimeUtils. The
 * timestamp therefore marks the moment the record was constructed.
 */
package com.welvilio.sdk.webview;

import com.welvilio.sdk.agent.business.entity.EventInfo;
import com.welvilio.sdk.util.TimeUtils;

public class EventRecord {
    private EventInfo event;
    /** 发生时间戳 */
    private long timestamp;
    private int code;

    public EventRecord(EventInfo event, int code) {
        this.event = event;
        this.code = code;
        timestamp = TimeUtils.currentTime();
    }

    public final EventInfo getEvent() {
        return event;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final int getCode() {
        return code;
    }

    private EventRecord() {}
}
