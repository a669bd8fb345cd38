/*
 * Span in a trace tree: a named, typed interval with a start time and duration, key-value data,
 * numeric metrics, tags, a status and nested child spans. Gson writes it under short keys and
 * skips the transient sequenceNo and spanId. The nested MetricInfo, DataInfo and TagInfo classes
 * are the element types of the m, da and tag lists.
 */
package com.welvilio.sdk.agent.business.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class SpanEventInfo extends BaseEventBean {
    /**
     * Children of the same type, so a span serializes recursively into nested sub arrays; left
     * null until the caller sets it.
     */
    @SerializedName("sub")
    public List<SpanEventInfo> subSpans;
    /**
     * Transient, like spanId, so kept only in memory and never written; the constructor starts it
     * at 0.
     */
    public transient long sequenceNo;
    public transient String spanId;
    @SerializedName("n")
    public String name;
    @SerializedName("st")
    public long startTime;
    @SerializedName("t")
    public String type;
    @SerializedName("du")
    public long duration;
    @SerializedName("da")
    public List<DataInfo> dataInfos;
    @SerializedName("m")
    public List<MetricInfo> metricInfos;
    @SerializedName("stac")
    public String statusCode;
    /**
     * The constructor starts it at -1, so a span whose status was never set is written as -1
     * rather than 0.
     */
    @SerializedName("sta")
    public int status;
    /**
     * A primitive that starts false, so Gson always writes it, even when unset.
     */
    @SerializedName("ic")
    public boolean isCustom;
    @SerializedName("tag")
    public List<TagInfo> tagInfos;

    /**
     * Sets sequenceNo to 0, status to -1 and isCustom to false; the subSpans, dataInfos,
     * metricInfos and tagInfos lists stay null until assigned.
     */
    public SpanEventInfo() {
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        this.sequenceNo = 0L;
        this.status = -1;
        this.isCustom = false;
    }

    @Override
    public String toString() {
        // Includes subSpans, so printing a span also prints its whole subtree through each child's
        // toString.
        return "SpanEventInfoBean{" +
                "name='" + this.name + '\'' +
                ", startTime='" + this.startTime + '\'' +
                ", type='" + this.type + '\'' +
                ", duration=" + this.duration +
                ", dataInfo=" + this.dataInfos +
                ", metricInfo=" + this.metricInfos +
                ", tagInfo=" + this.tagInfos +
                ", status=" + this.status +
                ", statusCode=" + this.statusCode +
                ", subSpan=" + this.subSpans +
                ", isCustom=" + this.isCustom +
                '}';
    }

    public static class MetricInfo {
        @SerializedName("k")
        public String key;
        @SerializedName("v")
        public long value;
        @SerializedName("u")
        public String unit;

        /**
         * A null or empty unit leaves the field null, and Gson omits null fields by default; e.g.
         * new MetricInfo("size", 512, "") is written with k and v only, with no u key.
         */
        public MetricInfo(String key, long value, String unit) {
            this.key = key;
            this.value = value;
            if (!TextUtils.isEmpty(unit)) {
                this.unit = unit;
            }
        }

        @Override
        public String toString() {
            return "MetricInfo{" +
                    "k='" + this.key + '\'' +
                    ", v=" + this.value +
                    ", u='" + this.unit + '\'' +
                    '}';
        }
    }

    /**
     * String-valued key-value pair, unlike MetricInfo, whose value is a long.
     */
    public static class DataInfo {
        @SerializedName("k")
        public String key;
        @SerializedName("v")
        public String value;

        public DataInfo(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return "DataInfo{" +
                    "k='" + this.key + '\'' +
                    ", v='" + this.value + '\'' +
                    '}';
        }
    }

    /**
     * Same shape as DataInfo but held in the list written under the tag key.
     */
    public static class TagInfo {
        @SerializedName("k")
        public String key;
        @SerializedName("v")
        public String value;

        public TagInfo(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return "TagInfo{" +
                    "k='" + this.key + '\'' +
                    ", v='" + this.value + '\'' +
                    '}';
        }
    }
}
