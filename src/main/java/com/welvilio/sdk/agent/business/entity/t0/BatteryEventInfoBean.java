/*
 * Records a battery-related activity: identifier, activity type, trigger type, period load time
 * and app state, serialized under short Gson keys.
 */
package com.welvilio.sdk.agent.business.entity.t0;

import com.welvilio.sdk.agent.business.entity.BaseEventBean;
import com.google.gson.annotations.SerializedName;

public class BatteryEventInfoBean extends BaseEventBean {
    @SerializedName("id")
    public String identifier;//事件标识
    @SerializedName("at")
    public int activityType;//事件类型
    @SerializedName("tt")
    public int triggerType;//事件源头
    @SerializedName("plt")
    public long periodLoadTimeUs;
    @SerializedName("as")
    public int appState;

    //transient修饰的变量，只在本地使用，不进行序列化
    public transient long startTimeUs;

    @Override
    public String toString() {
        // Omits startTimeUs and prints periodLoadTimeUs under the label periodLoadTimeUS, so logs
        // show that spelling.
        return "BatteryEventInfoBean{" +
                "identifier='" + identifier + '\'' +
                ", activityType=" + activityType +
                ", triggerType=" + triggerType +
                ", periodLoadTimeUS=" + periodLoadTimeUs +
                ", appState=" + appState +
                '}';
    }
}
