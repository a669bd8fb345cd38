/*
 * Records an app launch: its kind, load time, a slow flag and per-thread method details, each
 * under a short Gson key.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LaunchEventBean extends BaseEventBean {

    /**
     * Launch kind codes 1, 2 and 3, the values mType is meant to hold.
     */
    public static final Integer TYPE_COLD_START = 1;
    public static final Integer TYPE_WARM_START = 2;
    public static final Integer TYPE_HOT_START = 3;

    /**
     * Boxed types let each field stay null when unset, and default Gson then drops that key from
     * the JSON.
     */
    @SerializedName("t")
    public Integer mType;

    @SerializedName("lt")
    public Long mLoadTime;

    @SerializedName("is")
    public Boolean mIsSlow;

    @SerializedName("tmi")
    public List<ThreadMethodInfo> mThreadMethodInfo;

    @Override
    public String toString() {
        return "LaunchEventBean{" +
                "mType=" + mType +
                ", mLoadTime=" + mLoadTime +
                ", mIsSlow=" + mIsSlow +
                ", mThreadMethodInfo=" + mThreadMethodInfo +
                '}';
    }
}
