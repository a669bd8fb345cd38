package com.welvilio.sdk.agent.business.entity.transfer;

import com.google.gson.annotations.SerializedName;
import com.welvilio.sdk.agent.SensitiveViewRule;

import java.util.List;

/** The collector's answer to the agent's config request: its settings for this app. */
public class ConfigResponse implements ResponseResult {

    @SerializedName("rc")
    public int responseCode;
    @SerializedName("d")
    public Data data;

    @Override
    public boolean isSuccess() {
        return responseCode >= 0 && responseCode <= 10000 && data != null;
    }

    public static class Data {
        /** Server time, ms. */
        @SerializedName("st")
        public long serverTime;
        /** Seconds between uploads. */
        @SerializedName("ui")
        public int uploadInterval;
        /** Uploads held back while true. */
        @SerializedName("us")
        public boolean uploadSuspended;
        /** ViewPager page selections count as actions. */
        @SerializedName("ps")
        public boolean pageSelect;
        @SerializedName("svr")
        public List<SensitiveViewRule> sensitiveViews;
        /** Absent: no session replay. */
        @SerializedName("sr")
        public SessionReplayConfig sessionReplay;
        /** Online instructions the collector asks the agent to run. */
        @SerializedName("ins")
        public List<Instruction> instructions;

        public static class SessionReplayConfig {
            /** What starts an upload: "onlaunch", "crash", "anr", "lag". */
            @SerializedName("tr")
            public String[] triggers;
            /** JPEG quality, 0..100. */
            @SerializedName("iq")
            public int imageQuality;
            /** Most screenshots a second. */
            @SerializedName("fps")
            public int maxFps;
            /** Seconds between screenshots. */
            @SerializedName("ci")
            public int captureInterval;
            /** 1 masks all text views, 2 the input fields. */
            @SerializedName("mm")
            public int maskMode;
            @SerializedName("mps")
            public int maxPackageSizeMb;
            /** Seconds between uploads. */
            @SerializedName("uc")
            public int uploadInterval;
            /** The address session replay data is uploaded to. */
            @SerializedName("url")
            public String uploadUrl;
            /** Uploads also over a mobile network (else on WiFi only). */
            @SerializedName("cell")
            public boolean allowCellularUpload;
        }

        /** One instruction: 1 ping, 2 HTTP request, 3 file upload; content by type. */
        public static class Instruction {
            @SerializedName("tki")
            public String taskId;
            @SerializedName("t")
            public int type;
            @SerializedName("c")
            public com.google.gson.JsonObject content;
        }
    }
}
