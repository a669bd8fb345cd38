/*
 * Dump of one thread: its id and name, both kept as strings, and the dump text, written under the
 * keys ti, n and di.
 */
package com.welvilio.sdk.agent.business.entity;

import com.google.gson.annotations.SerializedName;

public class ThreadDumpInfo {

    // Thread id
    @SerializedName("ti")
    public String threadId;
    // Thread name
    @SerializedName("n")
    public String threadName;
    // dump information
    @SerializedName("di")
    public String dumpInfo;

    @Override
    public String toString() {
        // Prints all three fields in quotes, with the m-prefixed labels.
        return "ThreadDumpInfoBean{" +
                "mThreadId='" + this.threadId + '\'' +
                ", mThreadName='" + this.threadName + '\'' +
                ", mDumpInfo='" + this.dumpInfo + '\'' +
                '}';
    }
}
