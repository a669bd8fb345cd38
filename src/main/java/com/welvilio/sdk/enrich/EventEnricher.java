package com.welvilio.sdk.enrich;

import com.welvilio.sdk.agent.business.entity.ActionData;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.datacenter.DataCenterService;

/** Gives an action the page it happened on. */
public final class EventEnricher {

    private EventEnricher() {
    }

    public static void enrich(EventBean event) {
        if (event.data instanceof ActionData && ((ActionData) event.data).pageName == null) {
            ((ActionData) event.data).pageName = DataCenterService.getInstance().getCurrentPage();
        }
    }
}
