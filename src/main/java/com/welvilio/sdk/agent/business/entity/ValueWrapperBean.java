/*
 * Wraps one event bean, of any BaseEventBean subtype, under the JSON key v.
 */
package com.welvilio.sdk.agent.business.entity;

public class ValueWrapperBean {
    /**
     * 被包装的事件
     */
    @com.google.gson.annotations.SerializedName("v")
    public BaseEventBean value;

}
