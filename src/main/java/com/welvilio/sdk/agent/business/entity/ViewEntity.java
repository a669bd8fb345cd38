package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A page shown: which, of what kind (1 activity, 2 fragment) and how long it took to show. */
public class ViewEntity extends BaseEventBean {
    @SerializedName("t")
    public int type;
    @SerializedName("n")
    public String pageName;
    /** Microseconds. */
    @SerializedName("lt")
    public long loadTime;
    @SerializedName("tmi")
    public List<ThreadMethodInfo> threadMethodInfos;

    @Override
    public String toString() {
        return "ViewEntity{type=" + type + ", pageName='" + pageName + "', loadTime=" + loadTime + '}';
    }
}
