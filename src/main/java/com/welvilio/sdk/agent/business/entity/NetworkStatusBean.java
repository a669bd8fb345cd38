package com.welvilio.sdk.agent.business.entity;

/**
 * 网络状态
 */
public class NetworkStatusBean {
    /**
     * 网络状态
     */
    @com.google.gson.annotations.SerializedName("ns")
    public int networkStatus;
}
