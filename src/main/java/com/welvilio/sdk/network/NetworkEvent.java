package com.welvilio.sdk.network;

import com.welvilio.sdk.lifecycle.MethodEvent;

/**
 * A request's start (phase 0) or end (phase 1) as the network monitor reports it; the action id
 * is the request's id, so the data centre can place the request under the action it belongs to.
 */
public class NetworkEvent extends MethodEvent {

    public NetworkEvent(String requestId, String url, int phase, long time, long timeStamp) {
        super(url, phase, time, timeStamp);
        setActionId(requestId);
    }
}
