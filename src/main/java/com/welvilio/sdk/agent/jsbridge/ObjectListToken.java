/*
 * Gives Gson the complete List<Object> type so JSON can be parsed into a list.
 */
package com.welvilio.sdk.agent.jsbridge;

import java.util.List;

final class ObjectListToken extends com.google.gson.reflect.TypeToken<List<Object>> {
    /**
     * 构造方法
     */
    ObjectListToken(JsBridgeHandler handler) {
    }
}
