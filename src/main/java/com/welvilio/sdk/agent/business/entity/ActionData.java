package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

/** A user action: what was touched, where, and how long handling it took. */
public class ActionData extends BaseEventBean {

    /** The view an action was made on. */
    public static class ViewInfo {
        @SerializedName("si")
        public String stringId;
        @SerializedName("vt")
        public String viewType;
        @SerializedName("tx")
        public String text;
    }

    @SerializedName("ai")
    public String actionId;
    /** 1 begun, 2 ended (web actions report both). */
    @SerializedName("as")
    public int actionStatus;
    /** 1 click, 2 long click, 4 web input. */
    @SerializedName("t")
    public int actionType;
    /** 0 native, 1 web, 2 React Native. */
    @SerializedName("sty")
    public int sourceType;
    @SerializedName("n")
    public String name;
    @SerializedName("vn")
    public String viewName;
    @SerializedName("i")
    public String info;
    @SerializedName("is")
    public Boolean isSlow;
    @SerializedName("ic")
    public Boolean isCustom;
    /** Microseconds. */
    @SerializedName("lt")
    public int loadTime;
    @SerializedName("vi")
    public ViewInfo viewInfo;
    @SerializedName("mn")
    public ActionMethodNode methodNode;
    @SerializedName("pn")
    public String pageName;

    @Override
    public String toString() {
        return "ActionData{name='" + name + "', viewName='" + viewName + "', info='" + info + "', pageName='" + pageName + "'}";
    }
}
