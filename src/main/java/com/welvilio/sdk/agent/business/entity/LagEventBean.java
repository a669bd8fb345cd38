/*
 * Records a lag event: view name, view type, thread dump and a type code, serialized by Gson under
 * short keys.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class LagEventBean extends BaseEventBean {
    /**
     * Transient, so default Gson leaves mFps and mLagTimeUs out of the JSON; toString still prints
     * them.
     */
    public transient int mFps;
    public transient long mLagTimeUs;
    @SerializedName("vn")
    public String mViewName;
    @SerializedName("vt")
    public int mViewType;
    @SerializedName("tdi")
    public ThreadDumpInfo mThreadDumpInfo;
    @SerializedName("t")
    public int mType;

    /**
     * Omits mViewType, so logged output does not show it.
     */
    @Override
    public String toString() {
        return "LagEventBean{" +
                "mFps=" + mFps +
                ", mLagTimeUs=" + mLagTimeUs +
                ", mViewName='" + mViewName + '\'' +
                ", mThreadDumpInfo=" + mThreadDumpInfo +
                ", mType=" + mType +
                '}';
    }
}
