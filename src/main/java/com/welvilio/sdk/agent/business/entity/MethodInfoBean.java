/*
 * Holds one method's timing, name, parameter and custom flag. Only startTimeUs, endTimeUs,
 * methodName, methodParam and custom carry Gson keys, while the transient real-time fields and
 * methodType stay local. The copy constructor duplicates every field, so a copy can be changed
 * without touching its source.
 */
package com.welvilio.sdk.agent.business.entity;

/**
 * 方法节点信息
 */
public class MethodInfoBean{


    /**
     * 方法开始时间
     */
    public transient long realStartTimeMs;
    /**
     * 方法结束时间
     */
    public transient long realEndTimeMs;


    /**
     * 方法开始时间
     */
    @com.google.gson.annotations.SerializedName("st")
    public long startTimeUs;

    /**
     * 方法结束时间
     */
    @com.google.gson.annotations.SerializedName("et")
    public long endTimeUs;
    /**
     * 方法类型
     */
    public transient int methodType;
    /**
     * 方法名
     */
    @com.google.gson.annotations.SerializedName("n")
    public String methodName;
    /**
     * 方法参数
     */
    @com.google.gson.annotations.SerializedName("p")
    public String methodParam;
    /**
     * 方法是否属于自定义
     */
    @com.google.gson.annotations.SerializedName("ic")
    public boolean custom;

    /**
     * Leaves numbers at 0, strings null and custom false.
     */
    public MethodInfoBean() {
    }

    @Override
    public String toString() {
        // Includes the transient fields that Gson leaves out, so the log line shows more than the
        // serialized JSON.
        return "MethodInfoBean{" +
                "mStartRealTimeMs=" + realStartTimeMs +
                ", mEndRealTimeMs=" + realEndTimeMs +
                ", mMethodType=" + methodType +
                ", mStartTimeUs=" + startTimeUs +
                ", mEndTimeUs=" + endTimeUs +
                ", mName='" + methodName + '\'' +
                ", mParam='" + methodParam + '\'' +
                ", isCustom=" + custom +
                '}';
    }

    /**
     * Copies all eight fields one by one; the strings are shared, which is harmless because they
     * are immutable. A null argument throws NullPointerException on the first read.
     */
    public MethodInfoBean(MethodInfoBean methodInfoBean) {
        this.realStartTimeMs = methodInfoBean.realStartTimeMs;
        this.realEndTimeMs = methodInfoBean.realEndTimeMs;
        this.methodType = methodInfoBean.methodType;
        this.startTimeUs = methodInfoBean.startTimeUs;
        this.endTimeUs = methodInfoBean.endTimeUs;
        this.methodName = methodInfoBean.methodName;
        this.methodParam = methodInfoBean.methodParam;
        this.custom = methodInfoBean.custom;
    }
}
