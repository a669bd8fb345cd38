/*
 * Gson type token that lets parseJsData deserialize a JSON array into List<EventBean>.
 */
package com.welvilio.sdk.jsbridge;

import com.welvilio.sdk.agent.business.entity.EventBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ActionEventListToken extends TypeToken<List<EventBean>> {
    ActionEventListToken() {
    }
}
