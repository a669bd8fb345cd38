package com.welvilio.sdk.attr;

import com.welvilio.sdk.agent.business.entity.ActionData;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.datacenter.DataCenterService;

/** Fills what a web page left out of an action: its view (the page shown) and its address. */
public final class EventAttributes {

    private EventAttributes() {
    }

    public static void fillBase(EventBean event) {
        if (event.data instanceof ActionData && ((ActionData) event.data).viewName == null) {
            ((ActionData) event.data).viewName = DataCenterService.getInstance().getCurrentPage();
        }
    }

    public static void fillExtra(EventBean event) {
        if (event.data instanceof ActionData && ((ActionData) event.data).info == null && event.busData != null
                && event.busData.getUrl() != null) {
            ((ActionData) event.data).info = "url=" + event.busData.getUrl();
        }
    }
}
