/*
 * Describes a network state by IP, DNS server IP and network standard, with value equality over
 * all three so beans describing the same state compare equal.
 */
package com.welvilio.sdk.agent.business.entity;

import java.util.Objects;

/**
 * 网络状态信息
 */
public class NetStateInfoBean {
    /**
     * 上次网络ip 地址
     */
    @com.google.gson.annotations.SerializedName("dip")
    public String ip;
    /**
     * 上次网络地址dns解析服务器ip 地址
     */
    @com.google.gson.annotations.SerializedName("dsi")
    public String dnsServerIp;
    /**
     * 网络标准
     */
    @com.google.gson.annotations.SerializedName("ns")
    public String networkStandard;

    /**
     * Sets only the standard; ip and dnsServerIp stay null until assigned.
     */
    public NetStateInfoBean(String networkStandard) {
        this.networkStandard = networkStandard;
    }

    public NetStateInfoBean() {
    }

    /**
     * Null-safe comparison: two nulls are equal, a null and a non-null are not, and otherwise the
     * first value's equals decides.
     */
    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Requires exactly this class, so a subclass instance never equals a plain
        // NetStateInfoBean even with identical fields.
        if (object == null || NetStateInfoBean.class != object.getClass()) {
            return false;
        }
        NetStateInfoBean netStateInfoBean = (NetStateInfoBean) object;
        return objectsEqual(ip, netStateInfoBean.ip)
                && objectsEqual(dnsServerIp, netStateInfoBean.dnsServerIp)
                && objectsEqual(networkStandard, netStateInfoBean.networkStandard);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal beans always give equal hash
        // codes as hash-based collections require.
        return Objects.hash(ip, dnsServerIp, networkStandard);
    }

    @Override
    public String toString() {
        return "NetStateInfoBean{" +
                "ip=" + ip +
                ", dnsServerIp=" + dnsServerIp +
                ", mNetworkStandard=" + networkStandard +
                "}";
    }
}
