/*
 * Turns JSON text sent from a web page into lists of EventBean objects. parseJsData reads the
 * array stored under the given event-type key and lets Gson build the base beans. It then walks
 * the same array by index to decode each element's "v" object into a payload class chosen from
 * that key. For h5, action and routechange events, a "revts" array is handed to parseEventList,
 * which recursively does the same for nested routechange, span and network events. No state is
 * kept between calls, and each call builds its own Gson.
 */
package com.welvilio.sdk.jsbridge;

import com.welvilio.sdk.agent.jsbridge.JsBridgeHandler;
import android.text.TextUtils;

import com.welvilio.sdk.agent.business.entity.ActionData;
import com.welvilio.sdk.agent.business.entity.CrashEntity;
import com.welvilio.sdk.agent.business.entity.CustomEventMapInfo;
import com.welvilio.sdk.agent.business.entity.CustomMetricEvent;
import com.welvilio.sdk.agent.business.entity.EventInfo;
import com.welvilio.sdk.agent.business.entity.RouteChangeEventBean;
import com.welvilio.sdk.agent.business.entity.ExtraEventBean;
import com.welvilio.sdk.agent.business.entity.SpanEventInfo;
import com.welvilio.sdk.agent.business.entity.CustomLog;
import com.welvilio.sdk.agent.business.entity.CustomSpeedTestEvent;
import com.welvilio.sdk.agent.business.entity.ViewEntity;
import com.welvilio.sdk.agent.business.entity.EventBean;
import com.welvilio.sdk.agent.business.entity.H5Entity;
import com.welvilio.sdk.agent.business.entity.JsErrorEntity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvilio.sdk.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * All parsing is done by the static methods, so callers need no instance.
 */
public class JsDataParser {

    public JsDataParser(JsBridgeHandler jsBridge) {
        new Gson();
    }

    /**
     * Decodes a nested revts array. Gson first maps the whole array to EventBean objects, then the
     * raw JsonArray is walked with the same index, so element i supplies the "v" and "revts" of
     * bean i. Only routechange, span and network get a typed data payload; other types keep
     * whatever Gson set. Elements without "v" stay in the list but get no payload and no nested
     * list. An empty or null string returns null rather than an empty list.
     */
    private static List<EventBean> parseEventList(String json, Gson gson) {
        JsonArray jsonArray;
        List eventList = null;
        if (!TextUtils.isEmpty(json)) {
            jsonArray = JsonParser.parseString(json).getAsJsonArray();
            // The token supplies the generic element type, so Gson builds EventBean elements
            // instead of plain maps, which would fail the EventBean cast below.
            eventList = (List) gson.fromJson(json.toString(), new RevtsListToken().getType());
            if (eventList != null && jsonArray != null && eventList.size() > 0) {
                for (int i = 0; i < eventList.size(); i++) {
                    EventBean eventBean = (EventBean) eventList.get(i);
                    JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                    // The nested revts lookup sits inside this check, so an element without "v" is
                    // never descended into, even when it has revts.
                    if (jsonObject.has("v")) {
                        if (TextUtils.equals(eventBean.type, "routechange")) {
                            eventBean.data = gson.fromJson(jsonObject.get("v").toString(), RouteChangeEventBean.class);
                        } else if (TextUtils.equals(eventBean.type, "span")) {
                            eventBean.data = gson.fromJson(jsonObject.get("v").toString(), SpanEventInfo.class);
                        } else if (TextUtils.equals(eventBean.type, "network")) {
                            eventBean.data = gson.fromJson(jsonObject.get("v").toString(), EventInfo.class);
                        }
                        if (jsonObject.get("revts") != null) {
                            // toString re-serializes the JsonElement to JSON text, which the
                            // recursive call parses again; nesting depth is bounded only by the
                            // input.
                            String revts = jsonObject.get("revts").toString();
                            if (!TextUtils.isEmpty(revts)) {
                                eventBean.revts = parseEventList(revts, gson);
                            }
                        }
                    }
                }
            }
        }
        return eventList;
    }

    /**
     * Parses the array found under key eventType in the top-level JSON object. Every element is
     * converted with the payload class for that one type, so a single call handles one event kind.
     * Elements without "v" are dropped, and an unrecognized eventType drops all of them, giving an
     * empty list. An empty data string returns an empty list at once. Any failure while parsing is
     * logged together with the raw data, and the events collected so far are returned.
     */
    public static List<EventBean> parseJsData(String data, String eventType) {
        String value;
        ArrayList result = new ArrayList();
        if (data.isEmpty()) {
            return result;
        }
        try {
            Gson gson = new Gson();
            // If the key is absent, get returns null and the toString on the next line throws,
            // which ends in the catch with an empty result.
            JsonElement element = JsonParser.parseString(data).getAsJsonObject().get(eventType);
            List list = (List) gson.fromJson(element.toString(), new ActionEventListToken().getType());
            // The same element is also read as a raw array so each bean can be paired with its
            // source object at index i.
            JsonArray jsonArray = element.getAsJsonArray();
            for (int i = 0; i < list.size(); i++) {
                EventBean eventBean = (EventBean) list.get(i);
                JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                if (jsonObject.has("v")) {
                    boolean matched = true;
                    // The "v" object is kept as JSON text for the typed fromJson calls below.
                    value = jsonObject.get("v").toString();
                    // 65535 marks an unknown type: the second switch has no case for it, so its
                    // default clears matched and the bean is skipped.
                    char typeIndex = 65535;
                    // Dispatches on String.hashCode first and then confirms with equals, so a
                    // different string that shares a hash falls back to the marker. For example,
                    // "h5" hashes to 104*31+53 = 3277 and maps to index 0. eventType is fixed for
                    // the whole call, so every element gets the same index.
                    switch (eventType.hashCode()) {
                        case -1771936311:
                            if (eventType.equals("customevent")) {
                                typeIndex = '\n';
                                break;
                            }
                            typeIndex = 65535;
                            break;
                        case -1666503879:
                            if (eventType.equals("routechange")) {
                                typeIndex = 5;
                                break;
                            }
                            typeIndex = 65535;
                            break;
                        case -1641559719:
                            if (eventType.equals("speedtest")) {
                                typeIndex = '\t';
                                break;
                            }
                            typeIndex = 65535;
                            break;
                        case -1422950858:
                            if (eventType.equals("action")) {
                                typeIndex = 2;
                                break;
                            }
                            typeIndex = 65535;
                            break;
                        case -1319720353:
                            if (eventType.equals("jserror")) {
                                typeIndex = 1;
                                break;
                            }
                            typeIndex = 65535;
                            break;
                        case 3277:
                            if (eventType.equals("h5")) {
                                typeIndex = 0;
                                break;
                            }
                            typeIndex = 65535;
                            break;
                        case 3536714:
                            if (eventType.equals("span")) {
                                typeIndex = '\f';
                                break;
                            }
                            typeIndex = 65535;
                            break;
                        case 3619493:
                            if (eventType.equals("view")) {
                                typeIndex = 3;
                                break;
                            }
                            typeIndex = 65535;
                            break;
                        case 94921639:
                            if (eventType.equals("crash")) {
                                typeIndex = '\b';
                                break;
                            }
                            typeIndex = 65535;
                            break;
                        case 951510359:
                            if (eventType.equals("console")) {
                                typeIndex = 11;
                                break;
                            }
                            typeIndex = 65535;
                            break;
                        case 1118333025:
                            if (eventType.equals("custommetric")) {
                                typeIndex = 7;
                                break;
                            }
                            typeIndex = 65535;
                            break;
                        case 1611568691:
                            if (eventType.equals("customlog")) {
                                typeIndex = 6;
                                break;
                            }
                            typeIndex = 65535;
                            break;
                        case 1843485230:
                            if (eventType.equals("network")) {
                                typeIndex = 4;
                                break;
                            }
                            typeIndex = 65535;
                            break;
                    }
                    // Each index selects the Gson target class for the "v" payload; indexes 8, 9,
                    // 10 and 12 are written as the char literals '\b', '\t', '\n' and '\f'.
                    switch (typeIndex) {
                        case 0:
                            eventBean.data = gson.fromJson(value, H5Entity.class);
                            // h5, action and routechange are the only types whose nested revts
                            // array is parsed in this method.
                            if (jsonObject.get("revts") != null) {
                                String revts = jsonObject.get("revts").toString();
                                if (!TextUtils.isEmpty(revts)) {
                                    eventBean.revts = parseEventList(revts, gson);
                                }
                            }
                            break;
                        case 1:
                            eventBean.data = gson.fromJson(value, JsErrorEntity.class);
                            break;
                        case 2:
                            eventBean.data = gson.fromJson(value, ActionData.class);
                            // Same nested parsing as the h5 case, written as a single condition;
                            // the inner break only leaves the switch early.
                            if (jsonObject.get("revts") != null && !TextUtils.isEmpty(jsonObject.get("revts").toString())) {
                                eventBean.revts = parseEventList(jsonObject.get("revts").toString(), gson);
                                break;
                            }
                            break;
                        case 3:
                            eventBean.data = gson.fromJson(value, ViewEntity.class);
                            break;
                        case 4:
                            eventBean.data = gson.fromJson(value, EventInfo.class);
                            break;
                        case 5:
                            eventBean.data = gson.fromJson(value, RouteChangeEventBean.class);
                            if (jsonObject.get("revts") != null) {
                                String revts = jsonObject.get("revts").toString();
                                if (!TextUtils.isEmpty(revts)) {
                                    eventBean.revts = parseEventList(revts, gson);
                                }
                            }
                            break;
                        case 6:
                            eventBean.data = gson.fromJson(value, CustomLog.class);
                            break;
                        case 7:
                            eventBean.data = gson.fromJson(value, CustomMetricEvent.class);
                            break;
                        case '\b':
                            eventBean.data = gson.fromJson(value, CrashEntity.class);
                            break;
                        case '\t':
                            eventBean.data = gson.fromJson(value, CustomSpeedTestEvent.class);
                            break;
                        case '\n':
                            eventBean.data = gson.fromJson(value, CustomEventMapInfo.class);
                            break;
                        case 11:
                            eventBean.data = gson.fromJson(value, ExtraEventBean.class);
                            break;
                        case '\f':
                            eventBean.data = gson.fromJson(value, SpanEventInfo.class);
                            break;
                        default:
                            matched = false;
                            break;
                    }
                    // A bean is added only after its payload is set, so if fromJson throws, that
                    // element is left out of the partial result.
                    if (matched) {
                        result.add(eventBean);
                    }
                }
            }
            return result;
        } catch (Throwable throwable) {
            LoggerFactory.getLogger().error("js 数据处理异常: %s", throwable);
            LoggerFactory.getLogger().debug("js 原始数据: %s", data);
            return result;
        }
    }
}
