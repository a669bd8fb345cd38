/*
 * Method records for one thread: its id, whether it is the main thread, its name and a list of
 * MethodInfoBean entries under the key mi.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThreadMethodInfo {
    @SerializedName("ti")
    public String id;
    /**
     * A primitive boolean, so it is false unless set and is always written.
     */
    @SerializedName("im")
    public boolean isMain;
    @SerializedName("n")
    public String name;
    @SerializedName("mi")
    public List<MethodInfoBean> methodInfos;

    @Override
    public String toString() {
        return "ThreadMethodInfoBean{" +
                "mId=" + this.id +
                ", isMain=" + this.isMain +
                ", mName='" + this.name + '\'' +
                ", mMethodInfo=" + this.methodInfos +
                '}';
    }
}
