package com.welvilio.sdk.agent.business.entity.transfer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Groups of settings the collector can hand to the agent. */
public class TransferSettings {

    public static class AgentSettings {
        @SerializedName("it")
        public List<TransferItem> items;
        @SerializedName("fg")
        public List<TransferGroup> firstGroups;
        @SerializedName("sg")
        public List<TransferGroup> secondGroups;
    }

    public static class TransferGroup {
        @SerializedName("h")
        public String has;
        @SerializedName("n")
        public String name;
        @SerializedName("t")
        public int type;
        @SerializedName("it")
        public List<TransferItem> items;
    }

    public static class TransferItem {
        @SerializedName("n")
        public String name;
        @SerializedName("st")
        public String subType;
        @SerializedName("t")
        public int type;
    }
}
