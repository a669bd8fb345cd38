/*
 * Gson type token for List<EventBean>, used by parseEventList to decode nested revts arrays.
 */
package com.welvilio.sdk.jsbridge;

import com.welvilio.sdk.agent.business.entity.EventBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class RevtsListToken extends TypeToken<List<EventBean>> {
    RevtsListToken() {
    }
}
