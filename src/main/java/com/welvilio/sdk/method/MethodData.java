/*
 * Carries the details of one recorded method call, extending the inherited MethodEvent fields with
 * view, fragment, text and resource data. Callers create an instance, fill it through setters, and
 * read it back through getters. No validation or copying happens, so each value is stored exactly
 * as given. The creating thread's id is recorded at construction.
 */
package com.welvilio.sdk.method;

import com.welvilio.sdk.lifecycle.MethodEvent;

public final class MethodData extends MethodEvent {

    private String url;
    /**
     * Int fields such as this stay 0 until set, so 0 cannot be told apart from "never set".
     */
    private int fragmentHashCode;
    private String viewId;
    /**
     * Reference fields start as null and are printed as "null" by toString until a setter runs.
     */
    private String extraMessage;
    private String viewTag;
    private String param;
    private String text;
    private String stringId;
    private int resourceId;
    private int index;
    private String className;

    public final String getText() {

        return this.text;
    }

    public final String getStringId() {

        return this.stringId;
    }

    public final void setResourceId(int resourceId) {

        this.resourceId = resourceId;
    }

    public final void setFragmentHashCode(int fragmentHashCode) {

        this.fragmentHashCode = fragmentHashCode;
    }

    public final void setIndex(int index) {

        this.index = index;
    }

    public final void setClassName(String className) {

        this.className = className;
    }

    /**
     * The threadId is taken from the thread that constructs the object, not from whichever thread
     * later fills or reads it. For example, a thread with id 42 produces "42".
     */
    public MethodData() {

        this.threadId = String.valueOf(Thread.currentThread().getId());
    }

    public final void setUrl(String url) {

        this.url = url;
    }

    public final void setViewId(String viewId) {

        this.viewId = viewId;
    }

    public final void setExtraMessage(String extraMessage) {

        this.extraMessage = extraMessage;
    }

    public final void setViewTag(String viewTag) {

        this.viewTag = viewTag;
    }

    public final void setParam(String param) {

        this.param = param;
    }

    public final void setText(String text) {

        this.text = text;
    }

    public final void setStringId(String stringId) {

        this.stringId = stringId;
    }

    public final String getClassName() {

        return this.className;
    }

    public final int getResourceId() {

        return this.resourceId;
    }

    /**
     * Concatenates own and inherited fields. viewTag and index are left out of the result. String
     * values such as url are quoted, but param, text, stringId and className are printed bare.
     */
    @Override
    public final String toString() {

        return "MethodData{" +
            "url='" + this.url + '\'' +
            ", fragmentHashCode=" + this.fragmentHashCode +
            ", viewId='" + this.viewId + '\'' +
            ", extraMessage='" + this.extraMessage + '\'' +
            ", activityName='" + this.activityName + '\'' +
            ", fragmentName='" + this.fragmentName + '\'' +
            ", methodName='" + this.methodName + '\'' +
            ", methodType=" + this.methodType +
            ", methodStatus=" + this.methodStatus +
            ", methodTime=" + this.methodTime +
            ", methodTimeStamp=" + this.methodTimeStamp +
            ", threadId=" + this.threadId +
            ", threadName='" + this.threadName + '\'' +
            ", isMain=" + this.isMain +
            ", param=" + this.param +
            ", intents=" + this.intents +
            ", text=" + this.text +
            ", stringId=" + this.stringId +
            ", resourceId=" + this.resourceId +
            ", className=" + this.className +
            '}';
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getViewId() {
        return this.viewId;
    }

    public final String getExtraMessage() {
        return this.extraMessage;
    }

    public final String getViewTag() {
        return this.viewTag;
    }

    public final String getParam() {
        return this.param;
    }

    public final int getIndex() {
        return this.index;
    }
}
